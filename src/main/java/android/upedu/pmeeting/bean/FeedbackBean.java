package android.upedu.pmeeting.bean;

/**
 * Reply of the feedback form.
 */
public class FeedbackBean extends BaseBean {
}
