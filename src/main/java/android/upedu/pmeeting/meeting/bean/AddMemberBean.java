package android.upedu.pmeeting.meeting.bean;

import android.upedu.pmeeting.bean.BaseBean;

/**
 * Reply of recordMember (a member recorded in a room).
 */
public class AddMemberBean extends BaseBean {
}
