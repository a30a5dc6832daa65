/*
 * Parsed server reply for one meeting: room name and status, the inviter's nickname, and the
 * member list with each member's uid, nickname, avatar and role. Every field has a getter only and
 * starts out null, so callers must check each level before reading nested data.
 */
package android.pmeeting.commonbase.model;

import android.upedu.netutil.base.BaseBean;

import java.util.List;

/**
 * 会议信息及参会成员
 */
public class AllMemberBean extends BaseBean {
    /**
     * Holds all the meeting data. When it is null, no room name, inviter or members are available.
     */
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        private String roomName;
        private String status;
        private InviterInfo inviterInfo;
        /**
         * The field name uses a lower-case m, as its getter does. The list may be null or empty.
         */
        private List<AllMemberList> allmemberLists;

        public String getRoomName() {
            return roomName;
        }

        public String getStatus() {
            return status;
        }

        public InviterInfo getInviterInfo() {
            return inviterInfo;
        }

        public List<AllMemberList> getAllmemberLists() {
            return allmemberLists;
        }

        /**
         * Only the inviter's nickname is kept.
         */
        public static class InviterInfo {
            private String nickName;

            public String getNickName() {
                return nickName;
            }
        }

        /**
         * One member entry. All four values, including uid and role, are strings.
         */
        public static class AllMemberList {
            private String uid;
            private String nickName;
            private String avatar;
            private String role;

            public String getUid() {
                return uid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRole() {
                return role;
            }
        }
    }
}
