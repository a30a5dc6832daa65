/*
 * Keeps download tasks in the task store in step with the system DownloadManager when the observed
 * content changes. If FileParams holds a context, it either broadcasts a completion action for the
 * running service named by FileParams' token to handle, or reads each running task's download row
 * itself and writes back total size, file name and final status through TaskManager. Context,
 * token, package name and root path all come from FileParams statics, so they must be set before
 * changes arrive.
 */
package android.upedu.filetransfer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;

import java.util.List;

public class DownloadObserver extends ContentObserver {
    public DownloadObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // With no context stored in FileParams, the change is ignored.
        if (FileParams.getContext() != null) {
            if (StringUtils.isServiceRunning(FileParams.getContext(), FileParams.getToken())) {
                Intent intent = new Intent();
                // The action is the package name followed by ACTION_DOWNLOAD_COMPLETE; on this
                // path no task is updated here.
                intent.setAction(FileParams.getPackageName() + FileParams.ACTION_DOWNLOAD_COMPLETE);
                FileParams.getContext().sendBroadcast(intent);
            } else {
                DownloadManager downloadManager = (DownloadManager) FileParams.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                //更新录入状态变化
                updateTaskStatus(downloadManager);
            }

        }
    }

    private void updateTaskStatus(DownloadManager downloadManager) {
        // queryTasksByStatus passes -1 as owner, so running tasks of every owner under the current
        // root path are checked.
        List<FileRecord> tasks = TaskManager.getInstance().queryTasksByStatus(FileParams.STATE_RUNNING, FileParams.getRootPath());
        if (tasks == null || tasks.size() == 0) {
            return;
        }

        for (FileRecord task : tasks) {
            // The download id is stored as text and must be numeric, since Long.valueOf parses it
            // below.
            if (StringUtils.isEmpty(task.getDownloadId())) {
                continue;
            }

            Long downloadId = Long.valueOf(task.getDownloadId());
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int statusId = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int titleId = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                int totalSizeId = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                String title = cursor.getString(titleId);
                long totalSize = cursor.getLong(totalSizeId); //文件总大小

                // Filled only while the stored size is empty or negative and a positive total is
                // reported; e.g. stored "-1" with 2048 reported saves "2048", while a stored
                // "1000" is kept.
                if (StringUtils.isEmpty(task.getTotalSize()) || Long.valueOf(task.getTotalSize()) < 0) {
                    if (totalSize > 0) {
                        task.setTotalSize(String.valueOf(totalSize));
                        TaskManager.getInstance().saveTask(task);
                    }
                }



                if (!task.getFileName().equals(title) && !StringUtils.isEmpty(title)) {
                    task.setFileName(title); //文件名
                    TaskManager.getInstance().saveTask(task);
                }

                // Other statuses, such as pending or running, leave the task unchanged.
                switch (statusId) {
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        task.setStatus(FileParams.STATE_DONE);
                        TaskManager.getInstance().saveTask(task);
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        // The failed entry is removed from DownloadManager first, and a paused
                        // task keeps its paused status while still getting the error code.
                        downloadManager.remove(downloadId);
                        task.setErrorCode(4);
                        if (task.getStatus() != FileParams.STATE_PAUSED) {
                            task.setStatus(5);
                        }
                        TaskManager.getInstance().saveTask(task);
                        break;
                    }

                }
            }
            // Closed outside the moveToFirst check so an empty cursor is released too.
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
