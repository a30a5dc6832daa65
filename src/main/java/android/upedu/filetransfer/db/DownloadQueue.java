/*
 * Hands download tasks to a ring of TransferWorker slots, and each worker posts its work to the
 * main thread. A FIFO holding at most 10 pending tasks feeds schedule(). When that FIFO is empty,
 * the TaskSupplier is asked for more download tasks. taskIndexes maps each busy slot to its record
 * id, and activeCount counts the running tasks. onTaskFinished must be called with that id to free
 * a slot before schedule(null) starts more than maxConcurrent tasks. In the alternate queue type,
 * a full queue is cancelled and restarted with a fresh task.
 */
package android.upedu.filetransfer.db;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.upedu.filetransfer.listener.TaskSupplier;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadQueue {
    /**
     * Static, so every DownloadQueue shares it: a constructor argument above 1 overwrites it for
     * all instances, and 1 or less leaves the current value.
     */
    private static int maxConcurrent = 1;
    private final LinkedBlockingQueue<TransferTask> pendingTasks;
    private final List<TransferWorker> workers;
    /**
     * Slot used last; schedule() advances it before submitting, so the first task lands in slot 1.
     */
    private int currentIndex = 0;
    /**
     * Counts tasks submitted and not yet released through onTaskFinished; schedule(null) compares
     * it with maxConcurrent.
     */
    private int activeCount = 0;
    private DownloadManager downloadManager;
    private Handler handler;
    private TaskSupplier taskSupplier;
    /**
     * Maps worker slot to the record id of the task sent there; onTaskFinished searches its values
     * to find the slot to free.
     */
    private SparseArray<Long> taskIndexes;
    private FileParams.QueueType queueType;

    public DownloadQueue(DownloadManager downloadManager,
                         int maxConcurrent, TaskSupplier taskSupplier,
                         FileParams.QueueType queueType) {
        this.downloadManager = downloadManager;
        this.queueType = queueType;
        handler = new Handler(Looper.getMainLooper());
        // Capacity 10 is the limit at which offer() starts returning null.
        pendingTasks = new LinkedBlockingQueue<>(10);
        if (maxConcurrent > 1)
            DownloadQueue.maxConcurrent = maxConcurrent;
        taskIndexes = new SparseArray<>();
        workers = new ArrayList<>(DownloadQueue.maxConcurrent);
        // One worker more than maxConcurrent: with the default of 1 there are two slots, 0 and 1.
        for (int i = 0; i < DownloadQueue.maxConcurrent + 1; i++)
            workers.add(new TransferWorker(
                    null, downloadManager, handler));
        this.taskSupplier = taskSupplier;
    }

    public void start() {
        schedule(null);
    }

    public void schedule(TransferTask task) {
        // While isMobileDataAllowed() returns false nothing is scheduled, not even an explicitly
        // passed task.
        if (!FileTransferHelper.isMobileDataAllowed())
            return;
        // An explicit task is submitted even when activeCount has reached maxConcurrent; the count
        // grows only if the chosen slot had no tracked id, and the new id replaces any earlier
        // one.
        if (task != null) {
            // Round-robin step: with two workers and currentIndex 1, (1 + 1) % 2 gives slot 0.
            currentIndex = (currentIndex + 1) % workers.size();
            // Clears cancelled and paused flags left from an earlier task on this worker before
            // submitting.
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
                // The queue is polled again right after, so only tasks the supplier offers before
                // requestTasks returns are picked up now.
                taskSupplier.requestTasks(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD);
                task = pendingTasks.poll();
                if (task == null)
                    return;
            }
            currentIndex = (currentIndex + 1) % workers.size();
            workers.get(currentIndex).reset();
            workers.get(currentIndex).submit(task);
            taskIndexes.put(currentIndex, task.record.getId());
            activeCount++;
            // Recurses through start() to fill the other free slots: with maxConcurrent 3 and
            // nothing active, up to three tasks are submitted.
            if (activeCount < maxConcurrent)
                start();
        } else if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE) {
            // Reached only with every slot counted as busy, so resetWorkers cancels them and also
            // empties pendingTasks; the next task then has to come from the supplier.
            resetWorkers();
            task = pendingTasks.poll();
            if (task == null) {
                if (taskSupplier == null)
                    return;
                taskSupplier.requestTasks(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD);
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

    public void resetWorkers() {
        // With nothing active, no worker is cancelled and queued tasks are kept.
        if (activeCount > 0) {
            // Old workers get their cancelled flag set before being dropped, then fresh workers
            // fill the slots, one more than maxConcurrent as in the constructor.
            for (TransferWorker worker : workers)
                worker.cancel();
            workers.clear();
            currentIndex = 0;
            activeCount = 0;
            pendingTasks.clear();
            taskIndexes.clear();
            for (int i = 0; i < maxConcurrent + 1; i++)
                workers.add(new TransferWorker(
                        null, downloadManager, handler));
        }
    }

    /**
     * Frees the slot whose tracked record id equals taskId; a null or untracked id changes
     * nothing.
     */
    public void onTaskFinished(Long taskId) {
        int index = -1;
        // index is a position in the SparseArray, not a slot number; keyAt turns it into the slot.
        for (int i = 0; i < taskIndexes.size() && index == -1; i++)
            if (taskId != null && taskId.equals(taskIndexes.valueAt(i)))
                index = i;
        if (activeCount > 0
                && index
                != -1) {
            activeCount--;
            int slot = taskIndexes.keyAt(index);
            // Set one below the freed slot so the next schedule() increment lands on it: slot 2
            // gives 1 and (1 + 1) % size reuses 2; slot 0 gives -1 and (-1 + 1) % size is 0.
            currentIndex = slot - 1;
            taskIndexes.removeAt(index);
            // The slot gets a new worker, so the old worker's flags don't carry over.
            workers.set(slot, new TransferWorker(
                    null, downloadManager, handler));
        }
    }

    /**
     * Returns the task once queued, or null when 10 tasks already wait; LinkedBlockingQueue throws
     * NullPointerException for a null task.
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
