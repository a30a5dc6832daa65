package android.upedu.pmeeting.bean;

/**
 * A registered user found by mobile: name and position.
 */
public class UserBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public class Entity {
        private String name;
        private String position;

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }
}
