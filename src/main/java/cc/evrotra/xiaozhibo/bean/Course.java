/*
 * Mutable data holder for one live course. It holds teacher details, course name, image and id,
 * counts and price, live duration, status and start time, push and pull addresses, group id and a
 * share flag, all stored as strings with plain getters and setters.
 */
package cc.evrotra.xiaozhibo.bean;

public class Course extends BaseBean {
    private String teacherName;
    private String teacherId;
    private String teacherIcon;
    private String teacherIntro;
    private String courseName;
    private String courseImage;
    private String courseId;
    /**
     * Every value, counts and price included, is a String, so callers must parse it before using
     * it as a number.
     */
    private String scanCount;
    private String coursePrice;
    private String liveDuration;
    private String liveStatus;
    private String liveStartTime;
    private String isOk;
    /**
     * PushAddress and PullAdress start with a capital letter, unlike the other fields here and
     * unlike pushAddress and pullAdress in LiveStatusBean.Entity. Anything that matches on field
     * names sees these exact spellings.
     */
    private String PushAddress;
    private String PullAdress;
    private String groupId;
    private String shareOut;
    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public String getTeacherIntro() {
        return teacherIntro;
    }

    public void setTeacherIntro(String teacherIntro) {
        this.teacherIntro = teacherIntro;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    public String getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getLiveDuration() {
        return liveDuration;
    }

    public void setLiveDuration(String liveDuration) {
        this.liveDuration = liveDuration;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getIsOk() {
        return isOk;
    }

    public void setIsOk(String isOk) {
        this.isOk = isOk;
    }

    public String getPushAddress() {
        return PushAddress;
    }

    /**
     * Assigns the capitalised field directly; no qualifier is needed because the parameter name
     * differs in case.
     */
    public void setPushAddress(String pushAddress) {
        PushAddress = pushAddress;
    }

    public String getPullAdress() {
        return PullAdress;
    }

    public void setPullAdress(String pullAdress) {
        PullAdress = pullAdress;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getShareOut() {
        return shareOut;
    }

    public void setShareOut(String shareOut) {
        this.shareOut = shareOut;
    }

    @Override
    public String toString() {
        // Lists every field except shareOut.
        return "Course{" +
                "teacherName='" + teacherName + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", teacherIcon='" + teacherIcon + '\'' +
                ", teacherIntro='" + teacherIntro + '\'' +
                ", courseName='" + courseName + '\'' +
                ", courseImage='" + courseImage + '\'' +
                ", courseId='" + courseId + '\'' +
                ", scanCount='" + scanCount + '\'' +
                ", coursePrice='" + coursePrice + '\'' +
                ", liveDuration='" + liveDuration + '\'' +
                ", liveStatus='" + liveStatus + '\'' +
                ", liveStartTime='" + liveStartTime + '\'' +
                ", isOk='" + isOk + '\'' +
                ", PushAddress='" + PushAddress + '\'' +
                ", PullAdress='" + PullAdress + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
