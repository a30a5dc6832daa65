/*
 * Reply of the join-room call: entity carries the room name, password, channel key and a sharpness
 * number. sharpness is a primitive int, so it reads 0 when the reply leaves it out.
 */
package android.upedu.pmeeting.meeting.bean;

import android.upedu.pmeeting.bean.BaseBean;

public class JoinRoomBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private int sharpness;
        private String roomName;
        private String channelKey;
        private String roomPwd;

        public int getSharpness() {
            return sharpness;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getChannelKey() {
            return channelKey;
        }

        public String getRoomPwd() {
            return roomPwd;
        }
    }
}
