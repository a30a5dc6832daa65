/*
 * Static accessors for the current user's state: the user id is read from the stored "uid"
 * preference and the channel id from UserSession, while the upload flag lives only in a static
 * field and is lost with the process.
 */
package cc.evrotra.xiaozhibo.utils;

import android.pmeeting.commonbase.util.UserSession;

/**
 * 当前用户的状态
 */
public class UserStateUtil {
    /** 当前课程是否已有上传的文件: "1"有, "0"没有 */
    private static String isHaveUploadFile;

    public static String getUserId() {
        return SharedPreferencesUtil.getInstance().spGetString("uid");
    }

    public static String getChannelId() {
        return UserSession.getChannelId();
    }

    public static String getIsHaveUploadFile() {
        return isHaveUploadFile;
    }

    public static void setIsHaveUploadFile(String isHaveUploadFile) {
        UserStateUtil.isHaveUploadFile = isHaveUploadFile;
    }
}
