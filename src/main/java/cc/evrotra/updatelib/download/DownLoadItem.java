/*
 * A plain mutable holder of download parameters, filled field by field with no checks.
 */
package cc.evrotra.updatelib.download;

/**************************
 * 下载任务描述
 **************************/
public class DownLoadItem {
    public String fileName;
    public String downLoadUrl;
    //为空时存到系统下载目录
    public String savePath;
    public String md5;
    public String packageName;
    public boolean showSysNotification;
}
