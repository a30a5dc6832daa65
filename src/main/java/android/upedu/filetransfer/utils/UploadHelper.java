/*
 * Uploads one local file and reports the result through an UploadCallback. upload() checks the
 * network, then hands an UploadTask to the Uploader, whose executor posts it to the main looper.
 * The task runs twice: first it checks the file and starts a worker thread to hash it, then it is
 * posted again and asks for an upload token using that MD5. If the token says the file is already
 * stored, the stored URL is returned with no upload; otherwise the file is sent through the shared
 * UploadManager. The singleton's cancelled flag is shared by every task.
 */
package android.upedu.filetransfer.utils;

import android.os.Handler;
import android.os.Looper;
import android.upedu.filetransfer.bean.FileToken;
import android.upedu.filetransfer.listener.TokenListener;

import cc.evrotra.xiaozhibo.utils.file.FileMD5Util;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UploadHelper {

    private final Uploader uploader;
    /**
     * Volatile so that a cancel() from any thread is seen by the cancellation signal. It is reset
     * when a new upload starts, so cancel() only affects uploads already in progress.
     */
    private volatile boolean cancelled = false;
    private static UploadHelper instance;
    /**
     * Lazy singleton; the first call builds the Uploader from FileTransferManager's upload
     * manager, so that manager must be ready before then.
     */
    public static UploadHelper getInstance(){
        if (instance == null){
            instance = new UploadHelper();
        }
        return instance;
    }

    private UploadHelper(){
        UploadManager uploadManager = FileTransferManager.getInstance().getUploadManager();
        uploader = new Uploader(uploadManager, new Handler(Looper.getMainLooper()));
    }

    /**
     * Returns at once; success, failure and progress arrive later through uploadCallback, which
     * may be null.
     */
    public void upload(String filePath, final UploadCallback uploadCallback) {
        // Without a network the callback receives onFail.
        if (!StringUtils.isNetworkAvailable()){
            if (uploadCallback != null){
                uploadCallback.onFail();
            }
            return;
        }
        cancelled = false;
        uploader.upload(filePath, uploadCallback);
    }

    public void cancel(){
        cancelled = true;
    }

    public class Uploader {

        private final UploadManager uploadManager;
        private final Executor executor;

        public Uploader(UploadManager uploadManager, final Handler handler) {
            this.uploadManager = uploadManager;
            // Every task is posted to the main looper, so the file checks in UploadTask.run run on
            // the main thread; the MD5 hashing runs on a worker thread.
            executor = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        /**
         * Only posts the task; nothing runs until the main looper reaches it.
         */
        public void upload(String filePath, UploadCallback uploadCallback){
            executor.execute(new UploadTask(filePath, uploadCallback));
        }

        private class UploadTask implements Runnable {

            private final String path;
            private final UploadCallback callback;
            /**
             * Lets fail() deliver onFail only once per task, even if several paths reach it.
             */
            private final AtomicBoolean failDelivered = new AtomicBoolean(false);
            /**
             * Written by the hashing thread and read on the second pass of run().
             */
            private volatile String md5;
            /**
             * md5 is assigned before this flag is set, so a pass that sees true also sees the
             * hash.
             */
            private volatile boolean hashed;

            /**
             * compareAndSet lets only the first caller flip the flag and call onFail; later calls
             * do nothing.
             */
            private void fail() {
                if (callback != null && failDelivered.compareAndSet(false, true)) {
                    callback.onFail();
                }
            }

            public UploadTask(String path, UploadCallback callback) {
                this.path = path;
                this.callback = callback;
            }

            @Override
            public void run() {
                // These checks run on both passes, so a file deleted or made unreadable while it
                // is being hashed fails on the second pass.
                File file = new File(path);
                if (!file.exists() || !file.isFile()) {
                    if (callback != null){
                        callback.onFail();
                    }
                    return;
                }else if (!file.canRead()){
                    if (callback != null){
                        callback.onFail();
                    }
                    return;
                }
                // First pass: hash off the main thread, then post this same task again and stop
                // here.
                if (!hashed) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            md5 = FileMD5Util.getFileMD5(new File(path));
                            hashed = true;
                            executor.execute(UploadTask.this);
                        }
                    }).start();
                    return;
                }
                // The request passes -1 and the hash; the token decides between returning a stored
                // URL and doing a real upload.
                FileParams.getFileApi().getQINIUToken(-1, md5, new TokenListener() {
                    @Override
                    public void onToken(final FileToken token) {
                        //文件为秒传状态
                        if ("1".equals(token.code) && !StringUtils.isEmpty(token.fileUrl)){
                            if (callback != null){
                                callback.onSuccess(token.fileUrl);
                            }
                            return;
                        }
                        // The object key is the image-type path plus the extension after the last
                        // dot, e.g. ".jpg" for "/sdcard/a/b.jpg". A path without a dot gets no
                        // extension.
                        int dot = path.lastIndexOf(".");
                        String key = FileParams.getPathFor(FileTransferHelper.getInstance().toTypeName(0)) + (dot >= 0 ? path.substring(dot) : "");
                        uploadManager.put(path, key, token.uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    if (callback != null) {
                                        callback.onSuccess("http://" + token.domain + "/" + key);
                                    }
                                } else {
                                    fail();
                                }
                            }
                        }, new UploadOptions(null, null, false,new UpProgressHandler(){
                            @Override
                            public void progress(String key, double percent) {
                                if (callback != null){
                                    callback.onOptions(percent);
                                }
                            }
                        }, new UpCancellationSignal() {
                            @Override
                            public boolean isCancelled() {
                                // onFail is delivered at most once per upload, however often
                                // this is queried while cancelled.
                                if (cancelled){
                                    fail();
                                }
                                return cancelled;
                            }
                        })
                        );
                    }

                    @Override
                    public void onTokenError() {
                        if (callback != null){
                            callback.onFail();
                        }
                    }
                });
            }

        }
    }

    /**
     * onOptions receives the upload progress value from UpProgressHandler, not options.
     */
    public interface UploadCallback {
        void onSuccess(String url);

        void onOptions(double options);

        void onFail();
    }

}
