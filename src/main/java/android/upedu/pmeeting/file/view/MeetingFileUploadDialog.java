/*
 * Shows the meeting's course file in a dialog, where the host can upload one file and other users
 * can download or open it. getFileData asks the server for the course's file list and keeps the
 * first entry. It then uses setView to pick a screen, based on isHoster and on the upload or
 * download tasks that TaskManager holds for this user, meeting group and course. Progress comes
 * back through PositionProgressObserver callbacks registered with ProgressObserverManager, and
 * these lead into setProcess on the UI thread. Start and stop commands go through
 * XzbFileManageService, which is bound in onStart, so fileManageService stays null until the
 * connection callback runs. transferItem is the current task, and the click handlers, both
 * observers and the broadcast receiver all read and replace it.
 */
package android.upedu.pmeeting.file.view;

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
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.upedu.filetransfer.bean.FileDownloadItem;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.observer.ProgressObserverManager;
import android.upedu.filetransfer.observer.PositionProgressObserver;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.greendao.FileRecord;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.net.TokenUtil;
import android.upedu.netutil.net.Utils;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.fileutils.UtilAddFile;
import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.live.file.model.CourseInfo;
import cc.evrotra.live.file.utils.Constant;
import cc.evrotra.live.file.utils.ShowUtils;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.view.MMFileUtil;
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
 * One listener serves every clickable view in the layout, and onClick tells them apart by view id;
 * the constructor casts its context, so the dialog can only be created from a MeetAndChatActivity.
 */
public class MeetingFileUploadDialog extends Dialog implements View.OnClickListener {

	/**
	 * Host activity, used for the UI thread, string resources, binding the service, registering
	 * the receiver and sendFileUploadNotice after an upload finishes.
	 */
	private MeetAndChatActivity mActivity;
	private RelativeLayout root;
	private TextView fileName;
	private TextView fileSize;
	private ProgressBar horizontalBar;
	private ImageView cancleImg;
	/** 重新上传 */

	private Button reuploadImg;
	/** 文件下载 */
	private Button downloadImg;
	private Button openFileImg;
	private ProgressBar pb_loading;
	private TextView processSize;
	private TextView processPercent;
	/** 课程id string */
	private String courseId;
	/** 课程名称 */
	private String courseName;
	private View chooseFileType;
	private ImageView iv_file_type_img;
	private ImageView iv_file_type_doc;
	private View lay_meeting_no_file;
	private View lay_meeting_trans;
	private TextView tv_tip_string;
	private View lay_meeting_file_btn_group;
	private View ll_file_reupload;
	private View ll_file_download;
	private View ll_file_open;
	/**
	 * Current task for this dialog: an active upload set by haveUploadingFile, an upload record
	 * matched by file URL, or a download record matched by file id; null makes onDownLoadClick
	 * queue a new download.
	 */
	private FileRecord transferItem; // 下载对象

	/** 是否是主持人 */
	private boolean isHoster;
	/**
	 * Rebuilt on every chooseFile call, but only the first one reaches the UtilAddFile
	 * constructor, because that object is created once.
	 */
	Dialog loadDialog;
	private UtilAddFile utilAddFile;
	/**
	 * First entry of the server file list; setHaveFile, getFileDataIsOwn, initDownLoadData,
	 * setView(4) and the default download branch all read it, so they are only reached after
	 * getFileData or a finished upload in setProcess has filled it.
	 */
	DownloadFileBean.FlieBean fileItem;

	/**
	 * Also passed as the request tag to XzbRequestVO, UtilAddFile and TokenUtil.
	 */
	private String TAG = "MeetingFileUploadDialog";

	/**
	 * courseId and courseName go into every request, task query and CourseInfo string built here,
	 * so they fix which course's file this dialog works on.
	 */
	public MeetingFileUploadDialog(@NonNull Context context, String courseId,
			String courseName) {
		super(context, R.style.memberMenuDialog);
		this.mActivity = (MeetAndChatActivity) context;
		this.courseId = courseId;
		this.courseName = courseName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate sizes the window, resets the shared have-file flag to "0" and leaves the dialog
		// in the loading state; the real state is chosen later by getFileData or a broadcast.
		super.onCreate(savedInstanceState);
		// Called before the layout is inflated; the same call is repeated whenever
		// isServiceAvailable reports the transfer service is not running.
		MMFileUtil.initFileManage(mActivity);
		root = (RelativeLayout) View.inflate(mActivity,
				R.layout.dialog_meeting_upload_file, null);
		setContentView(root);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The same immersive flags as a fullscreen meeting screen, so showing the dialog does not
		// bring back the navigation bar.
		lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
		// Fixed 294 by 212 dp window, converted to pixels.
		lp.width = StringUtil.dip2px(294f);
		lp.height = StringUtil.dip2px(212f);
		dialogWindow.setAttributes(lp);
		// 防止屏幕封闭
		dialogWindow.setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置点击外部可取消
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		// 设置没有文件
		UserStateUtil.setIsHaveUploadFile("0");
		// 初始化View
		initView();

	}

	/**
	 * Looks up each widget in the inflated root and wires the click targets, then shows state 0
	 * (spinner only) until data arrives.
	 */
	private void initView() {
		// 文件名
		fileName = (TextView) root.findViewById(R.id.upload_file_filename);
		// 文件大小
		fileSize = (TextView) root.findViewById(R.id.upload_file_size);
		// 进度条
		horizontalBar = (ProgressBar) root.findViewById(R.id.upload_file_hpb);
		// The bar works in percent, so setProcess passes values from 0 to 100.
		horizontalBar.setMax(100);
		// 取消按钮
		cancleImg = (ImageView) root.findViewById(R.id.upload_file_cancle);
		cancleImg.setOnClickListener(this);
		// 重新上传按钮
		reuploadImg = (Button) root.findViewById(R.id.upload_file_reupload);
		reuploadImg.setOnClickListener(this);
		// 文件下载按钮
		downloadImg = (Button) root.findViewById(R.id.upload_file_download);
		downloadImg.setOnClickListener(this);
		// 打开文件按钮
		openFileImg = (Button) root.findViewById(R.id.open_file_download);
		openFileImg.setOnClickListener(this);
		// 加载动画
		pb_loading = (ProgressBar) root.findViewById(R.id.pb_loading);
		// 下载多少
		processSize = (TextView) root
				.findViewById(R.id.upload_file_process_size);
		// 下载比率
		processPercent = (TextView) root
				.findViewById(R.id.upload_file_process_percent);

		// 选择文件类型的跟布局
		chooseFileType = root.findViewById(R.id.choose_file_type);
		// 上传图片
		iv_file_type_img = (ImageView) root.findViewById(R.id.iv_file_type_img);
		iv_file_type_img.setOnClickListener(this);
		// 上传文件(Word,PPT, pdf.)
		iv_file_type_doc = (ImageView) root.findViewById(R.id.iv_file_type_doc);
		iv_file_type_doc.setOnClickListener(this);
		// 无文件状态布局
		lay_meeting_no_file = root.findViewById(R.id.lay_meeting_no_file);
		// 文件显示布局
		lay_meeting_trans = root.findViewById(R.id.lay_meeting_trans);
		// 文件按钮状态
		lay_meeting_file_btn_group = root.findViewById(R.id.lay_meeting_file_btn_group);
		// 主持人重新传文件布局
		ll_file_reupload = root.findViewById(R.id.ll_file_reupload);
		// 下载文件布局
		ll_file_download = root.findViewById(R.id.ll_file_download);
		// 打开文件布局
		ll_file_open = root.findViewById(R.id.ll_file_open);
		// 提示文案
		tv_tip_string = (TextView) root.findViewById(R.id.tv_tip_string);
		// 设置页面状态
		setView(0);
	}

	/**
	 * 权限判断
	 * 
	 */
	public void setRole(boolean isHoster) {
		// Must be set before getFileData runs, since isHoster picks the branch there and the
		// buttons shown in setView cases 1, 2 and 4.
		this.isHoster = isHoster;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Reupload only switches to state 1, which for the host shows the file type chooser; the
		// existing file and task are left as they are.
		if (id == R.id.upload_file_reupload) {
			// 重新上传
			setView(1);
		} else if (id == R.id.upload_file_cancle) {
			// 取消传输文件
			deleteFile();
		} else if (id == R.id.upload_file_download) {
			// 下载文件
			onDownLoadClick();
		} else if (id == R.id.open_file_download) {
			// 打开文件
			MMFileUtil.openFile(mActivity, transferItem,
					new UtilFileOperation.OpenFileCallBack() {

						// Called when the record cannot be opened locally; it stops the download
						// group and starts this record again.
						@Override
						public void onOpenErr(FileRecord fileObj) {
							// 停止上一次下载的文件
							stopTransfer();
							// 开始下载
							startTransfer(fileObj);
						}

					});
			// The dialog closes right after the open request, whether or not the file opened.
			dismiss();
		} else if (id == R.id.iv_file_type_img) {
			// 上传文件（Img file）
			chooseFile(0);
		} else if (id == R.id.iv_file_type_doc) {
			// 上传文件（Word，PPT，Pdf）
			chooseFile(2);
		}

	}

	/**
	 * 获取数据
	 */
	public void getFileData() {
		// With no course id no request is sent; the user sees state 1 and a failure message.
		if (StringUtil.isEmpty(courseId)) {
			// 设置刷新文案
			setView(1);
			StringUtil.showMsg(mActivity,
					mActivity.getString(R.string.get_file_fail_msg));
			return;
		}
		// Starts from the shared base parameter map and adds the course, live type and the channel
		// id saved in preferences.
		Map<String, String> maps = BaseParamsMapUtil.getParamsMap();
		// 课程id
		maps.put("courseId", courseId);
		// 课程种类
		maps.put("liveType", "1");
		// 渠道id
		maps.put("channelId", SharedPreferencesUtil.getInstance().spGetString(
				"channelID"));
		maps.put("liveType", "1");
		XzbRequestVO requestVO = new XzbRequestVO(
				XzbConstantsOnline.DOWNLOAD_FILE, mActivity, maps,
				new XzbMyBaseParser<DownloadFileBean>(DownloadFileBean.class),
				TAG);
		// Forces this request to go to the network.
		requestVO.isUseLocal = false;
		XzbNetUtil.getInstance().requestData(requestVO,
				new XzbDataCallBack<DownloadFileBean>() {

					@Override
					public void onSuccess(DownloadFileBean bean) {
						// Only "0" counts as success; any other value leaves the view as it was,
						// which is the loading spinner when the call came from deleteFile or the
						// broadcast.
						if ("0".equals(bean.getSuccess())) {
							if (bean.getEntity() != null
									&& bean.getEntity().getFlieList() != null
									&& bean.getEntity().getFlieList().size() > 0) {
								// Only the first file is used, since a course meeting shows a
								// single file here.
								fileItem = bean.getEntity().getFlieList()
										.get(0);
								// 设置有文件
								UserStateUtil.setIsHaveUploadFile("1");
								// 主持人
								if (isHoster && haveUploadingFile(0)) {
									// 有要传的文件
									setFileTransferView();
								} else if (isHoster) {
									// 设置有文件
									getFileDataIsOwn();
								} else {
									// 设置有文件
									setHaveFile();
									// 初始化监听器
									initDownLoadData();
								}

							} else {
								// 设置没有文件
								UserStateUtil.setIsHaveUploadFile("0");
								// The server has no file, but a host with an active upload for
								// this course still sees its progress rather than the chooser.
								if (isHoster
										&& haveUploadingFile(0)) {
									// 有要传的文件
									setFileTransferView();
								} else {
									// 设置刷新文案
									setView(1);
								}
							}
						}

					}

					// On network failure the user sees state 1 (chooser for the host, empty notice
					// for others) and a toast.
					@Override
					public void onFail() {

						// 设置刷新文案
						setView(1);
						StringUtil
								.showMsg(
										mActivity,
										mActivity
												.getString(R.string.get_file_fail_msg));
						super.onFail();
					}

				});
	}

	/**
	 * 上传文件
	 */
	private void chooseFile(int fileType) {

		// chooseFile registers a fresh callback each time so that UtilAddFile files the upload
		// under this course's id and CourseInfo extra data; the fileType codes are 0 for images
		// and 2 for documents.
		loadDialog = ShowUtils.createLoadingDialog(mActivity, true);

		// UtilAddFile is created once and reused, so onChooseFileResume relies on chooseFile
		// having run at least once.
		if (utilAddFile == null) {
			utilAddFile = new UtilAddFile(mActivity, loadDialog, TAG,
					new TokenUtil(TAG));
		}
		utilAddFile.setCallBack(new UtilAddFile.AddFileCallBack() {

			@Override
			public void startActivityForResult(Intent intent, int requestCode) {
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
				// Folder type and file type are both the fixed value "1" for meeting uploads.
				return String.valueOf(1);
			}

			@Override
			public String getCurrentExtraData() {
				return getCourseString();
			}

			@Override
			public String getCurrentFileType() {
				return "1";
			}
		});
		// 开始上传
		utilAddFile.uploadData(fileType);
	}

	/**
	 * 获取课程String
	 * 
	 * @return
	 */
	private String getCourseString() {
		// haveUploadingFile parses each task's extra data back into a CourseInfo with Gson and
		// compares courseId, so this string is what links a stored task to this course.
		CourseInfo vo = new CourseInfo();
		vo.setCourseId(courseId);
		vo.setCourseName(courseName);
		vo.setCourseType("1");
		vo.setChannelId(SharedPreferencesUtil.getInstance()
				.spGetString("channelID"));
		vo.setLiveType("1");
		return vo.toString();
	}

	/**
	 * 判断是否有上传文件在传(false 代表没有上传，没有成功的文件true 代表有文件在上传)
	 * 
	 * @return
	 */
	private boolean haveUploadingFile(int fileType) {
		// Returns true when an active task of the given type belongs to this course, and has side
		// effects: active tasks for other courses are deleted and transferItem becomes the first
		// match. Example: active tasks for courses A, B, A while courseId is A gives two ids,
		// deletes the B task, sets transferItem to the first A task and returns true. With an
		// empty courseId nothing is kept or deleted and the result is false.
		boolean isHave = false;
		List<FileRecord> fileUploadList = TaskManager.getInstance()
				.queryActiveTasks(fileType, UserStateUtil.getUserId(), Constant.TRANSFERTASKID_MEETING);
		if (fileUploadList == null || fileUploadList.size() == 0) {
			return false;
		}

		if (fileUploadList != null) {
			List<Long> ids = new ArrayList<Long>();
			Gson gson = new Gson();
			CourseInfo courseInfo = null;

			for (FileRecord item : fileUploadList) {
				// 字符串转化对象
				courseInfo = gson.fromJson(item.getExtraData(), CourseInfo.class);
				// 判断是否是本课程的文件
				if (!StringUtil.isEmpty(courseId)) {
					// courseId is checked against each task's parsed CourseInfo, which comes from
					// its extra data.
					if (courseId.equals(courseInfo.getCourseId())) {
						ids.add(item.getId());
					} else {
						TaskManager.getInstance().deleteTask(item.getId());
					}
				}

			}
			if (ids.size() > 0) {
				// findTask reloads the full record for the first matching id, using the same type,
				// user and meeting group as the query.
				transferItem = TaskManager.getInstance().findTask(ids.get(0), fileType,
						UserStateUtil.getUserId(), Constant.TRANSFERTASKID_MEETING);
			}
			isHave = ids.size() > 0 ? true : false;
		}
		return isHave;
	}

	/**
	 * 选择图片的回调
	 * 
	 * @param resultCode
	 * @param data
	 */
	public void onChooseFileResume(int requestCode, int resultCode, Intent data) {
		// The activity must forward its onActivityResult here; the result carries the meeting task
		// group and user id so that UtilAddFile can queue the upload.
		utilAddFile
				.onActivityResult(requestCode, resultCode, data,
						Constant.TRANSFERTASKID_MEETING,
						UserStateUtil.getUserId());
	}

	/**
	 * 文件是否有传
	 */
	public void setFileTransferView() {
		// 判断service是否运行
		if (FileTransferHelper.isServiceAvailable(mActivity)) {
			// 设置view进度
			setView(3);
			if (upFileTransferWatcher == null) {
				// Position 0 marks this observer as the upload watcher, matching the upload type
				// it is registered for.
				upFileTransferWatcher = new PositionProgressObserver(0) {

					@Override
					public void update(FileRecord fileTransfer, float num) {
						// Updates for other records are ignored; the second branch calls
						// haveUploadingFile, which may set transferItem to this course's active
						// upload before the ids are compared.
						if (transferItem != null
								&& transferItem.getId().equals(
										fileTransfer.getId())) {
							// 相同
							setProcess(fileTransfer, num, 0);
						} else if (haveUploadingFile(0)
								&& transferItem.getId().equals(
										fileTransfer.getId())) {
							// 相同
							setProcess(fileTransfer, num, 0);
						}

					}
				};
				// 监听器
				ProgressObserverManager
						.getInstance()
						.addObserver(Constant.TRANSFERTASKID_MEETING, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,
								upFileTransferWatcher);
				// A paused upload is resumed only when the watcher is first registered; later
				// calls do not restart it.
				if (transferItem != null
						&& transferItem.getStatus().intValue() == FileParams.STATE_PAUSED) {
					// 开启传送
					fileManageService.startTransfer(Constant.TRANSFERTASKID_MEETING, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,
							transferItem);
				}
			}
		} else {
			// When the service is missing, the view keeps its previous state; the service is
			// started and the user is told to retry.
			MMFileUtil.initFileManage(mActivity);
			cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity,
					mActivity.getString(R.string.text_fileservice_norunning));
		}

	}

	/**
	 * 设置文件布局
	 */
	private void setHaveFile() {
		// Looks for an upload record whose suffix matches the server file URL for this course.
		// transferItem becomes that record or null, and the dialog shows state 2 with the server's
		// name and size.
		List<FileRecord> fileUploadList = TaskManager
				.getInstance()
				.queryTasksWithSuffix(fileItem.getFileUrl(),
						FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,
						UserStateUtil.getUserId(),
						Constant.TRANSFERTASKID_MEETING, courseId);
		if (fileUploadList != null && fileUploadList.size() > 0) {
			transferItem = fileUploadList.get(0);
		} else {
			transferItem = null;
		}
		// 设置转换
		setView(2);

		fileName.setText(fileItem.getFileName());
		fileSize.setText(mActivity.getString(R.string.file_size)
				+ MMFileUtil.getFileSize(fileItem.getFileSize()));
	}

	/**
	 * 设置进度
	 * 
	 * @param fileTransfer
	 * @param num
	 * @param fileType
	 */
	private void setProcess(final FileRecord fileTransfer, final float num,
			final int fileType) {
		// Posted to the UI thread because observer callbacks update views here.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A paused record is deleted from TaskManager and nothing is drawn, so pausing a
				// transfer shown here removes its task.
				if (fileTransfer.getStatus().intValue() == FileParams.STATE_PAUSED) {
					TaskManager.getInstance().deleteTask(fileTransfer.getId());
					Log.e("File", mActivity.getString(R.string.file_has_delete));
					return;
				}

				fileName.setText(fileTransfer.getFileName());
				fileSize.setText(mActivity.getString(R.string.file_size)
						+ MMFileUtil.getFileSize(fileTransfer.getFileSize()));

				// Completion fills the bar. For uploads (fileType 0) it also copies the finished
				// record into fileItem, so that setView(4) can show it and later opens find it,
				// sets the have-file flag and tells the room to refresh. Downloads pass 1 and only
				// get the toast and the full bar.
				if (fileTransfer.getStatus().intValue() == FileParams.STATE_DONE) {
					StringUtil.showMsg(mActivity, mActivity
							.getString(R.string.transmission_completion));
					processSize.setText(MMFileUtil.getFileSize(fileTransfer
							.getFileSize()) + "/" + MMFileUtil.getFileSize(fileTransfer.getFileSize()));
					processPercent.setText("100%");

					horizontalBar.setProgress(100);
					// 完成文件上传
					if (fileType == 0) {
						// 要传的文件大小
						if (fileItem == null) {
							// FlieBean is an inner class, so a new outer DownloadFileBean is
							// needed to create it.
							fileItem = new DownloadFileBean().new FlieBean();
						}
						fileItem.setFileName(fileTransfer.getFileName());
						// 文件大小
						fileItem.setFileSize(fileTransfer.getFileSize());
						// 文件id
						fileItem.setFileId(String.valueOf(fileTransfer.getFileKey()));
						// 设置有文件
						UserStateUtil.setIsHaveUploadFile("1");
						setView(4);
						if (null != mActivity) {
							//发送刷新课程文件信息
							mActivity.sendFileUploadNotice();
						}
					}
					return;

				} else if (fileTransfer.getStatus().intValue() == 5) {
					StringUtil.showMsg(mActivity, mActivity
							.getString(R.string.transmission_fail));
				} else if (fileTransfer.getStatus().intValue() == 3) {
					return;
				}
				// num is the amount transferred so far; it is shown against the total size and
				// turned into the bar percentage by MMFileUtil.getPercent.
				processSize.setText(MMFileUtil.getFileSize(String.valueOf(num))
						+ "/" + MMFileUtil.getFileSize(fileTransfer.getFileSize()));
				int process = MMFileUtil.getPercent(num, fileTransfer.getFileSize());
				processPercent.setText(String.valueOf(process) + "%");

				horizontalBar.setProgress(process);
			}
		});

	}

	/**
	 * 取消上传文件
	 */
	private void deleteFile() {
		// With no current task nothing happens.
		if (transferItem == null) {
			return;
		}
		// 停止传输文件
		if (isHoster && TaskManager.getInstance().findTask(transferItem.getId(), FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,
				UserStateUtil.getUserId(), Constant.TRANSFERTASKID_MEETING) != null) {
			fileManageService.stopTransfer(Constant.TRANSFERTASKID_MEETING, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, transferItem);
		} else {
			fileManageService.stopTransfer(Constant.TRANSFERTASKID_MEETING, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, transferItem);
		}
		// 设置view
		// 如果是主持人就去添加文件
		if (isHoster && fileItem == null) {
			setView(1);
		} else {
			setView(0);
			// The Handler is bound to the calling thread's looper; here that is the UI thread of
			// the click.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 获取数据
					getFileData();
				}
			}, 500);

		}

	}

	/**
	 * 根据要设置view
	 * 
	 * @param type
	 *            1表示出入addFile 2，表示文件已经存在
	 */
	private void setView(int type) {
		// Screen states: 0 loading, 1 add file or empty notice, 2 server file present, 3 transfer
		// in progress, 4 local file ready to open, 5 upload failed, 6 download failed. Each case
		// sets only the views it names; any other view keeps the visibility left by the previous
		// call.
		switch (type) {
		case 1: // 添加文件
			// 加载动画隐藏
			pb_loading.setVisibility(View.GONE);
			// 选择类型的布局隐藏
			chooseFileType.setVisibility(View.GONE);
			// 没有文件的布局隐藏
			lay_meeting_no_file.setVisibility(View.GONE);
			// 按钮组隐藏
			lay_meeting_file_btn_group.setVisibility(View.GONE);
			// 如果是主持人需要显示选择文件类型
			if (isHoster) {
				// 显示主持人选择文件类型界面
				chooseFileType.setVisibility(View.VISIBLE);
			} else {
				// 非主持人显示no_data
				lay_meeting_no_file.setVisibility(View.VISIBLE);
			}
			break;
		case 2: // 转换成文件布局
			// 加载动画隐藏
			pb_loading.setVisibility(View.GONE);
			// 传输布局显示
			lay_meeting_trans.setVisibility(View.VISIBLE);
			// 文件信息显示
			fileSize.setVisibility(View.VISIBLE);
			// 文件进度条隐藏
			horizontalBar.setVisibility(View.GONE);
			// 取消按钮
			cancleImg.setVisibility(View.GONE);

			// 重新上传
			ll_file_reupload.setVisibility(View.GONE);
			// 设置文件名
			fileName.setVisibility(View.VISIBLE);
			// 下载完成文件
			ll_file_open.setVisibility(View.GONE);
			// 下载文件
			ll_file_download.setVisibility(View.GONE);
			// 进度条隐藏
			processSize.setVisibility(View.GONE);
			processPercent.setVisibility(View.GONE);

			chooseFileType.setVisibility(View.GONE);
			lay_meeting_no_file.setVisibility(View.GONE);
			// In state 2 the host gets reupload and download buttons with a warning that
			// reuploading replaces the file; others get download only.
			lay_meeting_file_btn_group.setVisibility(View.VISIBLE);
			if (isHoster) {
				ll_file_reupload.setVisibility(View.VISIBLE);
				ll_file_download.setVisibility(View.VISIBLE);
				tv_tip_string.setText(R.string.reupload_will_change_file);
			} else {
				ll_file_download.setVisibility(View.VISIBLE);
				tv_tip_string.setText(R.string.on_myfile_look_allfile);
			}
			break;
		case 3: // 文件准备上传等进度中
			// 加载动画隐藏
			pb_loading.setVisibility(View.GONE);
			// 文件传输布局显示
			lay_meeting_trans.setVisibility(View.VISIBLE);

			// The upload drawable is set every time state 3 is entered, which replaces the failure
			// drawable that states 5 and 6 put in place.
			horizontalBar.setProgressDrawable(mActivity.getResources()
					.getDrawable(R.drawable.upload_progressbar_bg));
			horizontalBar.setVisibility(View.VISIBLE);

			cancleImg.setVisibility(View.VISIBLE);
			// 前置布局都隐藏
			chooseFileType.setVisibility(View.GONE);
			lay_meeting_no_file.setVisibility(View.GONE);
			lay_meeting_file_btn_group.setVisibility(View.GONE);

			// 显示：进度条 size和百分比
			processSize.setVisibility(View.VISIBLE);
			processPercent.setVisibility(View.VISIBLE);
			// Progress text and bar restart at zero; the next observer update fills them in.
			processPercent.setText("0%");
			horizontalBar.setProgress(0);
			break;
		case 4: //  文件上传完成
			 //加载动画隐藏
			pb_loading.setVisibility(View.GONE);
			//files数据显示
			lay_meeting_trans.setVisibility(View.VISIBLE);
			// 文件信息显示
			fileSize.setVisibility(View.VISIBLE);
			// 文件进度条隐藏
			horizontalBar.setVisibility(View.GONE);
			// 取消按钮
			cancleImg.setVisibility(View.GONE);
			// 设置文件名
			fileName.setVisibility(View.VISIBLE);
			// 进度条隐藏
			processSize.setVisibility(View.GONE);
			processPercent.setVisibility(View.GONE);
			//按钮组布局
			chooseFileType.setVisibility(View.GONE);
			lay_meeting_no_file.setVisibility(View.GONE);
			//设置显示
			lay_meeting_file_btn_group.setVisibility(View.VISIBLE);
			//下载按钮隐藏
			ll_file_download.setVisibility(View.GONE);
			// Both roles can open the local file; only the host can also replace it.
			if (isHoster) {
				ll_file_reupload.setVisibility(View.VISIBLE);
				ll_file_open.setVisibility(View.VISIBLE);
			} else {
				ll_file_open.setVisibility(View.VISIBLE);
			}

			// 设置文件名
			fileName.setText(fileItem.getFileName());
			fileSize.setText(mActivity.getString(R.string.file_size)
					+ MMFileUtil.getFileSize(fileItem.getFileSize()));
			break;
		case 0://加载等待中
			// 加载动画显示
			pb_loading.setVisibility(View.VISIBLE);
			// 文件传输布局隐藏
			lay_meeting_trans.setVisibility(View.GONE);
			// 前置布局都隐藏
			chooseFileType.setVisibility(View.GONE);
			lay_meeting_no_file.setVisibility(View.GONE);
			lay_meeting_file_btn_group.setVisibility(View.GONE);
			break;
		case 5: // 上传失败
			// Failure states change only the bar's drawable and the button row; the bar's
			// visibility and value stay as they were.
			horizontalBar.setProgressDrawable(mActivity.getResources()
					.getDrawable(R.drawable.upload_progressbar_bg_fial));
			lay_meeting_file_btn_group.setVisibility(View.VISIBLE);
			ll_file_reupload.setVisibility(View.VISIBLE);
			ll_file_open.setVisibility(View.GONE);
			ll_file_download.setVisibility(View.GONE);
			break;
		case 6: // 下载失败
			horizontalBar.setProgressDrawable(mActivity.getResources()
					.getDrawable(R.drawable.upload_progressbar_bg_fial));
			lay_meeting_file_btn_group.setVisibility(View.VISIBLE);
			ll_file_download.setVisibility(View.VISIBLE);
			ll_file_reupload.setVisibility(View.GONE);
			ll_file_open.setVisibility(View.GONE);
			// The download label switches to the retry text, and no case of setView changes it
			// back.
			downloadImg.setText(mActivity.getString(R.string.file_downlaod_again));
			break;
		default:
			break;
		}
	}

	/**
	 * 获取hote文件信息
	 */
	protected void getFileDataIsOwn() {
		// 获取文件上传队列
		List<FileRecord> fileUploadList = TaskManager
				.getInstance()
				.queryTasksWithSuffix(fileItem.getFileUrl(),
						FileParams.TransferType.TRANSFERTYPE_UPLOAD.value,
						UserStateUtil.getUserId(),
						Constant.TRANSFERTASKID_MEETING, courseId);
		if (fileUploadList != null && fileUploadList.size() > 0) {
			transferItem = fileUploadList.get(0);
			setView(4);
		} else {
			// 设置有文件
			setHaveFile();
			// 初始化下载信息
			initDownLoadData();
		}
	}

	/**
	 * 初始化下载等信息
	 */
	protected void initDownLoadData() {
		// Matches the download task by server file id. State -1 stands for no task, and
		// transferItem is replaced by the download record or null, overriding what setHaveFile
		// just set. Status 1 registers the download watcher, status 4 checks the file on disk,
		// status 5 runs setHaveFile again, and any other status leaves state 2.
		List<FileRecord> fileDownloadList = TaskManager
				.getInstance()
				.queryTasksByKeyAndType(fileItem.getFileId(),
						FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
						UserStateUtil.getUserId(),
						Constant.TRANSFERTASKID_MEETING);

		// 文件下载
		int state = -1;
		if (fileDownloadList != null && fileDownloadList.size() > 0) {
			state = fileDownloadList.get(0).getStatus()
					.intValue();
			transferItem = fileDownloadList.get(0);
		} else {
			transferItem = null;
		}
		switch (state) {
		case 1:
			// 添加下载监听器
			ProgressObserverManager
					.getInstance()
					.addObserver(Constant.TRANSFERTASKID_MEETING,
							FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
							downFileTransferWatcher);
			break;
		case 4:
			// A finished task only counts if the file still exists at its built storage path;
			// otherwise the record is set back to waiting and saved, and the view stays in state
			// 2.
			String path = FileTransferHelper.buildStoragePath(
					transferItem.getFileName(),
					transferItem.getFileType(),
							transferItem.getStorageType());
			File f = new File(path);
			if (f.exists() && f.isFile()) {
				setView(4);
			} else {
				transferItem.setStatus(FileParams.STATE_WAITING);
				TaskManager.getInstance().saveTask(transferItem);
			}
			break;
		case 5:
			// setHaveFile redraws state 2 and also replaces transferItem with the upload lookup
			// result.
			setHaveFile();
			break;
		default:
			break;
		}

	}

	/**
	 * 下载的监听器
	 */
	private PositionProgressObserver downFileTransferWatcher = new PositionProgressObserver(-1) {

		@Override
		public void update(final FileRecord fileObj,
				final float process) {
			if (transferItem == null
					|| !transferItem.getId().equals(fileObj.getId())) {
				return;
			}
			transferItem = fileObj;
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Statuses 1 to 3 show the progress view with fileType 1, so a finished
					// download never takes the upload completion branch in setProcess; status 4
					// shows the open state and status 5 keeps the error code and returns to state
					// 2.
					switch (fileObj.getStatus()) {
					case 1:
						setView(3);
						setProcess(transferItem, process, 1);
						break;
					// 下载中
					case 2:
						setView(3);
						setProcess(transferItem, process, 1);
						break;
					case 3:
						setView(3);
						setProcess(transferItem, process, 1);
						break;
					// 下载完成
					case 4:
						setView(4);
						break;
					// 下载失败
					case 5:
						// 进行文件显示
						transferItem.setErrorCode(fileObj.getErrorCode());
						setHaveFile();
						break;
					default:
						break;
					}

				}
			});

			return;
		}
	};

	/**
	 * Created in setFileTransferView and cleared by release; while it is null no upload observer
	 * is registered.
	 */
	PositionProgressObserver upFileTransferWatcher;

	/**
	 * 点击下载
	 */
	public void onDownLoadClick() {
		// Without the running transfer service nothing is queued; the service is started and the
		// user is asked to retry.
		if (!FileTransferHelper.isServiceAvailable(mActivity)) {
			MMFileUtil.initFileManage(mActivity);
			cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity,
					mActivity.getString(R.string.text_fileservice_norunning));
			return;
		}
		// 文件下载
		int state = transferItem != null ? transferItem.getStatus()
				.intValue() : -1;
		// Statuses 0 to 3 show progress, register the download watcher and restart the same
		// record.
		switch (state) {
		case 0:
		case 1:
		case 2:
		case 3:
			setView(3);
			ProgressObserverManager
					.getInstance()
					.addObserver(Constant.TRANSFERTASKID_MEETING,
							FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
							downFileTransferWatcher);
			changeTransfer(transferItem);
			break;
		case 4:
			setView(4);
			break;
		case 5:

			// Error codes 0 and 4 retry the download; codes 1 to 3 each show their own message and
			// start nothing.
			switch (transferItem.getErrorCode()) {
			case 0:
			case 4:
				changeTransfer(transferItem);
				break;
			case 1:
				cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity,
						mActivity.getString(R.string.text_file_notexist));
				break;
			case 2:
				cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity,
						mActivity.getString(R.string.text_file_notreadable));
				break;
			case 3:
				cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity,
						mActivity.getString(R.string.text_address_notexist));
				break;
			default:
				break;
			}
			break;

		default:
			List<FileDownloadItem> fileObjects = new ArrayList<FileDownloadItem>();
			// The server file entry is turned into a download item and queued in the meeting
			// group, with the course name and CourseInfo string attached. This is the extra data
			// that haveUploadingFile later parses.
			FileDownloadItem fileObject = MMFileUtil.transformFileData(fileItem);
			fileObjects.add(fileObject);
			setView(3);
			ProgressObserverManager
					.getInstance()
					.addObserver(Constant.TRANSFERTASKID_MEETING,
							FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
							downFileTransferWatcher);
			// 开始下载
			FileTransferHelper.getInstance().queueDownload(
					fileObjects,
					String.valueOf(1),
					courseName, Constant.TRANSFERTASKID_MEETING, true,
							getCourseString(), FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value,
					true);

			break;
		}
	}

	/**
	 * 开始下载
	 */
	private void startTransfer(FileRecord fileObj) {
		// Uses the bound service, so it needs onStart's binding to have connected first.
		fileManageService.startTransfer(Constant.TRANSFERTASKID_MEETING,
				FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, fileObj);
	}

	/**
	 * 停止下载
	 */
	private void stopTransfer() {
		// Stops the download group without naming a record, unlike the upload stop calls, which
		// pass transferItem.
		fileManageService.stopTransfer(Constant.TRANSFERTASKID_MEETING,
				FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
	}

	/**
	 * 停止上传
	 */
	private void stopUpload() {
		// Stops the upload of transferItem through the bound service.
		fileManageService.stopTransfer(Constant.TRANSFERTASKID_MEETING, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, transferItem);
	}

	/**
	 * 更改下载状态
	 */
	private void changeTransfer(final FileRecord fileObj) {
		// Null records and an offline device stop here, the latter with a message; otherwise the
		// record is marked active, the previous download is stopped and then this record is
		// started.
		if (fileObj == null) {
			return;
		}
		if (!Utils.hasConnectedNetwork(mActivity)) {
			cc.evrotra.xiaozhibo.utils.ShowUtils.showMsg(mActivity,
					mActivity.getString(R.string.not_net_work));
			return;
		}
		// 强制更换转换器
		fileObj.setActive(true);
		// 停止上一次下载的文件
		stopTransfer();
		// 开始下载修改数据
		startTransfer(fileObj);
	}

	/**
	 * 服务器连接
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// fileManageService is set only here and cleared on disconnect, so every start or stop
		// call depends on this connection being live.
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			fileManageService = ((XzbFileManageService.FileManageBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			fileManageService = null;
		}

	};
	/**
	 * Null until the service connects and again after it disconnects.
	 */
	private XzbFileManageService fileManageService;
	// 广播
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// The refresh action shows the spinner and refetches after 500 ms. Any other action is a
		// folder change: a host with an active upload checks whether the "ids" list contains
		// transferItem, and otherwise haveUploadingFile(1) is run for its side effects on type-1
		// tasks and transferItem.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收刷新的广播
			if (intent.getAction() != null
					&& "file.update.broadcast".equals(intent.getAction())) {
				// 设置刷新
				setView(0);
				// 获取数据
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getFileData();
					}
				}, 500);
				return;
			}

			if (isHoster && haveUploadingFile(0)) {
				@SuppressWarnings("unchecked")
				List<Long> ids = (List<Long>) intent
						.getSerializableExtra("ids");
				if (ids == null) {
					return;
				}
				// transferItem is set by the haveUploadingFile call in the condition above.
				if (ids.contains(transferItem.getId())) {
					setFileTransferView();
				}
			} else {
				haveUploadingFile(1);
			}
			return;

		}
	};

	@Override
	protected void onStart() {
		// Each onStart binds the service and registers the receiver, and onStop undoes both, so
		// every show and hide cycle stays balanced.
		super.onStart();
		// 绑定服务
		Intent intent = new Intent(mActivity, XzbFileManageService.class);
		mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// 广播
		IntentFilter upFilter = new IntentFilter(FileParams.getPackageName()
				+ FileParams.ACTION_FOLDER_CHANGE);
		upFilter.addAction("file.update.broadcast");
		// One receiver listens for both the package-prefixed folder change action and the refresh
		// action.
		mActivity.registerReceiver(broadcastReceiver, upFilter);
	}

	@Override
	protected void onStop() {
		// Only the download watcher is removed here; the upload watcher stays registered until
		// release.
		super.onStop();
		// 取消监听
		ProgressObserverManager.getInstance().removeObserver(Constant.TRANSFERTASKID_MEETING,
				FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
				downFileTransferWatcher);

		mActivity.unbindService(mConnection);

		mActivity.unregisterReceiver(broadcastReceiver);
	}

	/** The upload watcher outlives a closed dialog, so a finished upload still tells the room; the room releases it when it ends. */
	public void release() {
		// After this, the next setFileTransferView call registers a new upload watcher.
		ProgressObserverManager.getInstance().removeObserver(Constant.TRANSFERTASKID_MEETING, FileParams.TransferType.TRANSFERTYPE_UPLOAD.value, upFileTransferWatcher);
		upFileTransferWatcher = null;
	}

}
