/*
 * Shared constants for the live-streaming code: string flags for whether a replay file exists,
 * string keys for course and anchor details, share flags, a file-selection request code, live
 * status codes, screen orientation values and a request success code.
 */
package cc.evrotra.xiaozhibo.utils;

/**
 * 直播的常量
 */
public class XzbConstants {
    /**
     * ImageUploadUtil compares this value with the token's isSame field to decide whether the
     * server already holds the file.
     */
    public static final String HAS_UPLOAD_FILE = "1";                   //有回放文件
    public static final String UNHAS_UPLOAD_FILE = "0";                 //没有回放文件
    public static final String COURSE_IMG = "CourseImage";
    public static final String COURSE_TIME = "time";
    public static final String COURSE_ID = "courseId";
    public static final String ANCHOR_ICON = "teacherIcon";
    public static final String ANCHOR_NAME = "teacherName";
    public static final String ANCHOR_PHONE = "teacherPhone";
    public static final String ANCHOR_COMPANY = "teacherCompany";
    public static final String ANCHOR_COUESRNUMBER = "courseNumber";
    public static final String CAN_SHARE = "isCanShare";
    public static final String LIVE_CAN_SHARE = "Y";
    public static final String LIVE_NOT_CAN_SHARE = "N";

    public static final int FILE_SELECT_CODE = 1001;//文件上传选择
    /**
     * Status codes are strings, so they must be compared with equals rather than ==.
     */
    public static final String STATUS_FINISH="3";
    public static final String STATUS_WAITBEGIN="2";
    public static final String STATUS_ONLINE="1";             //直播中
    public static final String STATUS_TEACHERLIVE="4";        //教师直播

    public static final String SCREEN_TYPE="screentype";
    public static final String SCREEN_LANDSCAPE="0";            //横向
    public static final String SCREEN_PORTART="1";              //竖向

    public static final String REQUEST_SUCCESS="0";             //记录请求成功 某些因素不需要提示用户

}
