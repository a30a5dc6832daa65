/*
 * Schedules upload tasks onto TransferWorker slots that post their work to the main thread, in the
 * same way as the download queue. It keeps a pending FIFO of 10, asks a TaskSupplier for upload
 * tasks when that FIFO is empty, and uses a slot-to-record-id map that onTaskFinished relies on to
 * free slots. The public constructor passes the static maxConcurrent, still 1, into the private
 * one, which only overwrites it with a larger value. maxConcurrent therefore stays 1, and there is
 * exactly one worker, at slot 0. Unlike the download queue, no spare worker is added.
 */
package android.upedu.filetransfer.db;

import android.os.Handler;
import android.os.Looper;
import android.upedu.filetransfer.listener.TaskSupplier;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.util.SparseArray;

import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadQueue {
    /**
     * Starts at 1; its only assignment writes back the value the public constructor read from it.
     */
    private static int maxConcurrent = 1;
    private final LinkedBlockingQueue<TransferTask> pendingTasks;
    private final List<TransferWorker> workers;
    private int currentIndex = 0;
    private int activeCount = 0;
    private UploadManager uploadManager;
    private Handler handler;
    private TaskSupplier taskSupplier;
    private FileParams.QueueType queueType;
    private SparseArray<Long> taskIndexes;

    private UploadQueue(UploadManager uploadManager, int maxConcurrent,
                        TaskSupplier taskSupplier, FileParams.QueueType queueType) {
        this.uploadManager = uploadManager;
        handler = new Handler(Looper.getMainLooper());
        pendingTasks = new LinkedBlockingQueue<>(10);
        // Capacity hint only; the list is filled below.
        workers = new ArrayList<>(UploadQueue.maxConcurrent);
        if (maxConcurrent > 1)
            UploadQueue.maxConcurrent = maxConcurrent;
        taskIndexes = new SparseArray<>();
        // One worker per allowed concurrent upload, so one worker with the value above.
        for (int i = 0; i < UploadQueue.maxConcurrent; i++)
            workers.add(new TransferWorker(
                    uploadManager, null, handler));
        this.taskSupplier = taskSupplier;
        this.queueType = queueType;
    }

    public UploadQueue(UploadManager uploadManager,
                       TaskSupplier taskSupplier,
                       FileParams.QueueType queueType) {
        this(uploadManager, maxConcurrent, taskSupplier, queueType);
    }

    public void start() {
        schedule(null);
    }

    public void schedule(TransferTask task) {
        // While isMobileDataAllowed() returns false nothing is scheduled.
        if (!FileTransferHelper.isMobileDataAllowed())
            return;
        // With one worker, (currentIndex + 1) % 1 is always 0, so an explicit task replaces slot
        // 0's tracked id and goes to that worker even while it is busy.
        if (task != null) {
            currentIndex = (currentIndex + 1) % workers.size();
            workers.get(currentIndex).reset();
            workers.get(currentIndex).submit(task);
            if (taskIndexes.indexOfKey(currentIndex) < 0)
                activeCount++;
            taskIndexes.put(currentIndex, task.record.getId());
        } else if (activeCount < maxConcurrent) {
            task = pendingTasks.poll();
            if (task == null) {
                if (taskSupplier == null)
                    return;
                // Only tasks offered during requestTasks are seen by the second poll.
                taskSupplier.requestTasks(FileParams.TransferType.TRANSFERTYPE_UPLOAD);
                task = pendingTasks.poll();
                if (task == null)
                    return;
            }
            currentIndex = (currentIndex + 1) % workers.size();
            workers.get(currentIndex).reset();
            workers.get(currentIndex).submit(task);
            taskIndexes.put(currentIndex, task.record.getId());
            activeCount++;
            // With maxConcurrent 1 this check fails after the first submit, so start() is not
            // called again.
            if (activeCount < maxConcurrent)
                start();
        } else if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE) {
            // Reached with the single slot counted busy: the worker is cancelled and replaced, and
            // pending tasks are dropped, so the next task comes from the supplier.
            resetWorkers();
            task = pendingTasks.poll();
            if (task == null) {
                if (taskSupplier == null)
                    return;
                taskSupplier.requestTasks(FileParams.TransferType.TRANSFERTYPE_UPLOAD);
                task = pendingTasks.poll();
                if (task == null)
                    return;
            }
            currentIndex = (currentIndex + 1) % workers.size();
            workers.get(currentIndex).reset();
            workers.get(currentIndex).submit(task);
            taskIndexes.put(currentIndex, task.record.getId());
            activeCount++;
        }
    }

    /**
     * Does nothing while no task is active, so queued tasks are kept.
     */
    public void resetWorkers() {
        if (activeCount > 0) {
            for (TransferWorker worker : workers)
                worker.cancel();
            workers.clear();
            activeCount = 0;
            currentIndex = 0;
            pendingTasks.clear();
            taskIndexes.clear();
            for (int i = 0; i < maxConcurrent; i++)
                workers.add(new TransferWorker(
                        uploadManager, null, handler));
        }
    }

    /**
     * Frees the slot holding taskId's record; for slot 0, currentIndex becomes -1, so the next (-1
     * + 1) % size picks slot 0 again.
     */
    public void onTaskFinished(Long taskId) {
        int index = -1;
        for (int i = 0; i < taskIndexes.size() && index == -1; i++)
            if (taskId != null && taskId.equals(taskIndexes.valueAt(i)))
                index = i;
        if (activeCount > 0 && index != -1){
            activeCount--;
            int slot = taskIndexes.keyAt(index);
            currentIndex = slot - 1;
            taskIndexes.removeAt(index);
            // A fresh upload worker sharing the same UploadManager takes the slot.
            workers.set(slot, new TransferWorker(
                    uploadManager, null, handler));
        }
    }

    /**
     * Returns null when all 10 places are taken.
     */
    public TransferTask offer(TransferTask task) {
        if (pendingTasks.offer(task))
            return task;
        return null;
    }

    public FileParams.QueueType getQueueType() {
        return queueType;
    }

    public void setQueueType(FileParams.QueueType queueType) {
        this.queueType = queueType;
    }
}
