/*
 * Holds the log tag shared by the download classes' logging.
 */
package cc.evrotra.updatelib.download;

public class Constant {
    //下载日志打印TAG标签
    public static String LOG_NAME="updateLib";
}
