/*
 * Per-owner transfer controller that owns an upload queue, a download queue or both, and acts as
 * the TransferListener for their tasks. Records come from TaskManager by owner id and root path,
 * are wrapped in TransferTask and offered to a queue, and dispatchTask then starts the queue or
 * schedules one record. Each lifecycle callback writes the new status to the database and frees
 * the queue slot where needed. Completed and failed transfers start the next task, and every
 * callback notifies ProgressObserverManager, with -1 on state changes so observers can tell them
 * from real progress.
 */
package android.upedu.filetransfer.utils;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.upedu.filetransfer.db.DownloadQueue;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.db.TransferDispatcher;
import android.upedu.filetransfer.db.TransferTask;
import android.upedu.filetransfer.db.UploadQueue;
import android.upedu.filetransfer.listener.TaskSupplier;
import android.upedu.filetransfer.listener.TransferListener;
import android.upedu.filetransfer.observer.ProgressObserverManager;
import android.upedu.greendao.FileRecord;

import com.qiniu.android.storage.UploadManager;

import java.util.List;

public class FileTransferThread implements TaskSupplier, TransferListener {

    /**
     * TYPE_ALL builds both queues; the other two build only one, leaving the other field null.
     */
    public enum TaskType {
        TYPE_UPLOAD(0x00), TYPE_DOWNLOAD(0x01), TYPE_ALL(0x02);
        public int value;

        TaskType(int code) {
            this.value = code;
        }
    }

    private TaskType taskType;
    private int ownerId;
    private UploadManager uploadManager;
    private UploadQueue uploadQueue;
    private DownloadManager downloadManager;
    private DownloadQueue downloadQueue;
    private TransferDispatcher dispatcher;

    /**
     * Handles uploads and downloads with the default queue type.
     */
    public FileTransferThread(int ownerId, int maxConcurrent, DownloadManager downloadManager) {
        this(TaskType.TYPE_ALL, ownerId, maxConcurrent, FileParams.QueueType.TRANSFERTYPE_DEFAULT,
                downloadManager
        );
    }

    public FileTransferThread(int ownerId, int maxConcurrent,
                              FileParams.QueueType queueType, DownloadManager downloadManager) {
        this(TaskType.TYPE_ALL, ownerId, maxConcurrent, queueType, downloadManager);
    }

    /**
     * maxConcurrent reaches only the DownloadQueue and is unused for upload-only threads.
     */
    public FileTransferThread(TaskType taskType, int ownerId, int maxConcurrent,
                              FileParams.QueueType queueType, DownloadManager downloadManager) {
        this.taskType = taskType;
        this.ownerId = ownerId;
        // A queue not built here stays null; dispatchTask and cancelTasks skip a null queue.
        if (taskType == TaskType.TYPE_ALL || taskType == TaskType.TYPE_UPLOAD) {
            uploadManager = FileTransferManager.getInstance().getUploadManager();
            uploadQueue = new UploadQueue(uploadManager, this, queueType);
        }
        if (taskType == TaskType.TYPE_ALL || taskType == TaskType.TYPE_DOWNLOAD) {
            this.downloadManager = downloadManager;
            downloadQueue = new DownloadQueue(
                    downloadManager, maxConcurrent, this, queueType
            );
        }
        // The dispatcher receives both queues, one possibly null, and a main-looper Handler; its
        // onItemQueued callback reaches dispatchTask, which starts the queue for a null record or
        // schedules the given one.
        dispatcher = new TransferDispatcher(
                uploadQueue, downloadQueue, ownerId, new Handler(Looper.getMainLooper()),
                new TransferDispatcher.ItemCallback() {
                    @Override
                    public void onItemQueued(
                            int type,
                            FileRecord prevItem) {
                        dispatchTask(type, prevItem);
                    }
                }
        );
    }

    public FileParams.QueueType getQueueType(int transferType) {
        // Any type other than the upload value, including TRANSFERTYPE_OTHER (-1), is treated as
        // download.
        if (transferType == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            return uploadQueue.getQueueType();
        }
        return downloadQueue.getQueueType();
    }

    public void setQueueType(int transferType, FileParams.QueueType queueType) {
        // Same split as getQueueType: anything not upload changes the download queue.
        if (transferType == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.setQueueType(queueType);
        } else {
            downloadQueue.setQueueType(queueType);
        }
    }

    @Override
    public void requestTasks(FileParams.TransferType transferType) {
        // Only offers matching records to the queue; nothing runs them until dispatchTask starts
        // the queue. For TRANSFERTYPE_OTHER, records are queried but none are offered.
        List<FileRecord> tasks = TaskManager.getInstance().queryTasksFiltered(
                FileParams.getRootPath(), 0, transferType.value, ownerId, false
        );
        if (tasks != null && tasks.size() > 0) {
            for (FileRecord fr : tasks) {
                if (transferType == FileParams.TransferType.TRANSFERTYPE_UPLOAD) {
                    uploadQueue.offer(new TransferTask(fr, this));
                } else if (transferType == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD) {
                    downloadQueue.offer(new TransferTask(fr, this));
                }
            }
        }
    }

    public void restoreTasks() {
        // First, every record of this owner still marked running is saved as paused, so no record
        // keeps the running status before the queues are refilled.
        List<FileRecord> tasks = TaskManager.getInstance().queryTasksByKind(
                FileParams.getRootPath(),
                            FileParams.STATE_RUNNING, ownerId
        );
        if (tasks != null && tasks.size() > 0) {
            for (FileRecord fr : tasks) {
                fr.setStatus(FileParams.STATE_PAUSED);
                TaskManager.getInstance().saveTask(fr);
            }
        }
        // Downloads are restored before uploads, and each queue is started only when at least one
        // active record was found and offered.
        if (taskType == TaskType.TYPE_ALL || taskType == TaskType.TYPE_DOWNLOAD) {
            List<FileRecord> dtasks = TaskManager.getInstance().queryActiveTasks(
                    FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, FileParams.getRootPath(),
                    ownerId
            );
            if (dtasks != null && dtasks.size() > 0) {
                for (FileRecord dfr : dtasks) {
                    downloadQueue.offer(new TransferTask(dfr, this));
                }
                dispatchTask(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, null);
            }
        }
        if (taskType == TaskType.TYPE_ALL || taskType == TaskType.TYPE_UPLOAD) {
            List<FileRecord> utasks = TaskManager.getInstance().queryActiveTasks(
                    FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, FileParams.getRootPath(),
                    ownerId
            );
            if (utasks != null && utasks.size() > 0) {
                for (FileRecord dfr : utasks) {
                    uploadQueue.offer(new TransferTask(dfr, this));
                }
                dispatchTask(FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, null);
            }
        }
    }

    @Override
    public void onStarted(FileRecord taskRecord) {
        // The finish time is cleared so a restarted record carries no completion time from an
        // earlier run.
        taskRecord.setStatus(FileParams.STATE_RUNNING);
        taskRecord.setFinishTime(null);
        TaskManager.getInstance().saveTask(taskRecord);
        // -1 signals a state change; real fractions arrive only through onProgress.
        ProgressObserverManager.getInstance().notifyProgress(taskRecord, -1);
    }

    @Override
    public void onStopped(FileRecord fileRecord) {
        // Frees the queue slot and marks the record inactive, but unlike onCompleted and onFailed
        // it does not dispatch the next task.
        fileRecord.setStatus(FileParams.STATE_PAUSED);
        if (fileRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.onTaskFinished(fileRecord.getId());
        } else if (fileRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) {
            downloadQueue.onTaskFinished(fileRecord.getId());
        }
        fileRecord.setFinishTime(null);
        fileRecord.setActive(false);
        TaskManager.getInstance().saveTask(fileRecord);
        ProgressObserverManager.getInstance().notifyProgress(fileRecord, -1);
    }

    @Override
    public void onCompleted(FileRecord taskRecord) {
        // The slot is freed before dispatchTask so the queue can start the next waiting task in
        // its place.
        if (taskRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.onTaskFinished(taskRecord.getId());
        } else if (taskRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) {
            downloadQueue.onTaskFinished(taskRecord.getId());
        }
        taskRecord.setStatus(FileParams.STATE_DONE);
        // The finish time comes from StringUtils.getCurrentTime and is set only here; onStarted
        // and onStopped clear it.
        taskRecord.setFinishTime(StringUtils.getCurrentTime());
        TaskManager.getInstance().saveTask(taskRecord);
        dispatchTask(taskRecord.getTransferType(), null); // 调度
        ProgressObserverManager.getInstance().notifyProgress(taskRecord, -1);
        // Only finished uploads announce a folder change, for the record's folder id.
        if (taskRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            FileTransferHelper.getInstance().notifyFolderChange(taskRecord.getFolderId());
        }
    }

    @Override
    public void onProgress(FileRecord taskRecord, double progress) {
        ProgressObserverManager.getInstance().notifyProgress(taskRecord, (float) progress);
    }

    @Override
    public void onFailed(FileRecord taskRecord, String error) {
        // A record already paused keeps STATE_PAUSED; any other status becomes 5.
        if (taskRecord.getStatus() != FileParams.STATE_PAUSED) {
            taskRecord.setStatus(5); // 失败状态
        }
        // Unlike onCompleted, the record is saved before the queue slot is freed, and its active
        // flag is left unchanged.
        TaskManager.getInstance().saveTask(taskRecord);
        if (taskRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value) {
            uploadQueue.onTaskFinished(taskRecord.getId());
        } else if (taskRecord.getTransferType() == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value) {
            downloadQueue.onTaskFinished(taskRecord.getId());
        }
        dispatchTask(taskRecord.getTransferType(), null); // 调度
        ProgressObserverManager.getInstance().notifyProgress(taskRecord, -1);
    }

    public void dispatchTask(int transferType, FileRecord fileRecord) {
        // A null record starts the queue; a non-null one is wrapped in a new TransferTask and
        // scheduled. A type of -1, or a type whose queue is null, does nothing.
        if (transferType == FileParams.TransferType.TRANSFERTYPE_UPLOAD.value && uploadQueue != null) {
            if (fileRecord == null) {
                uploadQueue.start();
            } else {
                uploadQueue.schedule(new TransferTask(fileRecord, this));
            }
        } else if (transferType == FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value && downloadQueue != null) {
            if (fileRecord == null) {
                downloadQueue.start();
            } else {
                downloadQueue.schedule(new TransferTask(fileRecord, this));
            }
        }
    }

    /**
     * The ownerId parameter shadows the field and is used only when no record is given, to pick
     * which owner's records are stopped.
     */
    public void cancelTasks(int taskType, FileRecord fileRecord, int ownerId) {
        // Type 0 resets only upload workers, 1 only download workers, and any other value, such as
        // -1, resets both. Uploads are only reset; their records are not stopped or saved here.
        if (taskType != FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value && uploadQueue != null) {
            uploadQueue.resetWorkers();
        }
        if (taskType != FileParams.TransferType.TRANSFERTYPE_UPLOAD.value && downloadQueue != null) {
            downloadQueue.resetWorkers();
            if (fileRecord != null) {
                // onStopped runs first, so the record is saved paused and inactive with its slot
                // freed before the stored download id is parsed with Long.parseLong, which throws
                // NumberFormatException on a non-numeric id.
                onStopped(fileRecord);
                if (fileRecord.getDownloadId() != null) {
                    downloadManager.remove(Long.parseLong(fileRecord.getDownloadId()));
                }
            } else {
                // With no record given, every record matching this type, root and owner id is
                // paused and removed.
                List<FileRecord> records = TaskManager.getInstance().queryTasksByStatusAndOwner(
                        taskType, FileParams.getRootPath(), ownerId
                );
                // Each record gets the same stop-then-remove handling as the single-record branch;
                // an exception on one record ends the loop for the rest.
                if (records != null && records.size() > 0) {
                    for (FileRecord record : records) {
                        onStopped(record);
                        if (record.getDownloadId() != null) {
                            downloadManager.remove(Long.parseLong(record.getDownloadId()));
                        }
                    }
                }
            }
        }
    }

    public TransferDispatcher getDispatcher() {
        return dispatcher;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

}
