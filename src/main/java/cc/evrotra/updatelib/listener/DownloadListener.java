/*
 * Callbacks SystemDownLoad uses to report progress, to let the caller skip a download or take over
 * installation, and to signal completion or failure.
 */
package cc.evrotra.updatelib.listener;

import java.io.File;

/**************************
 * View 事件回调接口
 **************************/
public interface DownloadListener {
        /**
         * Receives a percent from 0 to 100, or -1 when no task id is available to observe.
         */
        void onProgress(int progress);

        //是否跳过下载
        boolean shouldSkipDownload();

        //是否拦截安装过程
        boolean interceptInstall(File file);
        void onDownloadComplete();
        void onDownloadFailed();
}
