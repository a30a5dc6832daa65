/*
 * Reply of the create-room call: entity carries the new room's id, its password and the channel
 * key. entity stays null unless the reply filled it.
 */
package android.upedu.pmeeting.meeting.bean;

import android.upedu.pmeeting.bean.BaseBean;

public class CreateRoomBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private String roomId;
        private String roomPwd;
        private String channelKey;

        public String getRoomId() {
            return roomId;
        }

        public String getRoomPwd() {
            return roomPwd;
        }

        public String getChannelKey() {
            return channelKey;
        }
    }
}
