/*
 * Runs file uploads and downloads as an Android Service that owns one FileTransferThread per
 * integer thread id. The threads live in a SparseArray, and whichever method first meets an
 * unknown id creates its thread. Package-prefixed broadcasts caught by FileMsgReceiver enqueue
 * uploads or downloads, restart a thread's queue or delete tasks. A separate completion broadcast
 * triggers queryDownloadStatus, which polls the system DownloadManager for every running record
 * and reports progress, success or failure to the owning thread. threadArray exists only after
 * onCreate, which also restores thread 0's saved tasks, and onDestroy cancels tasks on every
 * thread.
 */
package android.upedu.filetransfer;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.upedu.filetransfer.bean.FileDownloadItem;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.observer.ProgressObserverManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.filetransfer.utils.FileTransferThread;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FileManageBaseService extends Service{
    /**
     * 所有能执行的线程池
     */
    private SparseArray<FileTransferThread> threadArray;

    /**
     * 广播消息接收器
     */
    private FileMsgReceiver msgReceiver;

    /**
     * Supplied by the subclass and handed to clients through onBind on every bind.
     */
    protected abstract Binder getServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        // Thread 0 is the id used by every broadcast that lacks a threadId extra, so it is created
        // up front with the configured parallelism for id 0.
        threadArray = new SparseArray<FileTransferThread>();
        threadArray.append(0, new FileTransferThread(0,FileParams.getMaxThreads(0),(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
        // Called only for its side effect of obtaining the shared observer manager before any
        // transfer starts.
        ProgressObserverManager.getInstance();

        // All five actions are prefixed with the package name from FileParams, so only broadcasts
        // built with that same prefix match.
        msgReceiver = new FileMsgReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(FileParams.getPackageName() + FileParams.ACTION_FILE_UPLOAD);
        filter.addAction(FileParams.getPackageName() + FileParams.ACTION_ALTERNATE_DOWNLOAD);
        filter.addAction(FileParams.getPackageName() + FileParams.ACTION_FILE_DOWNLOAD);
        filter.addAction(FileParams.getPackageName() + FileParams.ACTION_FILE_DELETE);
        filter.addAction(FileParams.getPackageName() + FileParams.ACTION_DOWNLOAD_AGAIN);
        registerAppReceiver(msgReceiver, filter);
        // Saved tasks are restored on thread 0 only, after the message receiver is registered.
        threadArray.get(0).restoreTasks();

        // This completion receiver is separate from FileMsgReceiver, and onDestroy must unregister
        // it as well.
        registerAppReceiver(receiver,new IntentFilter(FileParams.getPackageName() + FileParams.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * From API 33 a runtime receiver can take an export flag; RECEIVER_NOT_EXPORTED stops it from
     * receiving broadcasts sent by other apps. Older releases lack the flag and use the
     * two-argument call.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * 取消服务时，取消广播接收器
     */
    @Override
    public void onDestroy() {
        // Removes both receivers registered in onCreate, so no broadcast reaches the service after
        // it is destroyed.
        unregisterReceiver(msgReceiver);
        unregisterReceiver(receiver);
        ProgressObserverManager.getInstance().clearObservers(-1);
        // A negative thread id makes stopTransfer cancel tasks on every thread before the service
        // is torn down.
        stopTransfer(-1,FileParams.TransferType.TRANSFERTYPE_OTHER.value);
        super.onDestroy();
    }

    /**
     * 开始传输文件(下载或者上传)
     */
    public void startTransfer(int threadId,int transferType){
        startTransfer(threadId,transferType,null);
    }

    /**
     * Does nothing when FileTransferHelper reports that mobile data is not allowed. Otherwise it
     * creates the thread for the id if needed and dispatches the given transfer type, with
     * fileRecord null when called through the two-argument form.
     */
    public void startTransfer(int threadId,int transferType,FileRecord fileRecord){
        if (!FileTransferHelper.isMobileDataAllowed())
            return;
        if (threadArray.get(threadId)==null){
            threadArray.append(threadId,new FileTransferThread(threadId,FileParams.getMaxThreads(threadId),(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
        }
        threadArray.get(threadId).dispatchTask(transferType,fileRecord);
    }

    /**
     * 停止文件传输(下载或者上传)
     */
    public void stopTransfer(int threadId, int transferType){
        stopTransfer(threadId, transferType, null);
    }

    /**
     *  停止文件传输(下载或者上传)
     */
    public void stopTransfer(int threadId,int transferType,FileRecord fileRecord){
        // A negative id means all threads: each one gets an OTHER-type cancel with no record, and
        // the transferType and fileRecord arguments are ignored. Example: with threads 0 and 3
        // present, stopTransfer(-1, x) cancels on both and passes -1 as the id.
        if (threadId<0){
            int es = threadArray.size();
            for (int i=0;i<es;i++){
                FileTransferThread thread = threadArray.valueAt(i);
                if (thread!=null){
                    thread.cancelTasks(FileParams.TransferType.TRANSFERTYPE_OTHER.value,null,threadId);
                }
            }
        }else {
            // For a zero or positive id the thread is created if absent, so stopping an unknown id
            // still leaves a new thread in the array.
            if (threadArray.get(threadId)==null){
                threadArray.append(threadId,new FileTransferThread(threadId,FileParams.getMaxThreads(threadId),(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
            }
            threadArray.get(threadId).cancelTasks(transferType,fileRecord,threadId);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return getServiceBinder();
    }

    /**
     * 上传和下载的manage管理
     */
    public class FileMsgReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action strings are rebuilt from the package name on every comparison, and an
            // intent that matches none of them is ignored.
            if (intent == null)
                return;

            if ((FileParams.getPackageName() + FileParams.ACTION_FILE_UPLOAD).equals(intent.getAction())) {
                // Defaults are file type 4, folder type "0" when missing or empty, thread 0, and
                // the configured parallelism for that thread.
                int fileType = intent.getIntExtra("filetype",4);
                List<String> fileList = intent.getStringArrayListExtra("paths");
                String folderType = intent.getStringExtra("folderType");
                if (StringUtils.isEmpty(folderType))
                    folderType = "0";
                String parentId = intent.getStringExtra("parentId");
                String extraData = intent.getStringExtra("extraData");
                boolean notificationDataChange = intent.getBooleanExtra("notificationDataChange",false);
                int threadId = intent.getIntExtra("threadId",0);

                int parallelNum = intent.getIntExtra("parallelNum",FileParams.getMaxThreads(threadId));
                // Only an exact ALTERNATE value selects the alternate queue; any other or missing
                // value falls back to DEFAULT.
                FileParams.QueueType queueType = intent.getIntExtra("queueType",FileParams.QueueType.TRANSFERTYPE_DEFAULT.value)== FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value?FileParams.QueueType.TRANSFERTYPE_ALTERNATE: FileParams.QueueType.TRANSFERTYPE_DEFAULT;
                // This return comes after the extras are read but before any thread is created, so
                // an empty path list leaves threadArray unchanged.
                if (fileList == null || fileList.size() <= 0) {
                    return;
                }
                // parallelNum takes effect only when the thread is new; an existing thread keeps
                // its parallelism and only has its upload queue type switched when it differs.
                if (threadArray.get(threadId)==null){
                    threadArray.append(threadId,new FileTransferThread(threadId,parallelNum,queueType,(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
                }else {
                    if (threadArray.get(threadId).getQueueType(FileParams.TransferType.TRANSFERTYPE_UPLOAD.value)!=queueType)
                        threadArray.get(threadId).setQueueType(FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,queueType);
                }
                threadArray.get(threadId).getDispatcher().enqueueUploads(fileList, fileType, folderType, parentId, extraData, queueType, notificationDataChange);
            } else if ((FileParams.getPackageName() + FileParams.ACTION_FILE_DOWNLOAD).equals(intent.getAction())) {
                // The list arrives as a Serializable extra and is cast without a check on its
                // element type.
                List<FileDownloadItem> fileList = (List<FileDownloadItem>) intent.getSerializableExtra("fileList");
                if (fileList == null || fileList.size() <= 0) {
                    return;
                }
                String folderType = intent.getStringExtra("folderType");
                String parentId = intent.getStringExtra("parentId");
                String extraData = intent.getStringExtra("extraData");
                int threadId = intent.getIntExtra("threadId",0);
                int parallelNum = intent.getIntExtra("parallelNum",FileParams.getMaxThreads(threadId));
                boolean isPriority = intent.getBooleanExtra("isPriority",false);
                boolean notificationDataChange = intent.getBooleanExtra("notificationDataChange",false);
                FileParams.QueueType queueType = intent.getIntExtra("queueType",FileParams.QueueType.TRANSFERTYPE_DEFAULT.value) == FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value ? FileParams.QueueType.TRANSFERTYPE_ALTERNATE : FileParams.QueueType.TRANSFERTYPE_DEFAULT;
                // A priority request first cancels this thread's downloads. If the thread did not
                // exist yet, stopTransfer creates it with the configured parallelism and the
                // default queue type, so the intent's parallelNum is not used and the else branch
                // below sets the queue type.
                if (isPriority)
                    stopTransfer(threadId,FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
                if (threadArray.get(threadId)==null){
                    threadArray.append(threadId,new FileTransferThread(threadId,parallelNum,queueType,(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
                }else {
                    if (threadArray.get(threadId).getQueueType(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value)!=queueType)
                        threadArray.get(threadId).setQueueType(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,queueType);
                }
                threadArray.get(threadId).getDispatcher().enqueueDownloads(fileList, folderType, parentId, extraData, queueType, notificationDataChange);
            }else if ((FileParams.getPackageName() + FileParams.ACTION_ALTERNATE_DOWNLOAD).equals(intent.getAction())) {
                // This action carries a single FileDownloadItem under the fileList key, wrapped in
                // a one-element list so the same enqueueDownloads path serves it.
                FileDownloadItem download = (FileDownloadItem) intent.getSerializableExtra("fileList");
                if (download==null) return;
                String folderType = intent.getStringExtra("folderType");
                List<FileDownloadItem> fileList = new ArrayList<FileDownloadItem>();
                fileList.add(download);
                int threadId = intent.getIntExtra("threadId",0);
                String extraData = intent.getStringExtra("extraData");
                int taskType = intent.getIntExtra("taskType",FileTransferThread.TaskType.TYPE_ALL.value);
                // Upload and download task types map by value; any other value, including a
                // missing one, gives TYPE_ALL.
                FileTransferThread.TaskType type = taskType== FileTransferThread.TaskType.TYPE_UPLOAD.value? FileTransferThread.TaskType.TYPE_UPLOAD:(taskType== FileTransferThread.TaskType.TYPE_DOWNLOAD.value? FileTransferThread.TaskType.TYPE_DOWNLOAD: FileTransferThread.TaskType.TYPE_ALL);
                FileParams.QueueType queueType = intent.getIntExtra("queueType",FileParams.QueueType.TRANSFERTYPE_DEFAULT.value) == FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value ? FileParams.QueueType.TRANSFERTYPE_ALTERNATE : FileParams.QueueType.TRANSFERTYPE_DEFAULT;
                if (threadArray.get(threadId)==null){
                    // A thread created here uses the task-type constructor with parallelism 1,
                    // while an existing thread keeps its settings apart from the download queue
                    // type. The enqueue passes no parent id and no data-change notification.
                    threadArray.append(threadId,new FileTransferThread(type,1,threadId,queueType,(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
                }else {
                    if (threadArray.get(threadId).getQueueType(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value)!=queueType)
                        threadArray.get(threadId).setQueueType(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,queueType);
                }
                threadArray.get(threadId).getDispatcher().enqueueDownloads(fileList, folderType, null, extraData, queueType, false);
            }else if ((FileParams.getPackageName() + FileParams.ACTION_DOWNLOAD_AGAIN).equals(intent.getAction())) {
                // Restarts dispatch on the thread for downloads unless the intent names another
                // transfer type; startTransfer still checks whether mobile data is allowed.
                int transferType = intent.getIntExtra("transferType",FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
                int threadId = intent.getIntExtra("threadId",0);
                startTransfer(threadId,transferType);
            }else if ((FileParams.getPackageName() + FileParams.ACTION_FILE_DELETE).equals(intent.getAction())) {
                // Deletion runs in this order: cancel the thread's tasks, remove each listed
                // system download, delete each listed task record, then cancel again and restart
                // download dispatch on the same thread.
                int threadId = intent.getIntExtra("threadId",0);
                stopTransfer(threadId,FileParams.TransferType.TRANSFERTYPE_OTHER.value);
                List<String> keyList = intent.getStringArrayListExtra("keyList");
                List<String> idList = intent.getStringArrayListExtra("idList");
                // keyList and idList must both be present. Each non-empty key must parse as a
                // long, or NumberFormatException escapes onReceive, and a key of -1 is never
                // passed to DownloadManager.remove.
                for (String downId :keyList){
                    if (!StringUtils.isEmpty(downId)) {
                        if (Long.valueOf(downId) != -1L){
                            if (threadArray.get(threadId) == null) {
                                threadArray.append(threadId, new FileTransferThread(threadId, FileParams.getMaxThreads(threadId), (DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
                            }
                            threadArray.get(threadId).getDownloadManager().remove(Long.valueOf(downId));
                        }
                    }
                }
                for (String fileId:idList){
                    // Each id must also parse as a long for its task record to be deleted.
                    TaskManager.getInstance().deleteTask(Long.valueOf(fileId));
                }
                stopTransfer(threadId,FileParams.TransferType.TRANSFERTYPE_OTHER.value);
                startTransfer(threadId,FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
            }
        }
    }

    /**
     * 接收下载状态的广播
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any completion broadcast triggers a poll of all running records, not only one
            // download; the intent's extras are not read.
            queryDownloadStatus();
        }
    };


    /**
     * 查询下载状态
     */
    private void queryDownloadStatus(){
        // Only running records under the configured root path are polled, and uploads and records
        // without a download id are skipped below.
        List<FileRecord> list = TaskManager.getInstance().queryTasksByStatus(FileParams.STATE_RUNNING,FileParams.getRootPath());
        if (list==null || list.size() == 0)
            return;
        Iterator<FileRecord> iterator = list.iterator();
        while (iterator.hasNext()){
            FileRecord fileRecord = iterator.next();
            if (fileRecord.getTransferType().intValue()== FileParams.TransferType.TRANSFERTYPE_UPLOAD.value)
                continue;
            if (StringUtils.isEmpty(fileRecord.getDownloadId()))
                continue;
            // An id that does not parse as a long is logged and skipped, leaving the record in the
            // running state.
            Long idLong = 0L;
            try {
                idLong = Long.valueOf(fileRecord.getDownloadId());
            }catch (Exception e){
                e.printStackTrace();
                continue;
            }
            // The record's owner id selects the thread, which is created if this service has not
            // met that id yet, so results go to the thread that owns the task.
            Integer threadId = Integer.valueOf(fileRecord.getOwnerId());
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(idLong);
            if (threadArray.get(threadId)==null){
                threadArray.append(threadId,new FileTransferThread(threadId,FileParams.getMaxThreads(threadId),(DownloadManager) getSystemService(DOWNLOAD_SERVICE)));
            }
            Cursor cur = threadArray.get(threadId).getDownloadManager().query(query);
            // A download id unknown to DownloadManager gives an empty cursor, and the record is
            // left as it is.
            if (cur!=null&&cur.moveToFirst()){
                int status = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int titleIdx = cur.getColumnIndex(DownloadManager.COLUMN_TITLE);
                int totalSizeIdx = cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadIdx = cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                String title = cur.getString(titleIdx);
                long totalSize = cur.getLong(totalSizeIdx);
                long done = cur.getLong(downloadIdx);
                // The stored size is replaced only when it is empty or negative and the system
                // reports a positive total. Example: a stored "-1" parses to -1 through Double, so
                // a reported 2048 bytes saves "2048"; a stored "1024" is never overwritten.
                if ((StringUtils.isEmpty(fileRecord.getTotalSize())||Double.valueOf(fileRecord.getTotalSize()).longValue()<0L)&&totalSize>0){
                    fileRecord.setTotalSize(String.valueOf(totalSize));
                    TaskManager.getInstance().saveTask(fileRecord);
                }
                // A non-empty system title replaces a different stored file name and is saved at
                // once; the record's file name must be non-null for this comparison.
                if (!fileRecord.getFileName().equals(title)&&!StringUtils.isEmpty(title)){
                    fileRecord.setFileName(title);
                    TaskManager.getInstance().saveTask(fileRecord);
                }
                // Progress is reported for every status before the switch, so a finished download
                // gets a last progress call ahead of onCompleted.
                threadArray.get(threadId).onProgress(fileRecord,done);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        threadArray.get(threadId).onCompleted(fileRecord);
                        break;

                    // A failed download is removed from DownloadManager, marked with error code 4
                    // and reported with a null second argument. Pending, running and paused
                    // statuses fall through with only the progress call.
                    case DownloadManager.STATUS_FAILED:
                        threadArray.get(threadId).getDownloadManager().remove(idLong);
                        fileRecord.setErrorCode(4);
                        threadArray.get(threadId).onFailed(fileRecord,null);
                        break;
                }
            }
            // The cursor is closed for each record inside the loop, whether or not it had a row.
            if (cur!=null)
                cur.close();
        }
    }

}
