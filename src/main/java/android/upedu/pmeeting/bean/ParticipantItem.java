package android.upedu.pmeeting.bean;

import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.IndexRecycleView.IndexItem;

import java.io.Serializable;

/**
 * 功能:    会议参与者实体类
 */

public class ParticipantItem extends BaseBean implements IndexItem, Serializable {

    private String participantName; /**< 参加用户名 */
    private String participantmobile; /**< 手机号 */
    private String participantId; /**< 参加用户名ID */
    private String participantHead; /**< 参加用户名头像地址 */
    public  String sortLetters; /**< 拼音 */
    public String sortLettersChannel;
    public boolean isSelect;/**< 加入频道逻辑*/
    private String channelName;
    private String isdevice;



    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getParticipantmobile() {
        return participantmobile;
    }

    public void setParticipantmobile(String participantmobile) {
        this.participantmobile = participantmobile;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantHead() {
        if(MiscUtils.isBlank(participantHead)){
            participantHead="";
        }
        return participantHead;
    }

    public void setParticipantHead(String participantHead) {
        this.participantHead = participantHead;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSortLettersChannel() {
        return sortLettersChannel;
    }

    public void setSortLettersChannel(String sortLettersChannel) {
        this.sortLettersChannel = sortLettersChannel;
    }

    @Override
    public String toString() {
        return "Entity{" +
                "participantName='" + participantName + '\'' +
                ", participantmobile='" + participantmobile + '\'' +
                ", participantId='" + participantId + '\'' +
                ", participantHead='" + participantHead + '\'' +
                '}';
    }

    @Override
    public String getIndex() {
        return sortLetters;
    }

    @Override
    public String getChannelIndex() {
        return sortLettersChannel;
    }

    @Override
    public void setIndex(String index) {
        this.sortLetters = index;
    }

    @Override
    public void setChannelIndex(String channelIndex) {
        this.sortLettersChannel = channelIndex;
    }

    @Override
    public String getName() {
        return participantName;
    }

    @Override
    public String getChanName() {
        return channelName;
    }

    public String getIsdevice() {
        return isdevice;
    }

    public void setIsdevice(String isdevice) {
        this.isdevice = isdevice;
    }

    @Override
    public boolean isDevice() {
        if("1".equals(isdevice)){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public String getId() {
        return participantId;
    }
}
