/*
 * Lets a host screen pick photos, videos, documents or audio through FilePickerBuilder and then
 * queue the picked paths for upload. uploadData opens a picker after clearing that kind's path
 * list. The host's onActivityResult must forward the picker result here. The chosen paths are
 * appended to the same list, matching transfer records are reset to status 0, and the list is
 * passed to FileTransferHelper.queueUpload. AddFileCallBack supplies the activity and the current
 * folder id, type and extra data, so setCallBack must be called before any picker is opened or any
 * result is handled.
 */
package cc.evrotra.live.file.fileutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.greendao.FileRecord;
import android.upedu.netutil.net.TokenUtil;
import android.view.View;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

public class UtilAddFile implements View.OnClickListener {

    /**
     * Upper bound on selections per picker session; onPick* methods pass it to the picker as the
     * max count.
     */
    private int MAX_ATTACHMENT_COUNT = 1;
    private Context context;
    private String TAG;
    /**
     * Never null after construction, because the constructor builds a default dialog when given
     * null.
     */
    private Dialog loadDialog;
    private Dialog uploadFileDialog, addFolderDialog;
    private TokenUtil tokenUtil;

    /**
     * One list per media kind, shared between the onPick* method that clears it and the
     * onActivityResult branch that fills it and hands it to the upload queue.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> videoPaths = new ArrayList<>();
    private ArrayList<String> audioPaths = new ArrayList<>();
    private ArrayList<String> docPaths = new ArrayList<>();

    /**
     * Host-side hooks read at upload time, so folder id, type and extra data reflect the host's
     * state when the result arrives rather than when the picker opened.
     */
    public interface AddFileCallBack {
        String getCurrentFolderId();

        String getCurrentExtraData();

        String getCurrentFolderType();

        String getCurrentFileType();

        void startActivityForResult(Intent intent, int requestCode);

        Activity getActivity();
    }

    private AddFileCallBack callBack;

    public void setCallBack(AddFileCallBack callBack) {
        this.callBack = callBack;
    }

    public UtilAddFile(Context context, Dialog loadDialog, String TAG, TokenUtil tokenUtil) {
        this.context = context;
        this.TAG = TAG;
        this.tokenUtil = tokenUtil;
        if (loadDialog == null) {
            this.loadDialog = ShowUtils.createLoadingDialog(context, true);
        } else {
            this.loadDialog = loadDialog;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Dispatches on the picker request code: 233 photos, 235 video, 234 documents, 236 audio. Each
     * branch queues with its own upload kind 0, 1, 2 or 3 and the ALTERNATE queue type. The file
     * type comes from the currentFileType argument, not from callBack.getCurrentFileType().
     * Cancelled results or a null Intent do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, int currentFileType, String userKey) {
        if (requestCode == 233) {// 图片
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Photo, video and audio pickers all return paths under the "SELECTED_PHOTOS"
                // extra; only documents use "SELECTED_DOCS".
                photoPaths.addAll(data
                        .getStringArrayListExtra("SELECTED_PHOTOS"));
                // The toast count is the list size after appending; with the list cleared before
                // picking and a limit of 1, that is normally 1.
                ShowUtils.showMsg(context, String.format(context.getString(R.string.text_imgnum), photoPaths.size()));

                // Resets earlier records for these paths before queueing, so a file that was
                // already transferred to this folder is treated as fresh.
                checkUploadStatus(photoPaths, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, userKey, currentFileType, callBack.getCurrentFolderId());

                FileTransferHelper.getInstance().queueUpload(0,
                        photoPaths,
                        callBack.getCurrentFolderType(),
                        callBack.getCurrentFolderId(),
                        currentFileType,
                        callBack.getCurrentExtraData(),
                        FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
                intentActivityFileTransfer();
            }
        } else if (requestCode == 235) {// 视频
            if (resultCode == Activity.RESULT_OK && data != null) {
                videoPaths.addAll(data
                        .getStringArrayListExtra("SELECTED_PHOTOS"));
                ShowUtils.showMsg(context, String.format(context.getString(R.string.text_videonum), videoPaths.size()));

                checkUploadStatus(videoPaths, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, userKey, currentFileType, callBack.getCurrentFolderId());

                FileTransferHelper.getInstance().queueUpload(1,
                        videoPaths,
                        callBack.getCurrentFolderType(),
                        callBack.getCurrentFolderId(),
                        currentFileType,
                        callBack.getCurrentExtraData(),
                        FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
                intentActivityFileTransfer();
            }
        } else if (requestCode == 234) {// 文档
            if (resultCode == Activity.RESULT_OK && data != null) {
                docPaths.addAll(data
                        .getStringArrayListExtra("SELECTED_DOCS"));
                ShowUtils.showMsg(context, String.format(context.getString(R.string.text_docnum), docPaths.size()));

                checkUploadStatus(docPaths, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, userKey, currentFileType, callBack.getCurrentFolderId());

                FileTransferHelper.getInstance().queueUpload(2,
                        docPaths,
                        callBack.getCurrentFolderType(),
                        callBack.getCurrentFolderId(),
                        currentFileType,
                        callBack.getCurrentExtraData(),
                        FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
                intentActivityFileTransfer();
            }
        } else if (requestCode == 236) {// 音频
            if (resultCode == Activity.RESULT_OK && data != null) {
                audioPaths.addAll(data
                        .getStringArrayListExtra("SELECTED_PHOTOS"));
                ShowUtils.showMsg(context, String.format(context.getString(R.string.text_audionum), audioPaths.size()));

                checkUploadStatus(audioPaths, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, userKey, currentFileType, callBack.getCurrentFolderId());

                FileTransferHelper.getInstance().queueUpload(3,
                        audioPaths,
                        callBack.getCurrentFolderType(),
                        callBack.getCurrentFolderId(),
                        currentFileType,
                        callBack.getCurrentExtraData(),
                        FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
                intentActivityFileTransfer();
            }
        }
    }

    /**
     * Has an empty body; it runs right after every queued upload, so a subclass that overrides it
     * acts at that moment.
     */
    public void intentActivityFileTransfer() {
    }

    /**
     * Maps the menu index to a picker: 0 photo, 1 video, 3 audio, and every other value, including
     * 2, falls to the document picker.
     */
    public void uploadData(int item) {
        switch (item) {
            case 0: // 图片
                onPickPhoto();
                break;
            case 1: // 视频
                onPickVideo();
                break;
            default: // 文档
                onPickDoc();
                break;
            case 3: // 音频
                onPickAudio();
                break;
        }
    }

    // 图片
    private void onPickPhoto() {
        // Clearing first means each pick starts empty. allowCount is then MAX_ATTACHMENT_COUNT,
        // for example 1 - 0 = 1. The limit message shows only if MAX_ATTACHMENT_COUNT is 0.
        photoPaths.clear();
        int allowCount = MAX_ATTACHMENT_COUNT - photoPaths.size();
        if (photoPaths.size() == MAX_ATTACHMENT_COUNT) {
            ShowUtils.showMsg(context, "Cannot select more than " + MAX_ATTACHMENT_COUNT + " items");
        } else {
            // Photo-only gallery: video, audio, camera and GIFs are turned off, and the folder
            // view is on.
            FilePickerBuilder.getInstance().setMaxCount(allowCount)
                    .setSelectedFiles(photoPaths)
                    .addVideoPicker(false)
                    .addAudioPicker(false)
                    .enableCameraSupport(false)
                    .showGifs(false)
                    .showFolderView(true)
                    .pickPhoto(callBack.getActivity());
        }
    }

    // 视频
    private void onPickVideo() {
        videoPaths.clear();
        int allowCount = MAX_ATTACHMENT_COUNT - videoPaths.size();
        if (videoPaths.size() == MAX_ATTACHMENT_COUNT) {
            ShowUtils.showMsg(context, "Cannot select more than " + MAX_ATTACHMENT_COUNT + " items");
        } else {
            // The video picker goes through pickPhoto with the video option on and camera support
            // enabled.
            FilePickerBuilder.getInstance().setMaxCount(allowCount)
                    .setSelectedFiles(videoPaths)
                    .addVideoPicker(true)
                    .addAudioPicker(false)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .showFolderView(true)
                    .pickPhoto(callBack.getActivity());
        }
    }

    // 音频
    private void onPickAudio() {
        audioPaths.clear();
        int allowCount = MAX_ATTACHMENT_COUNT - audioPaths.size();
        if (audioPaths.size() == MAX_ATTACHMENT_COUNT) {
            ShowUtils.showMsg(context, "Cannot select more than " + MAX_ATTACHMENT_COUNT + " items");
        } else {
            // Audio also goes through pickPhoto, with the audio option on and camera support
            // enabled.
            FilePickerBuilder.getInstance().setMaxCount(allowCount)
                    .setSelectedFiles(audioPaths)
                    .addVideoPicker(false)
                    .addAudioPicker(true)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .showFolderView(true)
                    .pickPhoto(callBack.getActivity());
        }
    }

    // 文档
    private void onPickDoc() {
        docPaths.clear();
        int allowCount = MAX_ATTACHMENT_COUNT - docPaths.size();
        if (docPaths.size() == MAX_ATTACHMENT_COUNT) {
            ShowUtils.showMsg(context, "Cannot select more than " + MAX_ATTACHMENT_COUNT + " items");
        } else {
            // Documents use pickFile with doc support instead of the media gallery.
            FilePickerBuilder.getInstance().setMaxCount(allowCount)
                    .setSelectedFiles(docPaths)
                    .enableDocSupport(true)
                    .pickFile(callBack.getActivity());
        }
    }

    /******************************************
     * 判断该文件是否已经上传/下载过
     ********************************************/
    private void checkUploadStatus(ArrayList<String> filepaths, int type, String userKey, int currentFileType, String folderId) {
        // For every picked path, queries records matching the path, transfer type, user key, file
        // type and folder. It sets status 0 on each returned record, and does nothing when the
        // query returns null or an empty list.
        for (String filepath : filepaths) {
            List<FileRecord> records = TaskManager.getInstance().queryTasksWithSuffix(filepath,
                    type, userKey, currentFileType, folderId);
            if (records != null && records.size() > 0) {
                for (FileRecord record : records) {
                    record.setStatus(0);
                }
            }
        }
    }
}
