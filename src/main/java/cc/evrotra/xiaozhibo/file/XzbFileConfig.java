/*
 * Configuration for the file-transfer library: records and paths are keyed by the current user id,
 * the token is XzbFileManageService's class name, and the API is a UtilFileRequest.
 */
package cc.evrotra.xiaozhibo.file;

import android.content.Context;
import android.upedu.filetransfer.listener.FileApi;
import android.upedu.filetransfer.listener.FileConfig;

import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;

/**
 * 应用交给传输引擎的配置：记录与目录按当前用户分开，服务为 XzbFileManageService，接口为 UtilFileRequest
 */
public class XzbFileConfig implements FileConfig {
    private final Context context;

    public XzbFileConfig(Context context) {
        // Holds the application context, so a long-lived config does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getRootPath() {
        return UserStateUtil.getUserId();
    }

    public String getFolderPath() {
        return "";
    }

    public String getPathFor(String type) {
        // Example: type "img", user "42" and time 123456 give "img/42/123456"; two calls in the
        // same millisecond repeat the path.
        return type + "/" + UserStateUtil.getUserId() + "/" + System.currentTimeMillis();
    }

    public String getToken() {
        return XzbFileManageService.class.getName();
    }

    public String getDirectoryPath(Integer extra, int type) {
        return "";
    }

    public String getFolderName(int folderId) {
        return String.valueOf(folderId);
    }

    public int getMaxThreads(int type) {
        // One transfer thread for every type.
        return 1;
    }

    public FileApi getFileApi() {
        // A new request object on each call, built on the application context.
        return new UtilFileRequest(context);
    }
}
