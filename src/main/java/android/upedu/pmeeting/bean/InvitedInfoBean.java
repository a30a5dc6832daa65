package android.upedu.pmeeting.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请数据封装类
 */
public class InvitedInfoBean implements Serializable {

    private boolean isInvitedOne = true;  // 是否是呼叫一个人
    private boolean isShowInvited = true;  // 是否显示邀请界面
    private String account = "";  // 单呼时当前呼叫那个人的账号
    private String userAvatar = ""; // 单呼时当前呼叫的那个人的头像
    private String name = ""; // 单呼时当前呼叫的那个人的名字

    private List<ParticipantItem> invitedList = new ArrayList<>();


    public boolean isInvitedOne() {
        return isInvitedOne;
    }

    public void setInvitedOne(boolean invitedOne) {
        isInvitedOne = invitedOne;
    }

    public boolean isShowInvited() {
        return isShowInvited;
    }

    public void setShowInvited(boolean showInvited) {
        isShowInvited = showInvited;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ParticipantItem> getInvitedList() {
        return invitedList;
    }

    public void setInvitedList(List<ParticipantItem> invitedList) {
        this.invitedList.clear();
        this.invitedList.addAll(invitedList);
    }

    @Override
    public String toString() {
        return "InvitedInfoBean{" +
                "isInvitedOne=" + isInvitedOne +
                ", isShowInvited=" + isShowInvited +
                ", account='" + account + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", name='" + name + '\'' +
                ", invitedList=" + invitedList +
                '}';
    }

    /**
     * 根据用户ID判断当前用户是不是在呼叫列表中
     * @param userId 用户ID
     * @return
     */
    public boolean containsUserId(String userId) {
        if (isInvitedOne) {
            return account.equals(userId);
        } else {
            if (invitedList != null && invitedList.size() > 0) {
                for (ParticipantItem item : invitedList) {
                    if (item.getParticipantId().equals(userId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
