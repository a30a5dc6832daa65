/*
 * Watches the system downloads content for changes and turns the byte counts of one
 * DownloadManager task into percent values sent to a Handler. On each change it queries the task
 * by its id and posts the percentage as a message's what value. The receiving Handler decides what
 * to do with that value.
 */
package cc.evrotra.updatelib.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

/**************************
 * SystemDownLoad的辅助类,使用系统下载管理器时起作用的
 **************************/
public class DownloadObserver extends ContentObserver {
    /**
     * Receives the progress messages; when it is null, onChange does nothing beyond logging.
     */
    private Handler handler;
    /**
     * DownloadManager id of the one task whose row is read on each change; changes to other
     * downloads still call onChange but only this row is queried.
     */
    private long taskId;

    private Cursor cursor;
    DownloadManager.Query query;
    DownloadManager downloadManager;

    /**
     * Kept between calls, but overwritten for every row read, so they only hold the last values
     * seen.
     */
    private long mDownload_so_far = 0;
    private long mDownload_all = 0;
    private long mProgress;
    private Context context;

    // 初始化
    public DownloadObserver(Handler handler, Context context, long id) {
        super(handler);
        this.handler = handler;
        this.taskId = id;
        this.context = context;
    }

    // 当所监听的Uri发生改变时，就会回调此方法
    @Override
    public void onChange(boolean selfChange) {
        Log.w(Constant.LOG_NAME,"onChangeID"+taskId);
        super.onChange(selfChange);
        if(handler != null){
            query = new DownloadManager.Query().setFilterById(taskId);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            cursor = downloadManager.query(query);
            while (cursor.moveToNext()) {
                // 已经下载的字节数
                mDownload_so_far = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 总需下载的字节数
                mDownload_all = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 当前下载百分比
                if (mDownload_all <= 0) {
                    // Total size is not known yet (0 or negative), so no percentage is sent; this
                    // also avoids dividing by zero.
                    continue;
                }
                // Multiplying before dividing keeps integer division from dropping to 0: 2500 of
                // 10000 bytes gives 250000 / 10000 = 25.
                mProgress = (mDownload_so_far*100) / mDownload_all;
                //更新进度条
                Log.e(Constant.LOG_NAME,"***"+mDownload_so_far+"---"+mDownload_all+"***"+mProgress);
                // The percentage travels in what and arg1 stays 0, which is how the receiving
                // Handler tells it apart from the install trigger.
                handler.obtainMessage((int) mProgress ).sendToTarget();
            }
            cursor.close();
        }
    }

}
