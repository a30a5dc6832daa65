/*
 * Binds finished-download FileRecord rows for a RecyclerView, keeping its own copy of the records
 * in the inherited list. The constructor and upData both copy the caller's records.
 * onCreateViewHolder inflates the layout set through setResId into a MyViewHolder, and
 * onBindViewHolder fills that holder in setView before handing over to the superclass binding.
 * Each row shows the name, finish time, size and a type icon, plus a source line when the record's
 * extra JSON names a course.
 */
package cc.evrotra.xiaozhibo.file;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.greendao.FileRecord;
import android.upedu.netutil.net.JsonParserException;
import android.upedu.netutil.net.Parser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFileAdapter extends AbsRecyclerViewAdapter {

	private int type;
	private ChangeTransfer changeTransfer;
	private Parser<FileExtraData> parser;

	public interface ChangeTransfer {
		void stopTransfer(FileRecord fileRecord);

		void startTransfer(FileRecord fileRecord);

		void changeNum(String courseIdandType);
	}

	/**
	 * A null fileList gives an empty adapter. Because the list is copied, later changes to the
	 * caller's list are not seen until upData is called.
	 */
	public DownLoadFileAdapter(Context context, List<FileRecord> fileList) {
		this.context = context;
		list = new ArrayList<FileRecord>();
		if (fileList != null) {
			list.addAll(fileList);
		}
		setResId(R.layout.download_file_item);
		// Created once and reused for every bind.
		parser = new Parser<FileExtraData>(FileExtraData.class);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
		// 实例化viewholder
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// setView fills the row before super.onBindViewHolder runs.
		setView((MyViewHolder) holder, position, false);
		super.onBindViewHolder(holder, position);
	}

	private void setView(MyViewHolder holder1, int position, boolean isChanged) {
		
		FileRecord fileRecord = (FileRecord) list.get(position);
		holder1.tvFileTime.setText(fileRecord.getFinishTime());
		holder1.tvFileTime.setVisibility(View.VISIBLE);
		// Starts as the "unknown" string. If the record has no size, the local file at the storage
		// path is measured instead, and the string stays unknown when that path is missing or not
		// a regular file. A stored size such as "1024" is parsed to 1024.0 before formatting.
		String fileSize = context.getString(R.string.unknown);
		if (StringUtil.isEmpty(fileRecord.getFileSize())) { // 记录中没有大小时读取本地文件的大小
			String path = FileTransferHelper.buildStoragePath(fileRecord.getFileName(),
					fileRecord.getFileType(), fileRecord.getStorageType());
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				fileSize = StringUtil.FormetFileSize(file.length());
			}
		} else {
			fileSize = StringUtil.FormetFileSize(Double.valueOf(fileRecord.getFileSize()));
		}
		
		holder1.tvFileSize.setText(fileSize);
		holder1.tvFileName.setText(fileRecord.getFileName());
		holder1.ivFileAvatar.setImageResource(UtilFileOperation.getInstance()
				.getFilePreviewIconId(FileTransferHelper.getInstance().toTypeName(fileRecord.getFileType()), fileRecord.getFileName()));
		
		FileExtraData extraData = null;
		// A parse failure is printed and then treated as absent extra data, which hides the source
		// line.
		try {
			extraData = parser.parseJSON(fileRecord.getExtraData());
		} catch (JsonParserException e) {
			e.printStackTrace();
		}
		// Visibility is set in both branches because holders are recycled; a source line left
		// visible by an earlier row must be hidden here.
		if (extraData == null || StringUtil.isEmpty(extraData.courseName)) {
			holder1.tvFileSource.setVisibility(View.GONE);
		} else {
			holder1.tvFileSource.setText(context.getString(R.string.source) + extraData.courseName);
			holder1.tvFileSource.setVisibility(View.VISIBLE);
		}
	}

	public void upData(List<FileRecord> fileNameList) {

		// A null argument keeps the current rows but still triggers a full redraw.
		if (fileNameList != null) {
			list.clear();
			list.addAll(fileNameList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Looks up the row's views once when the row is inflated, so binding does no view searches.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {

		public final ImageView ivFileAvatar;
		public final TextView tvFileName;
		public final TextView tvFileSize;
		public final TextView tvFileTime;
		public final TextView tvFileSource;

		public MyViewHolder(View view) {
			super(view);
			
			ivFileAvatar = (ImageView) view.findViewById(R.id.iv_file_avatar);
			tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
			tvFileSize = (TextView) view.findViewById(R.id.tv_file_size);
			tvFileTime = (TextView) view.findViewById(R.id.tv_file_time);
			tvFileSource = (TextView) view.findViewById(R.id.tv_file_source);
		}
	}

	/**
	 * The shape the parser maps extraData JSON into; only courseName is read by this adapter.
	 */
	public class FileExtraData {
		public String courseId;
		public String courseType;
		public String courseName;

	}
}
