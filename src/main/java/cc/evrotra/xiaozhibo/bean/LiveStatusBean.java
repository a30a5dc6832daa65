/*
 * Response holder for a live course's status. Its one entity carries the course, teacher and
 * stream details, with lowercase pushAddress and pullAdress, and adds teacherCompany,
 * teacherPhone, videoType, courseNumber and record. Neither class has setters, so values arrive
 * only through whatever fills the private fields directly.
 */
package cc.evrotra.xiaozhibo.bean;

public class LiveStatusBean extends BaseBean {


    /**
     * Stays null until filled; getEntity returns it without a check, so callers must handle null.
     */
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * A non-static inner class, so each Entity is tied to an enclosing LiveStatusBean instance.
     */
    public class Entity {
        private String teacherName;
        private String teacherId;
        private String teacherIcon;
        private String teacherIntro;
        private String courseName;
        private String courseImage;
        private String courseId;
        private String scanCount;
        private String coursePrice;
        private String liveDuration;
        private String liveStatus;
        private String liveStartTime;
        private String isOk;
        private String pushAddress;
        private String pullAdress;
        private String groupId;
        private String shareOut;
        private String teacherCompany;
        private String teacherPhone;
        private String videoType;
        private String courseNumber;//课程编号
        private String record;

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherIcon() {
            return teacherIcon;
        }

        public String getTeacherIntro() {
            return teacherIntro;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseImage() {
            return courseImage;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getScanCount() {
            return scanCount;
        }

        public String getTeacherCompany() {
            return teacherCompany;
        }

        public String getCourseNumber() {
            return courseNumber;
        }

        public String getVideoType() {
            return videoType;
        }

        public String getCoursePrice() {
            return coursePrice;
        }

        public String getLiveDuration() {
            return liveDuration;
        }

        public String getLiveStatus() {
            return liveStatus;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public String getIsOk() {
            return isOk;
        }

        public String getPushAddress() {
            return pushAddress;
        }

        public String getPullAdress() {
            return pullAdress;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getTeacherPhone() {
            return teacherPhone;
        }

        public String getRecord() {
            return record;
        }

        public String getShareOut() {
            return shareOut;
        }
    }
}
