/*
 * Runs one upload or download for a TransferTask on the thread of the given Handler. It reports
 * each outcome to the task's listener or, when there is none, saves the record through
 * TaskManager. Uploads request a token from FileParams.getFileApi(), choose a storage key, check
 * whether the key exists, and put the file with the Qiniu UploadManager. For a non-zero mode they
 * then call uploadFilePath. Downloads hand a request to the Android DownloadManager. cancel() and
 * pause() set flags from outside; reset() clears them, and the queues call it before submit().
 */
package android.upedu.filetransfer.db;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.upedu.filetransfer.bean.FileToken;
import android.upedu.filetransfer.listener.StatCheckListener;
import android.upedu.filetransfer.listener.TokenListener;
import android.upedu.filetransfer.listener.TransferListener;
import android.upedu.filetransfer.listener.UploadListener;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;

import cc.evrotra.xiaozhibo.utils.file.FileMD5Util;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONObject;

class TransferWorker {
    /**
     * Volatile so a value set by cancel() on one thread is seen where the upload's cancellation
     * signal polls it.
     */
    private volatile boolean cancelled = false;
    /**
     * Read only in download(), just before enqueueing.
     */
    private volatile boolean paused = false;
    /**
     * UploadQueue passes its UploadManager here; DownloadQueue passes null.
     */
    private final UploadManager uploadManager;
    /**
     * DownloadQueue passes its DownloadManager here; UploadQueue passes null.
     */
    private final DownloadManager downloadManager;
    private final Executor executor;

    TransferWorker(UploadManager uploadManager, DownloadManager downloadManager,
                   final Handler handler) {
        this.uploadManager = uploadManager;
        this.downloadManager = downloadManager;
        // Posting makes submit() return at once; the task then runs later on the Handler's thread,
        // one post at a time.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * Leaves the flags as they are; the queues call reset() first so a reused worker isn't left
     * cancelled or paused.
     */
    void submit(final TransferTask task) {
        executor.execute(new TaskRunner(task));
    }

    /**
     * Chooses a path by record status: status 3 only repeats the uploadFilePath call. Waiting,
     * running, paused and status 5 records run the full token, key, existence-check and put
     * sequence. Any other status does nothing.
     */
    private void upload(final TransferTask task) {
        final FileRecord record = task.record;
        final TransferListener listener = task.listener;
        // This class sets status 3 once the file is in storage and before uploadFilePath is
        // called, so a rerun only repeats that last call.
        if (record.getStatus() == 3) {
            // With an empty or "0" mode there is no uploadFilePath step, so the record completes
            // at once.
            if (StringUtils.isEmpty(record.getMode())
                    || Integer.valueOf(record.getMode()) == 0) {
                if (listener != null) {
                    listener.onCompleted(record);
                } else {
                    record.setStatus(FileParams.STATE_DONE);
                    record.setFinishTime(StringUtils.getCurrentTime());
                    TaskManager.getInstance().saveTask(record);
                }
                return;
            }

            // Sends the stored URL. Success completes the record; onError sets error code 0 and
            // reports a stop; onUploadFailed sets error code 4 and reports a failure, the same
            // pattern used in the later uploadFilePath calls.
            FileParams.getFileApi().uploadFilePath(record.getFileUrl(), record, new UploadListener() {

                @Override
                public void onUploaded(int code) {
                    if (listener != null) {
                        listener.onCompleted(record);
                    } else {
                        record.setStatus(FileParams.STATE_DONE);
                        record.setFinishTime(StringUtils.getCurrentTime());
                        TaskManager.getInstance().saveTask(record);
                    }
                }

                @Override
                public void onError() {
                    record.setErrorCode(0);
                    if (listener != null) {
                        listener.onStopped(record);
                    } else {
                        TaskManager.getInstance().saveTask(record);
                    }
                }

                @Override
                public void onUploadFailed() {
                    record.setErrorCode(4);
                    if (listener != null) {
                        listener.onFailed(record, null);
                    } else {
                        TaskManager.getInstance().saveTask(record);
                    }
                }

            });
        } else if (record.getStatus() == FileParams.STATE_WAITING
                || record.getStatus() == FileParams.STATE_RUNNING
                || record.getStatus() == FileParams.STATE_PAUSED
                || record.getStatus() == 5) {
            final String filePath = record.getPath();
            final File file = new File(filePath);
            // A missing path or a directory gets error code 1 and an unreadable file error code 2;
            // both end before any token is requested.
            if (!file.exists() || !file.isFile()) {
                record.setErrorCode(1);
                // 找不到要上传的文件，直接标记为失败
                if (listener != null) {
                    listener.onFailed(record, null);
                } else {
                    TaskManager.getInstance().saveTask(record);
                }
                return;
            } else if (!file.canRead()) {
                record.setErrorCode(2);
                // 文件不可读，直接标记为失败
                if (listener != null) {
                    listener.onFailed(record, null);
                } else {
                    TaskManager.getInstance().saveTask(record);
                }
                return;
            }
            // Digest of the file as it is now, compared below with the one stored on the record to
            // decide whether an earlier key is kept.
            final String md5 = FileMD5Util.getFileMD5(file);
            // 获取七牛上传凭证
            FileParams.getFileApi().getQINIUToken(record, new TokenListener() {

                @Override
                public void onTokenError() {
                    // A token error is reported as a stop with error code 0, the same pair
                    // uploadFilePath's onError uses, not as a failure.
                    record.setErrorCode(0);
                    if (listener != null) {
                        listener.onStopped(record);
                    } else {
                        TaskManager.getInstance().saveTask(record);
                    }
                }

                @Override
                public void onToken(final FileToken token) {
                    // Code "1" with a non-empty fileUrl skips the storage put entirely; only the
                    // returned URL is recorded.
                    if ("1".equals(token.code)
                            && !StringUtils.isEmpty(token.fileUrl)) {
                        // The record is written only when it had no URL or a different one.
                        if (StringUtils.isEmpty(record.getFileUrl())
                                || !record.getFileUrl().equals(token.fileUrl)) {
                            record.setFileUrl(token.fileUrl);
                            TaskManager.getInstance().saveTask(record);
                        }
                        // A non-zero mode still needs uploadFilePath, so status 3 and 98 percent
                        // are recorded first; a rerun after an interruption starts at the status 3
                        // branch.
                        if (!StringUtils.isEmpty(record.getMode())
                                && Integer.valueOf(record.getMode()) != 0) {
                            record.setStatus(3);
                            if (listener != null) {
                                listener.onProgress(record, 98d);
                            } else {
                                TaskManager.getInstance().saveTask(record);
                            }
                            FileParams.getFileApi()
                                    .uploadFilePath(token.fileUrl, record, new UploadListener() {

                                        @Override
                                        public void onUploaded(int code) {
                                            if (listener != null) {
                                                listener.onCompleted(record);
                                            } else {
                                                record.setStatus(FileParams.STATE_DONE);
                                                record.setFinishTime(StringUtils.getCurrentTime());
                                                TaskManager.getInstance().saveTask(record);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            record.setErrorCode(0);
                                            if (listener != null) {
                                                listener.onStopped(record);
                                            } else {
                                                TaskManager.getInstance().saveTask(record);
                                            }
                                        }

                                        @Override
                                        public void onUploadFailed() {
                                            record.setErrorCode(4);
                                            if (listener != null) {
                                                listener.onFailed(record, null);
                                            } else {
                                                TaskManager.getInstance().saveTask(record);
                                            }
                                        }

                                    });
                        } else {
                            // Empty or "0" mode: progress jumps to 100 and the record completes.
                            if (listener != null) {
                                listener.onProgress(record, 100d);
                                listener.onCompleted(record);
                            } else {
                                record.setStatus(FileParams.STATE_DONE);
                                record.setFinishTime(StringUtils.getCurrentTime());
                                TaskManager.getInstance().saveTask(record);
                            }
                        }
                    } else {
                        // Otherwise a key is needed; a server key gets the extension appended,
                        // e.g. key "abc" and path "/sdcard/pic.jpg" give "abc.jpg".
                        if (!StringUtils.isEmpty(token.key)) {
                            String suffix = "";
                            // The dot test looks at the file name, but the suffix is cut from the
                            // full path at its last dot, dot included.
                            if (file.getName().contains("."))
                                suffix = record.getPath().substring(record
                                        .getPath().lastIndexOf("."));
                            String fileKey = token.key + suffix;
                            record.setFileKey(fileKey);
                            record.setMd5(md5);
                        } else {
                            // Without a server key, a key already on the record is kept when its
                            // stored MD5 matches the current file, so an unchanged file reuses the
                            // same key.
                            if (!StringUtils.isEmpty(record.getFileKey()) &&
                                    record.getMd5().equals(md5)) {
                                // the earlier key is kept
                            } else {
                                // 生成自定义的fileKey值
                                String suffix = "";
                                if (file.getName().contains("."))
                                    suffix = record.getPath().substring(record
                                            .getPath().lastIndexOf("."));
                                // A new key is the path FileParams.getPathFor gives for the type
                                // name, plus the extension; the current MD5 is stored with it.
                                String fileKey = FileParams.getPathFor(FileTransferHelper.getInstance()
                                        .toTypeName(record.getFileType())) + suffix;
                                record.setFileKey(fileKey);
                                record.setMd5(md5);
                            }
                        }
                        // Reported before the existence check, so the chosen key and MD5 reach the
                        // listener or storage even if later steps fail.
                        if (listener != null) {
                            listener.onStarted(record);
                        } else {
                            TaskManager.getInstance().saveTask(record);
                        }
                        FileParams.getFileApi().checkFileStat(record, new StatCheckListener() {

                            @Override
                            public void onCheckResult(boolean exist) {
                                if (exist) {
                                    record.setFileUrl("http://" + token.domain + "/" + record.getFileKey());
                                    TaskManager.getInstance().saveTask(record);
                                    if (listener != null) {
                                        listener.onCompleted(record);
                                    } else {
                                        record.setStatus(FileParams.STATE_DONE);
                                        record.setFinishTime(StringUtils.getCurrentTime());
                                        TaskManager.getInstance().saveTask(record);
                                    }
                                } else {
                                    // Otherwise the file is put to storage under the chosen key.
                                    uploadToQiniu(token, record.getFileKey(), filePath, record, listener);
                                }
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * Puts the file under uploadKey with the token's upload token; the completion handler,
     * progress handler and cancellation signal all act on the same record and listener.
     */
    private void uploadToQiniu(final FileToken token, final String uploadKey, String filePath, final FileRecord record, final TransferListener listener) {
        uploadManager.put(filePath, uploadKey, token.uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key,
                                         com.qiniu.android.http.ResponseInfo info,
                                         JSONObject res) {
                        // On success the URL is built from the key the put returns, and the record
                        // is saved before any listener call.
                        if (info.isOK()) {
                            record.setFileUrl("http://" + token.domain + "/" + key);
                            TaskManager.getInstance().saveTask(record);
                            // Empty or "0" mode ends here at 100 percent; other modes go on to
                            // uploadFilePath.
                            if (StringUtils.isEmpty(record.getMode())
                                    || Integer.valueOf(record.getMode()) == 0) {
                                if (listener != null) {
                                    listener.onProgress(record, 100d);
                                    listener.onCompleted(record);
                                } else {
                                    record.setStatus(FileParams.STATE_DONE);
                                    record.setFinishTime(StringUtils.getCurrentTime());
                                    TaskManager.getInstance().saveTask(record);
                                }
                                return;
                            }
                            // Status 3 marks the storage step as done, so a later upload() of this
                            // record starts at the uploadFilePath branch.
                            record.setStatus(3);
                            if (listener != null) {
                                listener.onProgress(record, 98d);
                            } else {
                                TaskManager.getInstance().saveTask(record);
                            }
                            FileParams.getFileApi()
                                    .uploadFilePath(record.getFileUrl(), record, new UploadListener() {

                                        @Override
                                        public void onUploaded(int code) {
                                            if (listener != null) {
                                                listener.onCompleted(record);
                                            } else {
                                                record.setStatus(FileParams.STATE_DONE);
                                                record.setFinishTime(StringUtils.getCurrentTime());
                                                TaskManager.getInstance().saveTask(record);
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            record.setErrorCode(0);
                                            if (listener != null) {
                                                listener.onStopped(record);
                                            } else {
                                                TaskManager.getInstance().saveTask(record);
                                            }
                                        }

                                        @Override
                                        public void onUploadFailed() {
                                            record.setErrorCode(4);
                                            if (listener != null) {
                                                listener.onFailed(record, null);
                                            } else {
                                                TaskManager.getInstance().saveTask(record);
                                            }
                                        }

                                    });
                        } else {
                            // A cancelled upload was already reported as stopped by the signal.
                            if (info.isCancelled()) {
                                return;
                            }
                            // Any other failure sets error code 4 and passes the library's error
                            // text to the listener.
                            record.setErrorCode(4);
                            if (listener != null) {
                                listener.onFailed(record, info.error);
                            } else {
                                TaskManager.getInstance().saveTask(record);
                            }
                        }
                    }
                },
                new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // The value passed is file size times the fraction: size "2048" at 0.5
                            // gives 1024.0, and a finished 1.0 is held at 0.99, giving 2027.52; a
                            // non-numeric size throws NumberFormatException.
                            @Override
                            public void progress(String key, double percent) {
                                if (listener != null)
                                    listener.onProgress(record, Long.valueOf(
                                            record.getFileSize()) *
                                            (percent == 1 ? 0.99 : percent));
                            }
                        }, new UpCancellationSignal() {
                    // Kept per upload, so the stop is reported once however often the library
                    // polls isCancelled().
                    private boolean stopReported = false;

                    @Override
                    public boolean isCancelled() {
                        // Once cancel() is set, the first poll of this signal marks the record
                        // status 2 and reports a stop.
                        if (cancelled && !stopReported) {
                            stopReported = true;
                            record.setStatus(FileParams.STATE_PAUSED);
                            if (listener != null) {
                                listener.onStopped(record);
                            } else {
                                TaskManager.getInstance().saveTask(record);
                            }
                        }
                        // Returning true tells UploadManager to abort the put.
                        return cancelled;
                    }

                }
                ));
    }

    /**
     * Only sets the flag: an upload sees it at the next poll of its signal, and an already
     * enqueued download is not touched.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Affects only a download that has not been enqueued yet.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Clears both flags so a reused worker starts fresh.
     */
    public void reset() {
        cancelled = false;
        paused = false;
    }

    /**
     * Hands the download to the Android DownloadManager, into a folder under external storage, and
     * returns without waiting for it.
     */
    private void download(final TransferTask task) {
        final FileRecord record = task.record;
        final TransferListener listener = task.listener;
        String mode = record.getMode();
        String url = record.getPath();
        // An empty URL or mode gives error code 3 and a failure report; without a listener nothing
        // is saved.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(mode)) {
            // 下载路径为空或mode为空的情况
            record.setErrorCode(3);
            if (listener != null) {
                listener.onFailed(record, null);
            }
            return;
        }
        // Folder chosen from the numeric mode and the record's storage type; a non-numeric mode
        // throws NumberFormatException here.
        String destinationDirectory = FileTransferHelper.buildStorageDirectory(Integer.valueOf(mode), record.getStorageType());
        //检查目录是否存在，不存在则创建目录。
        File directory = new File(Environment.getExternalStorageDirectory(), destinationDirectory);
        // mkdirs is tried when the folder is missing or the path is a plain file.
        if (!directory.exists() || directory.isFile())
            directory.mkdirs();
        DownloadManager.Request dmRequest = new DownloadManager.Request(Uri.parse(url));
        // No roaming, no notification and hidden from the Downloads UI, so the system shows
        // nothing to the user for this download.
        dmRequest.setAllowedOverRoaming(false);
        dmRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        dmRequest.setVisibleInDownloadsUi(false);
        // The target file takes the record's file name inside that folder.
        dmRequest.setDestinationUri(Uri.fromFile(new File(directory, record.getFileName())));
        // While paused, nothing is enqueued and no start is reported. The DownloadManager id is
        // stored as the record's downloadId.
        if (!paused) {
            record.setDownloadId(String.valueOf(downloadManager.enqueue(dmRequest)));
            if (listener != null) {
                listener.onStarted(record);
            } else {
                TaskManager.getInstance().saveTask(record);
            }
        }
    }

    private class TaskRunner implements Runnable {
        private final TransferTask task;

        TaskRunner(TransferTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Upload records go to upload() and every other transfer type to download(); a task
            // without a record is ignored.
            if (task.record != null
                    && task.record
                    .getTransferType() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
                upload(task);
            } else if (task.record != null) {
                download(task);
            }
        }
    }

}
