/*
 * Carries an update-check result. The outer bean holds one Entity. Entity holds the package
 * checksum, description, version, download address, availability and release time as plain
 * strings, each with a getter and setter.
 */
package android.upedu.pmeeting.user.bean;

import android.upedu.pmeeting.bean.BaseBean;

import java.io.Serializable;

/**
 * 检查更新bean
 *
 */
public class UpdateBean extends BaseBean implements Serializable {

    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * As a non-static inner class, Entity keeps a hidden reference to its UpdateBean, so
     * serializing an Entity also writes that enclosing bean; this works because both types
     * implement Serializable.
     */
    public class Entity implements Serializable{

        /**
         * Stored exactly as set; nothing here checks its format.
         */
        private String apkMD5;

        public void setApkMD5(String apkMD5) {
            this.apkMD5 = apkMD5;
        }

        public String getApkMD5() {
            return apkMD5;
        }

        public String getUpdateDepict() {
            return updateDepict;
        }

        public void setUpdateDepict(String updateDepict) {
            this.updateDepict = updateDepict;
        }

        private String updateDepict;

        public String getMeetingVersion() {
            return meetingVersion;
        }

        public void setMeetingVersion(String meetingVersion) {
            this.meetingVersion = meetingVersion;
        }

        private String meetingVersion;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        private String downloadUrl;

        public String getUsable() {
            return usable;
        }

        public void setUsable(String usable) {
            this.usable = usable;
        }

        /**
         * Kept as text, not a boolean, so callers compare the string value themselves.
         */
        private String usable;

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        private String releaseTime;
    }
}
