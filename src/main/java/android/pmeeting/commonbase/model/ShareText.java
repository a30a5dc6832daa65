/*
 * Mutable holder for a meeting's share details: room id and name, share type, user id, password
 * and URL. Room id, name, share type and user id have getter and setter pairs; password and url
 * have setters only.
 */
package android.pmeeting.commonbase.model;

/**
 * 会议分享信息
 */
public class ShareText {
    private String roomId;
    private String roomName;
    private String shareType;
    private String uId;
    private String passWord;
    private String url;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * The accessor names getuId and setuId keep the field's lower-case u.
     */
    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
