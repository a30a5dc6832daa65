package android.upedu.pmeeting.bean;

/**
 * The user's own open room: open "1"/"0", its roomId, and type "0" when the user hosts it.
 */
public class CheckSelfBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private String open;
        private String roomId;
        private String type;

        public String getOpen() {
            return open;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getType() {
            return type;
        }
    }
}
