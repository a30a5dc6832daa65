/*
 * Call-list reply: the envelope plus an entity holding CallItem records and a total page count,
 * with every value kept as a string.
 */
package android.upedu.pmeeting.bean;

import java.util.List;

public class CallListBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * Entity is an inner class, so its instances belong to an outer CallListBean, while CallItem
     * is static and can stand alone.
     */
    public class Entity {
        private List<CallItem> callList;
        private String totalPageSize;

        public List<CallItem> getCallList() {
            return callList;
        }

        /**
         * A string, so callers must convert it before doing any page arithmetic.
         */
        public String getTotalPageSize() {
            return totalPageSize;
        }
    }

    /**
     * One call: state "1".."6" as reported through the call-state API.
     */
    public static class CallItem {
        private String toUserId;
        private String userName;
        private String mobile;
        private String avatar;
        private String channelName;
        private String startTime;
        private String state;

        public String getToUserId() {
            return toUserId;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getChannelName() {
            return channelName;
        }

        /**
         * startTime stays the raw string; no parsing or format check happens here.
         */
        public String getStartTime() {
            return startTime;
        }

        public String getState() {
            return state;
        }
    }
}
