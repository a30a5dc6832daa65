/*
 * Plain record of one meeting room with its status, duration, sTime and participants; it does not
 * extend BaseBean, so it carries no success or message.
 */
package android.upedu.pmeeting.bean;

import java.util.List;

public class MeetItemBean {
    private String roomId;
    private String roomName;
    private String status;
    private String duration;
    private String sTime;
    private List<ParticipantItem> participantList;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStatus() {
        return status;
    }

    public String getDuration() {
        return duration;
    }

    public String getsTime() {
        return sTime;
    }

    public List<ParticipantItem> getParticipantList() {
        return participantList;
    }
}
