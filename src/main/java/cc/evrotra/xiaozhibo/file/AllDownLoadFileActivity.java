/*
 * Lists the current user's finished downloads under two tabs and lets the user open one file or
 * clear them all. initView binds the views, initListener routes their clicks to onClick, and
 * initData does the loading: it refills allFile from both transfer-task ids, refills fileList for
 * the tab chosen by currentPage, then builds a fresh DownLoadFileAdapter over fileList. Each tab
 * switch and each clear-all reruns initData, so both lists are rebuilt from TaskManager each time
 * rather than patched. Opening and deleting both find a file on disk through
 * FileTransferHelper.buildStoragePath, from the record's name, type and storage type.
 */
package cc.evrotra.xiaozhibo.file;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.greendao.FileRecord;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.live.file.utils.Constant;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.BaseActivity;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllDownLoadFileActivity extends BaseActivity {

	private LinearLayout llBack;
	private TextView tvTitle;
	private TextView tvRight;
	private RecyclerView rcFileList;
	private DownLoadFileAdapter adapter;
	private TextView tab_tv_left;
	private TextView leftLine;
	private TextView tab_tv_right;
	private TextView rightLine;
	private Dialog loadingDialog;
	private LinearLayout llNoDataRoot;
	private final int DOWNLOAD_FILE_RESULTCODE = 1000;

	/**
	 * Holds the records shown for the selected tab. processData creates it on first use and
	 * afterwards clears and refills it in place, so it stays the same object across tab switches.
	 */
	List<FileRecord> fileList;
	/**
	 * Can hold records while fileList is empty, because it spans both tabs; this is why clear-all
	 * checks this list and not fileList.
	 */
	private List<FileRecord> allFile = new ArrayList<FileRecord>();

	/**
	 * Only 0 (left tab) and 1 (right tab) are assigned here or in onClick, and the screen starts
	 * on the left tab.
	 */
	private int currentPage = 0; // 当前页数

	private int transferTaskId;

	@Override 
	protected void initView() {
		setContentView(R.layout.activity_download_file_list);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		tvRight = (TextView) findViewById(R.id.tv_next);
		tvTitle = (TextView) findViewById(R.id.tv_title_2);
		tvTitle.setText(R.string.downloaded_file);

		rcFileList = (RecyclerView) findViewById(R.id.rc_file_list);
		rcFileList.setLayoutManager(new LinearLayoutManager(this));

		tab_tv_left = (TextView) findViewById(R.id.tab_tv_left);
		leftLine = (TextView) findViewById(R.id.tab_line_left);
		tab_tv_right = (TextView) findViewById(R.id.tab_tv_right);
		rightLine = (TextView) findViewById(R.id.tab_line_right);
		// Created once and reused by every initData call.
		loadingDialog = ShowUtils.createLoadingDialog(context, true);
		llNoDataRoot = (LinearLayout) findViewById(R.id.ll_no_data_root);
		ImageView ivNoDataTip = (ImageView) findViewById(R.id.iv_nodata_tip);
		ivNoDataTip.setImageResource(R.drawable.ic_filelist_nodata);
		TextView tvNoDataTip = (TextView) findViewById(R.id.tv_no_data_tip);
		tvNoDataTip.setText(getString(R.string.text_filelist_nodata));
		tvRight.setText(getString(R.string.text_clear));
	}

	@Override
	protected void initListener() {
		llBack.setOnClickListener(this);
		tab_tv_left.setOnClickListener(this);
		tab_tv_right.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The dialog is shown here and dismissed at the end of this same call, with no
		// asynchronous step in between; the isShowing checks keep show and dismiss from being
		// repeated.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// Runs on every load, so clear-all sees both tabs' records even when only one tab has been
		// viewed.
		quryAllFiles();

		// The left tab queries transfer-task id 3 and the right tab 4. This must be set before
		// processData, which queries with it.
		transferTaskId = currentPage == 0 ? Constant.TRANSFERTASKID_LIVE : Constant.TRANSFERTASKID_MEETING;
		processData();

		// The empty-state view is shown only when the selected tab has no finished records.
		llNoDataRoot.setVisibility(fileList.size() == 0 ? View.VISIBLE : View.GONE);
		// A new adapter is built on each load, and its constructor copies fileList. Clicks index
		// into fileList by position; this matches the adapter's rows because both are filled
		// within this same call.
		adapter = new DownLoadFileAdapter(this, fileList);
		rcFileList.setAdapter(adapter);
		adapter.setOnItemClickLitener(new AbsRecyclerViewAdapter.OnItemClickLitener() {

			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onItemClick(View view, int position) {
				FileRecord fileRecord = fileList.get(position);
				UtilFileOperation.getInstance().openFile(AllDownLoadFileActivity.this,
						FileTransferHelper.buildStoragePath(fileRecord.getFileName(),
								fileRecord.getFileType(), fileRecord.getStorageType()),
						fileRecord.getFileType());

			}
		});

		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	@Override
	public void onClick(View id) {
		if (id.getId() == R.id.ll_back) {
			finish();
		} else if (id.getId() == R.id.tab_tv_left) {
			// Tapping the tab that is already selected does nothing. Otherwise the colours and
			// underline swap, currentPage changes, and initData reloads for the new tab.
			if (currentPage != 0) {

				tab_tv_left.setTextColor(getResources().getColor(R.color.btn_blue));
				tab_tv_right.setTextColor(getResources().getColor(R.color.color_333333));
				leftLine.setVisibility(View.VISIBLE);
				rightLine.setVisibility(View.GONE);
				currentPage = 0;
				initData();
			}
		} else if (id.getId() == R.id.tab_tv_right) {
			if (currentPage != 1) {

				tab_tv_right.setTextColor(getResources().getColor(R.color.btn_blue));
				tab_tv_left.setTextColor(getResources().getColor(R.color.color_333333));
				leftLine.setVisibility(View.GONE);
				rightLine.setVisibility(View.VISIBLE);
				currentPage = 1;
				initData();
			}
		} else if (id.getId() == R.id.tv_next) {
			// Checks allFile, which covers both tabs, so clearing still proceeds when the visible
			// tab is empty but the other is not.
			if (allFile.size() == 0) {
				ShowUtils.showMsg(context, getString(R.string.no_file_data));
				return;
			}
			ShowUtils.showClearFilesTip(AllDownLoadFileActivity.this,
					context.getResources().getString(R.string.text_clear_file_title) + "\n"
							+ context.getResources().getString(R.string.text_clear_file_message),
					new ShowUtils.ConfirmCancleBackCall() {

						@Override
						public void confirmOperation() {
							int failCount = 0;

							TaskManager manager = TaskManager.getInstance();

							// A failed delete is counted, but the task record is removed anyway,
							// so the file leaves the list either way. File.delete also returns
							// false for a file that is already missing. For example, with 3
							// records and 1 failed delete, failCount is 1, the failure message
							// shows, and all 3 tasks are deleted.
							for (FileRecord file : allFile) {
								String filePath = FileTransferHelper.buildStoragePath(file.getFileName(),
										file.getFileType(), file.getStorageType());
								File tmpFile = new File(filePath);
								if (!tmpFile.delete()) {
									failCount++;
								}
								manager.deleteTask(file.getId());
							}

							ShowUtils.showMsg(context, failCount != 0 ? getString(R.string.clear_file_fail)
									: getString(R.string.clear_file_success));
							// Reloads both lists and rebuilds the adapter so that the cleared
							// records disappear.
							initData();
						}

						@Override
						public void cancleOperation() {

						}
					});
		}
	}

	/**
	 * Refills fileList in place for the current transferTaskId, keeping only records with status 4. A
	 * null query result leaves the list empty.
	 */
	private void processData() {
		List<FileRecord> fileRecords = TaskManager.getInstance().queryTasksSorted(
				FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(), transferTaskId);

		if (fileList == null) {
			fileList = new ArrayList<FileRecord>();
		} else {
			fileList.clear();
		}
		if (fileRecords != null) {
			for (FileRecord fileRecord : fileRecords) {
				if (fileRecord.getStatus() == FileParams.STATE_DONE) {
					fileList.add(fileRecord);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Collects status-4 download records for transfer-task ids 4 and 3 into allFile. That list drives
	 * clear-all regardless of the selected tab.
	 */
	private void quryAllFiles() {
		// Records for the meeting id are added first, then those for the live id; the clear-all
		// loop deletes them in that order.
		List<FileRecord> results = TaskManager.getInstance().queryTasksSorted(
				FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(),
				Constant.TRANSFERTASKID_MEETING);
		// 清空查询到的所有记录
		allFile.clear();

		if (results != null) {
			for (FileRecord fileRecord : results) {
				if(fileRecord.getStatus()==FileParams.STATE_DONE){
					allFile.add(fileRecord);
				}
			}
		}

		results = TaskManager.getInstance().queryTasksSorted(
				FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(),
				Constant.TRANSFERTASKID_LIVE);

		if (results != null) {
			for (FileRecord fileRecord : results) {
				if(fileRecord.getStatus()==FileParams.STATE_DONE){
					allFile.add(fileRecord);
				}
			}
		}

	}
}
