/*
 * A dialog through which the host of a live course uploads one course file and a viewer downloads
 * and then opens it. The owner calls getFileData after showing it, and the server reply, together
 * with the local transfer queue, picks one of five view states through setView. The fields
 * fileItem (the server's file) and transferItem (the matching queue record) are shared by the
 * click handlers, the two progress observers and the broadcast receiver. onStart binds
 * XzbFileManageService and registers the receiver, and onStop undoes both. Handlers that start or
 * stop transfers therefore rely on the service having connected after onStart.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.upedu.filetransfer.bean.FileDownloadItem;
import android.upedu.filetransfer.observer.PositionProgressObserver;
import android.upedu.filetransfer.observer.ProgressObserverManager;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.greendao.FileRecord;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.net.TokenUtil;
import android.upedu.netutil.net.Utils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.fileutils.UtilAddFile;
import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.live.file.model.CourseInfo;
import cc.evrotra.live.file.utils.Constant;
import cc.evrotra.live.file.utils.ShowUtils;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Dialog that is its own click listener, and whose layout and behaviour depend on isHoster:
 * hosts get the upload controls and viewers get the download and open controls.
 */
public class FileUploadDialog extends Dialog implements View.OnClickListener {
    /**
     * Also passed as the request tag for the network call and as the tag for the upload helper.
     */
    private String TAG = FileUploadDialog.class.getSimpleName();

    private TCBaseActivity mActivity;
    /**
     * True for the host, who takes the upload path; false for a viewer, who takes the download
     * path.
     */
    private boolean isHoster;
    private String courseId;
    private String courseName;
    /**
     * Chooses the window shape in onCreate: when true the dialog sits at the bottom at full screen
     * width, otherwise it is 294dp wide.
     */
    private boolean isPrtart;

    private RelativeLayout root;
    Dialog loadDialog;
    private ProgressBar pb_loading;
    private TextView fileName; //文件名
    private TextView fileSize; // 文件大小
    private TextView fileTips; // 显示提示
    private ProgressBar horizontalBar;
    private TextView processSize; //进度弹框 已下载/总大小
    private TextView processPercent; // 进度弹框 百分比
    private ImageView upFileImg; // 上传文件
    private ImageView cancleImg; // 取消上传
    private ImageView reuploadImg;// 重新上传
    private ImageView downloadImg;// 下载
    private ImageView openFileImg;// 打开文件(图标用下载)
    private View chooseFileType; // 选择文件类型
    private ImageView iv_file_type_img; // 图片
    private ImageView iv_file_type_doc; // 文档

    /**
     * Created lazily in setFileTransferView and set back to null in onStop, so a later start
     * registers a fresh upload observer.
     */
    PositionProgressObserver upFileTransferWatcher;
    /**
     * The first file the server lists for the course, or one built from a finished upload in
     * setProcess; it stays null when neither has happened.
     */
    DownloadFileBean.FlieBean fileItem;
    /**
     * The queue record currently shown. It is the active upload found by haveUploadingFile, or the
     * download found in initDownLoadData, and the download watcher replaces it with each newer
     * copy.
     */
    private FileRecord transferItem;
    /**
     * Registered in onStart for the folder-change action. For a host with an upload of this
     * course, it refreshes only when the broadcast's id list contains the shown record. In every
     * other case, it still runs haveUploadingFile(1) for its side effects: it deletes other
     * courses' tasks and may reassign transferItem.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            //主播有正在上传的文件时，刷新传输界面
            if (isHoster && haveUploadingFile(0)) {
                // The "ids" extra is read as a serializable list of Long record ids.
                List<Long> updatedIds = (List<Long>) intent.getSerializableExtra("ids");
                if (updatedIds != null && transferItem != null && updatedIds.contains(transferItem.getId())) {
                    setFileTransferView();
                }
            } else {
                haveUploadingFile(1);
            }
        }
    };

    /**
     * Built on the first chooseFile call and reused afterwards; onChooseFileResume needs it to
     * exist.
     */
    private UtilAddFile utilAddFile;

    /**
     * The context is cast to TCBaseActivity, so the dialog can only be created from such an
     * activity.
     */
    public FileUploadDialog(@NonNull Context context, boolean isHoster, String courseId, String courseName, boolean isPrtart) {
        super(context, R.style.memberMenuDialog);
        mActivity = (TCBaseActivity) context;
        this.isHoster = isHoster;
        this.courseId = courseId;
        this.courseName = courseName;
        this.isPrtart = isPrtart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes sure the file-management layer is set up before any transfer query runs.
        MMFileUtil.initFileManage(mActivity);
        root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_upload_file
                , null);
        setContentView(root);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSPARENT);
        if (isPrtart) {
            window.setGravity(Gravity.BOTTOM);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Immersive, fullscreen flags with the navigation bar hidden, so showing the dialog does
        // not bring the system bars back over the live view.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (isPrtart) {
            params.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        } else {
            params.width = StringUtil.dip2px(294);
        }
        // The height is fixed at 150dp in both orientations; only the width depends on isPrtart.
        params.height = StringUtil.dip2px(150);
        window.setAttributes(params);
        // Keeps the screen on while the dialog is showing, for example during a long transfer.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Must run after setContentView, because initView looks its widgets up in root.
        initView();
    }

    private void initView() {
        fileName = (TextView) root.findViewById(R.id.upload_file_filename);
        fileTips = (TextView) root.findViewById(R.id.upload_file_tip);
        fileSize = (TextView) root.findViewById(R.id.upload_file_size);
        horizontalBar = (ProgressBar) root.findViewById(R.id.upload_file_hpb);
        // A maximum of 100 lets setProcess pass a percentage straight to setProgress.
        horizontalBar.setMax(100);
        upFileImg = (ImageView) root.findViewById(R.id.upload_file_upfileimg);
        upFileImg.setOnClickListener(this);
        cancleImg = (ImageView) root.findViewById(R.id.upload_file_cancle);
        cancleImg.setOnClickListener(this);
        reuploadImg = (ImageView) root.findViewById(R.id.upload_file_reupload);
        reuploadImg.setOnClickListener(this);
        downloadImg = (ImageView) root.findViewById(R.id.upload_file_download);
        downloadImg.setOnClickListener(this);
        openFileImg = (ImageView) root.findViewById(R.id.open_file_download);
        openFileImg.setOnClickListener(this);
        pb_loading = (ProgressBar) root.findViewById(R.id.pb_loading);
        processSize= (TextView) root.findViewById(R.id.upload_file_process_size);
        processPercent= (TextView) root.findViewById(R.id.upload_file_process_percent);
        chooseFileType = root.findViewById(R.id.choose_File_Type);
        iv_file_type_img = (ImageView) root.findViewById(R.id.iv_file_type_img);
        iv_file_type_img.setOnClickListener(this);
        iv_file_type_doc = (ImageView) root.findViewById(R.id.iv_file_type_doc);
        iv_file_type_doc.setOnClickListener(this);
        // Starts in the loading state (0), where it stays until getFileData's reply changes it.
        setView(0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.upload_file_reupload) { // 重新上传
            // Re-upload goes back to state 1, which for the host shows the image and document
            // chooser.
            setView(1);
        } else if (viewId == R.id.upload_file_cancle) {//取消上传
            deleteFile();
        } else if (viewId == R.id.upload_file_download) { // 下载
            onDownLoadClick();
        } else if (viewId == R.id.open_file_download) {//打开文件
            // If opening fails, the callback restarts the download of that record: it stops the
            // download queue first and then starts the record.
            MMFileUtil.openFile(mActivity, transferItem, new UtilFileOperation.OpenFileCallBack() {
                @Override
                public void onOpenErr(FileRecord fileRecord) {
                    //先停止传输，再重新启动
                    stopTransfer();
                    startTransfer(fileRecord);
                }
            });
            // The dialog is dismissed right after the open request, so the error callback may run
            // after the dialog is gone.
            dismiss();
        } else if (viewId == R.id.iv_file_type_img) {
            // The image button passes 0 and the document button passes 2 to
            // UtilAddFile.uploadData.
            chooseFile(0);
        } else if (viewId == R.id.iv_file_type_doc) {
            chooseFile(2);
        }
    }

    /**
     * Asks the server for the course's file. With no courseId it goes straight to state 1 with the
     * failure text and sends no request.
     */
    public void getFileData() {
        if (StringUtil.isEmpty(courseId)) {
            setView(1, mActivity.getString(R.string.get_file_data_fail));
            return;
        }
        Map<String, String> params = BaseParamsMapUtil.getParamsMap();
        params.put("courseId", courseId);
        params.put("liveType", "0");
        params.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.DOWNLOAD_FILE, mActivity, params, new XzbMyBaseParser<DownloadFileBean>(DownloadFileBean.class), TAG);
        // The request is flagged not to use local data.
        vo.isUseLocal = false;
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<DownloadFileBean>() {
            @Override
            public void onSuccess(DownloadFileBean t) {
                // A reply without the success flag changes nothing, so the dialog stays in
                // whatever state it was in, loading at first.
                if (XzbConstants.REQUEST_SUCCESS.equals(t.getSuccess())) {
                    DownloadFileBean fileBean = t;
                    // The checks run in order from the entity down to the list, so a null at any
                    // level counts as "no file".
                    if (fileBean.getEntity() == null || fileBean.getEntity().getFlieList() == null || fileBean.getEntity().getFlieList().size() == 0) {
                        //服务器上没有文件 但是正在上传文件
                        if (isHoster && haveUploadingFile(0)) {
                            //改变界面显示
                            setFileTransferView();
                        } else {
                            //显示文件未上传的提示
                            setView(1, mActivity.getString(R.string.file_not_upload));
                        }
                    } else {
                        //服务器上有文件
                        fileItem = fileBean.getEntity().getFlieList().get(0);
                        // Only the first listed file is used; setHaveFile switches to state 2 with
                        // its name.
                        setHaveFile();
                        //服务器上有文件 但是正在上传文件
                        if (isHoster && haveUploadingFile(0)) {
                            //改变界面显示
                            setFileTransferView();
                        }
                        // A viewer next looks for an existing download record, which can move the
                        // view to state 4 or start observing progress.
                        if (!isHoster) {
                            initDownLoadData();
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                setView(1, mActivity.getString(R.string.get_file_data_fail));
            }
        });
    }

    // 判断当前课程是否有正在传输中的文件，其他课程的任务会被删除
    private boolean haveUploadingFile(int transferType) {
        List<FileRecord> records=TaskManager.getInstance().queryActiveTasks(transferType, UserStateUtil.getUserId(), Constant.TRANSFERTASKID_LIVE);
        if (records != null && records.size() != 0) {
            List<Long> ids = new ArrayList<>();
            Gson gson = new Gson();
            CourseInfo courseInfo;
            for (FileRecord fileRecord : records) {
                courseInfo =gson.fromJson(fileRecord.getExtraData(), CourseInfo.class);
                if (!StringUtil.isEmpty(courseId)){
                    if (courseId.equals(courseInfo.getCourseId())) {
                        ids.add(fileRecord.getId());
                    } else {
                        TaskManager.getInstance().deleteTask(fileRecord.getId());
                    }
                }
            }
            // Only the first match becomes transferItem; transferItem is left untouched when
            // nothing matches.
            if (ids.size() > 0)
                transferItem=TaskManager.getInstance().findTask(ids.get(0), transferType, UserStateUtil.getUserId(), Constant.TRANSFERTASKID_LIVE);
            return ids.size() > 0;
        }
        return false;
    }

    /**
     * Shows a new loading dialog and starts the file picker for the given type. The helper's
     * callbacks supply the course id as the folder id, "1" as the folder and file type, and the
     * course string as extra data.
     */
    private void chooseFile(final int type) {
        loadDialog = ShowUtils.createLoadingDialog(mActivity, true);
        if (utilAddFile == null) {
            utilAddFile = new UtilAddFile(mActivity, loadDialog, TAG, new TokenUtil(TAG));
            utilAddFile.setCallBack(new UtilAddFile.AddFileCallBack() {

                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    // Started from the activity, so the result reaches the activity, which must
                    // forward it to onChooseFileResume.
                    getActivity().startActivityForResult(intent, requestCode);
                }

                @Override
                public Activity getActivity() {
                    return mActivity;
                }

                @Override
                public String getCurrentFolderId() {
                    return courseId;
                }

                @Override
                public String getCurrentFolderType() {
                    return String.valueOf(1);
                }

                @Override
                public String getCurrentExtraData() {
                    //课程信息作为额外数据
                    return getCourseString();
                }

                @Override
                public String getCurrentFileType() {
                    return "1";
                }
            });
        }
        utilAddFile.uploadData(type);
    }

    /**
     * Builds the course descriptor, with course type "0", that is attached as extra data to both
     * uploads and queued downloads.
     */
    private String getCourseString() {
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.setCourseId(courseId);
        courseInfo.setCourseName(courseName);
        courseInfo.setCourseType("0");
        return courseInfo.toString();
    }

    /**
     * Passes the picker result to the helper, tagging the new task with the live task id and the
     * current user id.
     */
    public void onChooseFileResume(int requestCode, int resultCode, Intent data){
        utilAddFile.onActivityResult(requestCode, resultCode, data, Constant.TRANSFERTASKID_LIVE,UserStateUtil.getUserId());
    }

    /**
     * Shows upload progress for transferItem. If the transfer service is not available, it
     * reinitialises the file layer, shows a message and leaves the view unchanged. Otherwise it
     * switches to state 3 and registers the upload observer once per start.
     */
    public void setFileTransferView() {
        if (!FileTransferHelper.isServiceAvailable(mActivity)) {
            //文件服务未运行，重新初始化
            MMFileUtil.initFileManage(mActivity);
            cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity, mActivity.getString(R.string.text_fileservice_norunning));
            return;
        }
        setView(3);
        if (upFileTransferWatcher == null) {
            upFileTransferWatcher = new PositionProgressObserver(0) {
                @Override
                public void update(FileRecord fileTransfer, float progress) {
                    // An update for the shown record goes straight to setProcess as an upload
                    // (type 0).
                    if (transferItem != null && transferItem.getId().equals(fileTransfer.getId())) {
                        setProcess(fileTransfer, progress, 0);
                    } else if (haveUploadingFile(0)) {
                        if (transferItem.getId().equals(fileTransfer.getId())) {
                            setProcess(fileTransfer, progress, 0);
                        }
                    }
                }
            };
            ProgressObserverManager.getInstance().addObserver(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, upFileTransferWatcher);
            // A paused upload is resumed through the bound service when the watcher is first
            // registered.
            if (transferItem != null && transferItem.getStatus().intValue() == FileParams.STATE_PAUSED) {
                fileManageService.startTransfer(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, transferItem);
            }
        }
    }

    /**
     * State 2 with the server file's name. The host sees the replace-file hint in place of the
     * size, and a viewer sees the formatted size.
     */
    private void setHaveFile() {
        setView(2);
        fileName.setText(fileItem.getFileName());
        if (isHoster) {
            fileSize.setText(R.string.reupload_replace_file);
        } else {
            fileSize.setText(mActivity.getString(R.string.file_size) + MMFileUtil.getFileSize(fileItem.getFileSize()));
        }
    }

    /**
     * Posts to the UI thread so it can be called from observer callbacks. transferType 0 is an
     * upload and 1 a download, as the two watchers pass them.
     */
    private void setProcess(final FileRecord fileTransfer, final float progress, final int transferType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //当文件传输队列中的task被删除时，此处不应该刷新界面
                if (fileTransfer.getStatus().intValue() == FileParams.STATE_PAUSED) {
                    TaskManager.getInstance().deleteTask(fileTransfer.getId());
                    Log.e("File", mActivity.getString(R.string.file_already_delete));
                    return;
                }
                fileName.setText(fileTransfer.getFileName());
                fileSize.setText(mActivity.getString(R.string.file_size) + MMFileUtil.getFileSize(fileTransfer.getFileSize()));
                // On completion, both the bar and the text are set to 100%. Only an upload then
                // rebuilds fileItem from the record, using its file key as the id, and switches to
                // state 2.
                if (fileTransfer.getStatus().intValue() == FileParams.STATE_DONE) {
                    StringUtil.showMsg(mActivity,mActivity.getString(R.string.transmission_completion));
                    processSize.setText(MMFileUtil.getFileSize(fileTransfer.getFileSize()) + "/" + MMFileUtil.getFileSize(fileTransfer.getFileSize()));
                    processPercent.setText("100%");
                    horizontalBar.setProgress(100);
                    if (transferType == 0) {
                        // 上传完成
                        if (fileItem == null) {
                            // FlieBean is an inner class, so it needs a DownloadFileBean instance
                            // to be created.
                            fileItem = new DownloadFileBean().new FlieBean();
                        }
                        fileItem.setFileName(fileTransfer.getFileName());
                        fileItem.setFileSize(fileTransfer.getFileSize());
                        fileItem.setFileId(String.valueOf(fileTransfer.getFileKey()));
                        setHaveFile();
                    }
                    return;
                }
                // Status 5 only adds a failure message; the progress text and bar below are still
                // updated.
                if (fileTransfer.getStatus().intValue() == 5) {
                    StringUtil.showMsg(mActivity, mActivity.getString(R.string.transmission_fail));
                }
                // progress is formatted with the same size formatter as the file size, so it is
                // the amount transferred, not a fraction.
                processSize.setText(MMFileUtil.getFileSize(String.valueOf(progress)) + "/" + MMFileUtil.getFileSize(fileTransfer.getFileSize()));
                int percent = MMFileUtil.getPercent(progress, fileTransfer.getFileSize());
                processPercent.setText(percent + "%");
                horizontalBar.setProgress(percent);
            }
        });
    }
    /**
     * Stops the current transfer in the direction that fits the role. A host with no server file
     * returns to the upload prompt, and everyone else goes back to state 2.
     */
    private void deleteFile() {
        if (isHoster) {
            fileManageService.stopTransfer(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, transferItem);
        } else {
            fileManageService.stopTransfer(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, transferItem);
        }
        if(isHoster&&fileItem==null){
            setView(1);
        }else{
            setHaveFile();
        }
    }
    //状态：0加载中  1请上传  2有文件  3正在传输  4下载完成
    private void setView(int state) {
        setView(state,"");
    }
    /**
     * Unknown state values match no case and leave the view unchanged. States 0 to 4 set the
     * visibility of the widgets they show or hide.
     */
    private void setView(int state,String tips) {
        switch (state){
            case 0:
                pb_loading.setVisibility(View.VISIBLE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.GONE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                chooseFileType.setVisibility(View.GONE);
                break;
            // The host gets the file-type chooser; a viewer gets the tip text. The tip is set in
            // both cases even though it is hidden for the host.
            case 1://  请上传  拉流没有这个按钮
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.GONE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                if(isHoster){
                    chooseFileType.setVisibility(View.VISIBLE);
                }else{
                    fileTips.setVisibility(View.VISIBLE);
                }
                fileTips.setText(tips);
                break;
            case 2://有文件
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.VISIBLE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                chooseFileType.setVisibility(View.GONE);
                // The single action button depends on role: re-upload for the host, download for a
                // viewer.
                if(isHoster){//重新上传
                    reuploadImg.setVisibility(View.VISIBLE);
                }else{//拉流下载
                    downloadImg.setVisibility(View.VISIBLE);
                }
                break;
            case 3://正在传输
                pb_loading.setVisibility(View.GONE);
                horizontalBar.setVisibility(View.VISIBLE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.VISIBLE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.VISIBLE);// 取消上传
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.VISIBLE);
                processPercent.setVisibility(View.VISIBLE);
                chooseFileType.setVisibility(View.GONE);
                // Resets the text and bar to 0 each time, so a value from an earlier transfer is
                // not shown before the first update.
                processPercent.setText("0%");
                horizontalBar.setProgress(0);
                break;
            case 4:// 下载完成
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.VISIBLE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                chooseFileType.setVisibility(View.GONE);
                // 拉流者显示打开文件
                if(!isHoster){
                    openFileImg.setVisibility(View.VISIBLE);//打开文件
                }
                break;

        }
    }

    /**
     * Looks up the queue record for the server file id. When none exists, the state is -1 and
     * transferItem is cleared, which leaves the state-2 view set by getFileData. State 1 starts
     * observing progress, 4 checks the local file, and 5 keeps the has-file view.
     */
    protected void initDownLoadData(){
        int state = -1;
        //查询传输队列中该文件的下载记录
        List<FileRecord> records=TaskManager.getInstance().queryTasksByKeyAndType(fileItem.getFileId(),FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,UserStateUtil.getUserId(), Constant.TRANSFERTASKID_LIVE);
        if (records != null && records.size() > 0) {
            transferItem = records.get(0);
            state = transferItem.getStatus();
        }else {
            transferItem=null;
        }
        switch (state) {
            case 1:
                ProgressObserverManager.getInstance().addObserver(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, downFileTransferWatcher);
                break;
            case 4: //文件接收完成
                // The expected local path is built from the record's name, file type and storage
                // type.
                String filePath = FileTransferHelper.buildStoragePath(transferItem.getFileName(),
                        transferItem.getFileType(), transferItem.getStorageType());
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    setView(4);
                } else {
                    // 如果不存在文件，则重新下载
                    transferItem.setStatus(FileParams.STATE_WAITING);
                    TaskManager.getInstance().saveTask(transferItem);
                }
                break;
            case 5://文件接收失败
                setHaveFile();
                break;
        }
    }

    /**
     * Acts on the viewer's download button according to the record's state. For example, with no
     * record the state is -1, the default branch runs, and a new download of fileItem is queued
     * with progress shown. States 0 to 3 show progress and restart the record.
     */
    public void onDownLoadClick() {
        if (!FileTransferHelper.isServiceAvailable(mActivity)) {
            MMFileUtil.initFileManage(mActivity);
            cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity, mActivity.getString(R.string.text_fileservice_norunning));
            return;
        }
        int state = 0;
        if (transferItem != null) {
            state = transferItem.getStatus();
        } else {
            state = -1;
        }

        switch (state) {
            //点击图标——弹出进度条——跟随后台进度刷新——根据后台文件的状态变化处理界面的显示
            case 0:
            case 1:
            case 2:
            case 3:
                // Progress view and watcher come first, so updates from the restarted transfer are
                // shown.
                setView(3);
                ProgressObserverManager.getInstance().addObserver(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, downFileTransferWatcher);
                changeTransfer(transferItem);
                break;
            case 4:
                //文件接收完成
                setView(4);
                break;
            case 5:
                //文件接收失败
                switch (transferItem.getErrorCode()) {
                    case 0:
                    case 4:
                        changeTransfer(transferItem);
                        break;
                    //文件不存在
                    case 1:
                        cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity, mActivity.getString(R.string.text_file_notexist));
                        break;
                    //文件不可读
                    case 2:
                        cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity, mActivity.getString(R.string.text_file_notreadable));
                        break;
                    //地址不存在
                    case 3:
                        cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity, mActivity.getString(R.string.text_address_notexist));
                        break;
                }
                break;
            default:
                //编辑传输队列，关联课程
                List<FileDownloadItem> routes = new ArrayList<FileDownloadItem>();
                // Converts the server bean into the item form the download queue accepts.
                routes.add(MMFileUtil.transformFileData(fileItem));
                setView(3);
                ProgressObserverManager.getInstance().addObserver(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, downFileTransferWatcher);
                //添加进下载队列
                FileTransferHelper.getInstance().queueDownload(routes, String.valueOf(1),courseName, Constant.TRANSFERTASKID_LIVE, true,getCourseString(), FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
                break;
        }
    }

    /**
     * Starts a download through the bound service, so it needs the service connection made after
     * onStart.
     */
    private void startTransfer(FileRecord recordItem) {
        fileManageService.startTransfer(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, recordItem);
    }

    /**
     * Stops the download queue of the live task id without naming a record.
     */
    private void stopTransfer() {
        fileManageService.stopTransfer(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
    }

    /**
     * Restarts a download. A null record is ignored. With no network only a message is shown and
     * the record is unchanged. Otherwise the record is set to waiting before the stop-then-start,
     * so the service receives it in the waiting state.
     */
    private void changeTransfer(FileRecord recordItem) {
        if (recordItem == null) {
            return;
        }

        if (!Utils.hasConnectedNetwork(mActivity)) {
            cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity, mActivity.getString(R.string.not_net_work));
        } else {
            recordItem.setStatus(FileParams.STATE_WAITING);
            stopTransfer();
            startTransfer(recordItem);
        }
    }

    /**
     * Created with the dialog, registered by the download paths and removed in onStop. It ignores
     * records other than transferItem and keeps transferItem in step with each update. States 1 to
     * 3 show progress, 4 shows the finished view, and 5 copies the error code so the next click
     * can decide between retry and message.
     */
    private PositionProgressObserver downFileTransferWatcher = new PositionProgressObserver(-1) {
        @Override
        public void update(final FileRecord item, final float percent) {
            if (transferItem != null && transferItem.getId().equals(item.getId())) {
                transferItem = item;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int state = item.getStatus();
                        switch (state) {
                            case 1:
                            case 2:
                            case 3:
                                setView(3);
                                // setProcess posts to the UI thread again, so progress is drawn
                                // one post later than the state switch.
                                setProcess(transferItem, percent, 1);
                                break;
                            case 4:
                                //文件接收完成
                                setView(4);
                                break;
                            case 5:

                                //文件接收失败
                                transferItem.setErrorCode(item.getErrorCode());
                                setHaveFile();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Stores the service from the binder once the binding made in onStart connects, and clears it
     * on disconnect. Calls to fileManageService need this connection to have arrived.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            fileManageService = ((XzbFileManageService.FileManageBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            // Because it is running in our same process, we should never
            // see this happen.
            fileManageService = null;
        }
    };
    private XzbFileManageService fileManageService;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(mActivity, XzbFileManageService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        // The action is the package name followed by the folder-change suffix, and it must match
        // the sender's action.
        IntentFilter intentFilter = new IntentFilter(FileParams.getPackageName() + FileParams.ACTION_FOLDER_CHANGE);
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both the download and the upload watchers are unregistered here.
        ProgressObserverManager.getInstance().removeObserver(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, downFileTransferWatcher);
        if (upFileTransferWatcher != null) {
            ProgressObserverManager.getInstance().removeObserver(Constant.TRANSFERTASKID_LIVE, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, upFileTransferWatcher);
            upFileTransferWatcher = null;
        }
        // Unbinding and unregistering pair with onStart; without a matching onStart both would
        // fail for an unknown connection or receiver.
        mActivity.unbindService(mConnection);

        mActivity.unregisterReceiver(broadcastReceiver);
    }
}
