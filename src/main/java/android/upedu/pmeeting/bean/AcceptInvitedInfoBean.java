package android.upedu.pmeeting.bean;

import java.io.Serializable;

public class AcceptInvitedInfoBean implements Serializable {


    private String channelID;
    private String account;
    private String name;
    private String rgChannelKey;
    private String roomPwd;
    private String avatar;

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRgChannelKey() {
        return rgChannelKey;
    }

    public void setRgChannelKey(String rgChannelKey) {
        this.rgChannelKey = rgChannelKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "AcceptInvitedInfoBean{" +
                "channelID='" + channelID + '\'' +
                ", account='" + account + '\'' +
                ", name='" + name + '\'' +
                ", rgChannelKey='" + rgChannelKey + '\'' +
                ", roomPwd='" + roomPwd + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    public AcceptInvitedInfoBean(String channelID, String account, String name, String rgChannelKey, String roomPwd, String avatar) {
        this.channelID = channelID;
        this.account = account;
        this.name = name;
        this.rgChannelKey = rgChannelKey;
        this.roomPwd = roomPwd;
        this.avatar = avatar;
    }

    public AcceptInvitedInfoBean(String channelID, String account, String name, String avatar) {
        this.channelID = channelID;
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }
}
