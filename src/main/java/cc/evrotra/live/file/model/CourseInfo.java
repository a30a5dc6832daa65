/*
 * Holds one course's details as plain strings: name, ID, course type, live type, channel ID and an
 * upload-file flag. Each field has a getter and a setter, and nothing is validated. Even the flag
 * is a String, so callers compare its text rather than a boolean.
 */
package cc.evrotra.live.file.model;

public class CourseInfo {
    /**
     * 课程名称
     */
    private String courseName;

    /**
     * 课程ID
     */
    private String courseId;

    /**
     * 课程类型
     */
    private String courseType;

    /**
     * 直播类型
     */
    private String liveType;

    /**
     * 频道ID
     */
    private String channelId;

    /**
     * 是否有上传文件
     */
    private String isHasUploadFile;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getIsHasUploadFile() {
        return isHasUploadFile;
    }

    public void setIsHasUploadFile(String isHasUploadFile) {
        this.isHasUploadFile = isHasUploadFile;
    }

    /**
     * Builds a brace-wrapped list of name="value" pairs. Null fields print as "null" inside the
     * quotes, so a course with only courseName Math set gives {courseName="Math", courseId="null",
     * ...}.
     */
    @Override
    public String toString() {
        return "{" +
                "courseName=\"" + courseName + '\"' +
                ", courseId=\"" + courseId + '\"' +
                ", courseType=\"" + courseType + '\"' +
                ", liveType=\"" + liveType + '\"' +
                ", channelId=\"" + channelId + '\"' +
                ", isHasUploadFile=\"" + isHasUploadFile + '\"' +
                '}';
    }
}
