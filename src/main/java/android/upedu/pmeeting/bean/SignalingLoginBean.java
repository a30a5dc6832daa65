/*
 * Login reply that SignalingLoginCallback.onLoggedIn receives; its entity carries the account,
 * Agora and channel values, all as strings, and LoginEntityCallback passes that entity on without
 * the envelope.
 */
package android.upedu.pmeeting.bean;

public class SignalingLoginBean extends BaseBean {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * Entity is an inner class, so each instance belongs to a SignalingLoginBean; code that holds
     * only the entity cannot see success or message.
     */
    public class Entity {
        private String appId;
        private String uid;
        private String agoraToken;
        private String name;
        private String record;
        private String avatar;
        private String channelName;
        private String channelID;
        private String channelAccount;
        private String job;
        private String admin;
        private String pwd;

        public String getAppId() {
            return appId;
        }

        public String getUid() {
            return uid;
        }

        /**
         * Returned as received; nothing in this class refreshes or checks it.
         */
        public String getAgoraToken() {
            return agoraToken;
        }

        public String getName() {
            return name;
        }

        public String getRecord() {
            return record;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelID() {
            return channelID;
        }

        public String getChannelAccount() {
            return channelAccount;
        }

        public String getJob() {
            return job;
        }

        public String getAdmin() {
            return admin;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
