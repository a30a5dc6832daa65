package android.upedu.pmeeting.bean;

/**
 * Reply of the profile update.
 */
public class UserCordBean extends BaseBean {
}
