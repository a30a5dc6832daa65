/*
 * Follow-list reply: an entity with FollowList entries, each just a user id and a name.
 */
package android.upedu.pmeeting.bean;

import java.util.List;

/**
 * The users the current user follows.
 */
public class MailListBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * Entity and FollowList are static nested classes, so neither needs an outer instance to be
     * created.
     */
    public static class Entity {
        private List<FollowList> followList;

        public List<FollowList> getFollowList() {
            return followList;
        }

        public static class FollowList {
            private String userId;
            private String name;

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
