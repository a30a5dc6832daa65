/*
 * Uploads a local file to Qiniu storage through one shared instance. startUpload checks for a
 * connected network and posts a runnable to a main-thread Handler. The runnable validates the
 * file, hashes it with FileMD5Util and requests an upload token from UtilFileOperation. If the
 * server reports that it already has the file and gives a URL, that URL is returned at once;
 * otherwise the file is put under a generated key, and progress, the final URL or failure are
 * reported to the callback. A single isCancelled flag is shared by all uploads: startUpload clears
 * it, cancellUpload sets it, and the SDK's cancellation signal reads it.
 */
package cc.evrotra.xiaozhibo.utils.file;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.bean.BeanToken;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 图片上传工具类
 */
public class ImageUploadUtil {
    /**
     * Created lazily on the first call to getInstance and reused afterwards.
     */
    private static ImageUploadUtil instance;
    private final FileDelivery mDelivery;
    /**
     * Volatile, so a value written by cancellUpload is visible to the cancellation check on
     * whatever thread reads it.
     */
    private volatile boolean isCancelled=false;
    private ImageUploadUtil(){
        // Using the main looper means that the file checks, the MD5 hashing and the token request
        // all start on the main thread.
        mDelivery = new FileDelivery(TCApplication.uploadManager, new Handler(Looper.getMainLooper()));

    }
    public static ImageUploadUtil getInstance(){
        if (instance==null){
            instance=new ImageUploadUtil();
        }
        return instance;
    }

    /**
     * If no network is connected, the request is dropped and the callback is never called.
     */
    public void startUpload(final String path,UploadDataCallBack callBack){
        isCancelled=false;
        if (hasConnectedNetwork(TCApplication.context)){
            mDelivery.postResponse(path,callBack);
        }

    }
    /**
     * This only sets the shared flag; the upload stops when the SDK next polls the cancellation
     * signal, and it affects whichever upload is in progress.
     */
    public void cancellUpload(){
       isCancelled=true;
    }
    public interface UploadDataCallBack{
        @NonNull
        //上传成功
        void onSuccess(String path);
        void onFail();
        void onOptions(double percent);
    }
    /**
     * An inner class, so its runnables can read the outer instance's isCancelled flag.
     */
    public class FileDelivery {
        private final Executor mResponsePoster;
        private final UploadManager uploadManager;

        public FileDelivery(final UploadManager uploadManager, final Handler handler) {
            this.uploadManager=uploadManager;
            // Adapts the Handler to an Executor, so execute queues each command on the main
            // thread.
            mResponsePoster=new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        public void postResponse(final String patch,final UploadDataCallBack callBack){
            mResponsePoster.execute(new ResponseDeliveryRunnable(patch,callBack));
        }

        private class ResponseDeliveryRunnable implements Runnable {
            private final String patch;
            private final UploadDataCallBack callBack;

            public ResponseDeliveryRunnable(final String patch, final UploadDataCallBack callBack) {
                this.patch = patch;
                this.callBack = callBack;
            }
            @Override
            public void run() {
                final File file = new File(patch);
                // A missing path, a directory or an unreadable file each produce one onFail call,
                // and no token is requested for them.
                if (!(file.exists()&&file.isFile())){
                    if (callBack!=null){
                        callBack.onFail();
                    }
                }else if (!file.canRead()){
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }else{
                    // The MD5 lets the server detect that the file is a duplicate; it is null if
                    // hashing fails and is passed on unchanged.
                    String md5=FileMD5Util.getFileMD5(file);
                    UtilFileOperation.getInstance().getToken(md5, new UtilFileOperation.TokenCallBack() {
                        @Override
                        public void onSuccess(final BeanToken token) {
                            // When isSame is "1" and fileUrl is non-empty, the stored URL is
                            // reported and no upload takes place.
                            if (XzbConstants.HAS_UPLOAD_FILE.equals( token.getEntity().isSame)&& !StringUtil.isEmpty(token.getEntity().fileUrl)){
                                if (callBack != null) {
                                    callBack.onSuccess(token.getEntity().fileUrl);
                                }
                            }else{
                                String keyPath=patch;
                                // Key is "_" + type + "_" + millis + suffix, e.g. type T,
                                // 1700000000000 and "/a/b.jpg" give "_T_1700000000000.jpg". A path
                                // with no dot gets no suffix.
                                String key="_"+UtilFileOperation.getInstance().getFileType(0)+"_"+
                                        System.currentTimeMillis()+(keyPath.lastIndexOf(".")<0?"":keyPath.substring(keyPath.lastIndexOf(".")));
                                // A one-element array lets the anonymous handlers share a mutable
                                // flag, so cancellation and completion do not both report failure.
                                final boolean[] failSent=new boolean[1];
                                uploadManager.put(patch,//文件路径
                                        key,                                         //objectkey  _+fileType+_+time+.suffix
                                        token.getEntity().uptoken,                    //token
                                        new UpCompletionHandler() {
                                            @Override
                                            //上传完成回调，key为对象名，res为服务器返回的内容
                                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                                if (info.isOK()) {
                                                    if (callBack != null) {
                                                        callBack.onSuccess("http://" + token.getEntity().domain + "/" + key);
                                                    }
                                                } else {
                                                    if (callBack != null && !failSent[0]) {
                                                        callBack.onFail();
                                                    }
                                                }
                                            }
                                        }, new UploadOptions(null, null, false,
                                                new UpProgressHandler() {
                                                    @Override
                                                    public void progress(String key, double percent) {
                                                        if (callBack!=null){
                                                            // The percentage is passed through from the SDK
                                                            // without change.
                                                            callBack.onOptions(percent);
                                                        }
                                                    }
                                                }, new UpCancellationSignal() {
                                                    @Override
                                                    public boolean isCancelled() {
                                                        // onFail fires once on cancellation; the completion
                                                        // handler then does not repeat it.
                                                        if (ImageUploadUtil.this.isCancelled && callBack!=null && !failSent[0]){
                                                            failSent[0]=true;
                                                            callBack.onFail();
                                                        }
                                                        return ImageUploadUtil.this.isCancelled;
                                                    }
                                                }));
                            }

                        }

                        @Override
                        public void onFail() {
                            if (callBack != null) {
                                callBack.onFail();
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Returns true as soon as any network reports CONNECTED; it returns false if the service or
     * the list is null or no entry is connected.
     */
    public boolean hasConnectedNetwork(Context context){
        boolean value=false;
        ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager!=null){
            NetworkInfo[] networkInfos=connectivityManager.getAllNetworkInfo();
            if (networkInfos!=null){
                for (NetworkInfo info:networkInfos){
                    if (info.getState()==NetworkInfo.State.CONNECTED){
                        value=true;
                        break;
                    }
                }
            }
        }
        return value;
    }

}
