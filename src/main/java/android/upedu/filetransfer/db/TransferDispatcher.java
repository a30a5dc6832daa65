/*
 * Turns a list of download items or local file paths into stored transfer records, then starts the
 * matching queue. Both enqueue methods wrap the batch in a Runnable and post it to the Handler
 * given to the constructor. The inserts therefore run on that Handler's thread, in post order.
 * Each batch inserts records through TaskManager and may send a folder-change broadcast with the
 * new ids. It then either hands the first new record to the ItemCallback, in the alternate queue
 * type, or calls start() on the queue.
 */
package android.upedu.filetransfer.db;

import android.os.Handler;
import android.upedu.filetransfer.bean.FileDownloadItem;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;

import cc.evrotra.xiaozhibo.utils.file.FileMD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TransferDispatcher {
    private UploadQueue queue;
    private DownloadQueue downloadQueue;
    private final Executor executor;
    /**
     * Stored on every inserted record and passed when checking for and looking up tasks, so
     * records are kept per owner.
     */
    private final int ownerId;
    private ItemCallback callback;

    public TransferDispatcher(UploadQueue queue, DownloadQueue downloadQueue, int ownerId,
                              final Handler handler, ItemCallback callback) {
        this.queue = queue;
        this.downloadQueue = downloadQueue;
        // Posting instead of running inline means enqueueDownloads and enqueueUploads return
        // before any record is written.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
        this.ownerId = ownerId;
        this.callback = callback;
    }

    public void enqueueDownloads(List<FileDownloadItem> files, String mode,
                                 String tag, String channelId,
                                 FileParams.QueueType queueType, boolean isTracked) {
        executor.execute(new DownloadBatch(files, mode, tag, channelId, queueType, isTracked));
    }

    public void enqueueUploads(List<String> files, int fileType, String mode,
                               String tag, String channelId,
                               FileParams.QueueType queueType, boolean isTracked) {
        executor.execute(new UploadBatch(files, fileType, mode, tag, channelId, queueType, isTracked));
    }

    private class DownloadBatch implements Runnable {
        private final List<FileDownloadItem> items;
        private final String tag;
        private final String uid;
        private final String mode;
        private final boolean isTracked;
        private FileParams.QueueType queueType;

        private DownloadBatch(List<FileDownloadItem> items, String mode,
                              String tag, String identifier, FileParams.QueueType queueType, boolean isTracked) {
            this.items = items;
            this.tag = tag;
            this.uid = identifier;
            this.mode = mode;
            this.isTracked = isTracked;
            this.queueType = queueType;
        }

        @Override
        public void run() {
            List<Long> taskIds = new ArrayList<Long>();
            FileRecord record;
            int fileType;
            for (FileDownloadItem item : items) {
                fileType = FileTransferHelper.getInstance()
                        .toFileTypeCode(item.fileType);
                // Items that TaskManager already reports as a matching download are skipped, so
                // taskIds holds only new ids and may be empty.
                if (!TaskManager.getInstance().hasTask(item.url, fileType,
                        item.fileId,
                        FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, FileParams.getRootPath(), item.fileMd5,
                        ownerId, tag)) {
                    // Inserted with the item's URL, type code, name, id, MD5 and size, the current
                    // time, and the batch's mode, tag, owner and uid.
                    taskIds.add(TaskManager.getInstance().insertTask(item.url, fileType,
                            item.fileName, 0,
                            FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, FileParams.getRootPath(),
                            mode, item.fileId, item.fileMd5, item.fileSize, StringUtils.getCurrentTime(), tag,
                            ownerId, uid));
                }
            }
            // The broadcast goes out when mode is empty or "0", or when the batch is tracked, even
            // if no new id was added; a mode that is not a number throws NumberFormatException.
            if (StringUtils.isEmpty(mode)
                    || Integer.valueOf(mode) == 0
                    || isTracked) {
                FileTransferHelper.getInstance().sendFolderChangeBroadcast(tag, taskIds);
            }
            // Only the first new record goes to the callback; with another queue type, no new id
            // or no callback, the download queue is started so it pulls tasks itself.
            if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE
                    && taskIds.size() > 0
                    && callback != null) {
                record = TaskManager.getInstance().findTask(taskIds.get(0), FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
                        FileParams.getRootPath(), ownerId);
                callback.onItemQueued(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, record);
            } else
                downloadQueue.start();
        }

    }

    private class UploadBatch implements Runnable {
        private final List<String> items;
        private final int fileType;
        private final String tag;
        private final String uid;
        private final String mode;
        private final boolean isTracked;
        private FileParams.QueueType queueType;

        private UploadBatch(List<String> items, int fileType, String mode,
                            String tag, String identifier, FileParams.QueueType queueType, boolean isTracked) {
            this.items = items;
            this.fileType = fileType;
            this.tag = tag;
            this.uid = identifier;
            this.mode = mode;
            this.isTracked = isTracked;
            this.queueType = queueType;
        }

        @Override
        public void run() {
            List<Long> taskIds = new ArrayList<Long>();
            FileRecord record;
            String fileSize, fileMd5;
            String fileName;
            for (String item : items) {
                // Size and MD5 are read from the file at insert time; File.length() gives 0 for a
                // missing file.
                File uploadFile = new File(item);
                fileSize = String.valueOf(uploadFile.length());
                fileMd5 = FileMD5Util.getFileMD5(uploadFile);
                // Name is the text after the last slash: "/sdcard/a/b.jpg" gives "b.jpg", and a
                // path with no slash is kept whole because lastIndexOf returns -1.
                int tempIndex = item.lastIndexOf("/");
                fileName = item.substring(tempIndex + 1);
                // Each path is inserted without the duplicate check used for downloads, and with
                // no file id and no time.
                taskIds.add(TaskManager.getInstance().insertTask(item, fileType,
                        fileName, 0,
                        FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, FileParams.getRootPath(), mode,
                        null, fileMd5, fileSize, null, tag, ownerId, uid));
            }
            if (StringUtils.isEmpty(mode)
                    || Integer.valueOf(mode) == 0
                    || isTracked) {
                FileTransferHelper.getInstance().sendFolderChangeBroadcast(tag, taskIds);
            }
            // Same hand-off as for downloads, except that the fallback starts the upload queue.
            if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE
                    && taskIds.size() > 0
                    && callback != null) {
                record = TaskManager.getInstance().findTask(taskIds.get(0), FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,
                        FileParams.getRootPath(), ownerId);
                callback.onItemQueued(FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, record);
            } else
                queue.start();
        }

    }

    /**
     * Called on the dispatcher's Handler thread with the transfer type value and the first record
     * of a batch queued in the alternate type.
     */
    public interface ItemCallback {
        public void onItemQueued(int transferType, FileRecord record);
    }
}
