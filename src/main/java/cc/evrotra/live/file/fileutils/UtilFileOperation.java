/*
 * Singleton of file helpers. It opens a local file in another app through a FileProvider URI, with
 * a MIME type taken from the file's extension, and opens a transfer record's file when it exists
 * at the path built from the record. It also maps type values to preview icons and names, and
 * requests an upload token, reporting success or failure through a callback.
 */
package cc.evrotra.live.file.fileutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.greendao.FileRecord;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.webkit.MimeTypeMap;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.utils.FileUtils;
import cc.evrotra.live.file.utils.ShowUtils;
import cc.evrotra.xiaozhibo.bean.BeanToken;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import java.io.File;
import java.util.Map;

/**
 * 打开本地文件、文件类型图标与名称、七牛上传 token
 */
public class UtilFileOperation {
    private static final UtilFileOperation instance = new UtilFileOperation();

    public interface OpenFileCallBack {
        void onOpenErr(FileRecord fileObj);
    }

    public interface TokenCallBack {
        void onSuccess(BeanToken token);

        void onFail();
    }

    public static UtilFileOperation getInstance() {
        return instance;
    }

    /**
     * 交给能打开该类型（按扩展名）的应用，经 UpdateProvider 授权读取
     */
    public void openFile(Activity activity, String path, int fileType) {
        File file = new File(path);
        // A missing path or a directory gets the message instead of an intent.
        if (!file.isFile()) {
            ShowUtils.showMsg(activity, activity.getString(R.string.picker_file_missing));
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .update.fileprovider; the read flag lets the
        // receiving app open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".update.fileprovider", file),
                mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowUtils.showMsg(activity, activity.getString(R.string.picker_no_app));
        }
    }

    /**
     * 下载记录：文件在下载目录中就打开，否则交给 onOpenErr
     */
    public void openFile(Activity activity, FileRecord record, OpenFileCallBack callBack) {
        String path = FileTransferHelper.buildStoragePath(record.getFileName(),
                record.getFileType(), record.getStorageType());
        if (new File(path).isFile()) {
            openFile(activity, path, record.getFileType());
        } else if (callBack != null) {
            callBack.onOpenErr(record);
        }
    }

    public int getFilePreviewIconId(String typeName, String fileName) {
        // The icon is chosen by file name alone.
        return FileUtils.getTypeDrawablePreview(fileName);
    }

    /**
     * @return image、video、doc、audio 或 other
     */
    public String getFileType(int type) {
        return FileTransferHelper.getInstance().toTypeName(type);
    }

    public void getToken(String md5, final TokenCallBack callBack) {
        // The request carries the base parameters, the file's md5 and the channel id saved in
        // shared preferences.
        Map<String, String> paramsMap = BaseParamsMapUtil.getParamsMap();
        paramsMap.put("md5Str", md5);
        paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.TOKEN_QINIU, FileParams.getContext(), paramsMap,
                new XzbMyBaseParser(BeanToken.class), null);
        vo.isUseLocal = false;
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<BeanToken>() {
            @Override
            public void onSuccess(BeanToken bean) {
                // Only a success field of "0" with a non-null entity counts as success; any other
                // reply, and a failed request, ends in callBack.onFail.
                if ("0".equals(bean.success) && bean.getEntity() != null) {
                    callBack.onSuccess(bean);
                } else {
                    callBack.onFail();
                }
            }

            @Override
            public void onFail() {
                callBack.onFail();
            }
        });
    }
}
