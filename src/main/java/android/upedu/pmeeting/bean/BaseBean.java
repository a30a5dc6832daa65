package android.upedu.pmeeting.bean;

/**
 * Reply envelope of the meeting API; the netutil envelope, so NetUtil's token check applies.
 */
public class BaseBean extends android.upedu.netutil.base.BaseBean {
}
