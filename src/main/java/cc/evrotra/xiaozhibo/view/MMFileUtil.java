/*
 * Static helpers between server file beans and the file-transfer library. transformFileData copies
 * a bean into a FileDownloadItem, and getPercent and getFileSize turn string values into progress
 * numbers and size text. initFileManage starts the transfer service when it is not running, and
 * openFile opens a stored FileRecord, handling it by transfer type.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Activity;
import android.upedu.filetransfer.bean.FileDownloadItem;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.filetransfer.utils.PrefsManager;
import android.upedu.greendao.FileRecord;

import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class MMFileUtil {

	/**
	 * 绑定文件数据到FileDownloadItem
	 */
	public static FileDownloadItem transformFileData(DownloadFileBean.FlieBean fb) {
		FileDownloadItem item = new FileDownloadItem();
		item.fileId = fb.getFileId();
		item.fileName = fb.getFileName();
		item.fileSize = fb.getFileSize();
		item.fileType = fb.getFileType();
		item.url = fb.getFileUrl();
		item.fileMd5 = fb.getMd5Str();
		return item;
	}

	/**
	 * Multiplies percent by 100, divides by the parsed total and truncates, so 250 with "1000"
	 * gives 25. A percent of -1 or a null total returns 0, and a non-numeric total throws
	 * NumberFormatException.
	 */
	public static int getPercent(float percent, String countSize) {
		if (percent == -1||countSize == null)
			return 0;
		return  (int) ((percent * 100) / Float.valueOf(countSize));

	}

	public static String getFileSize(String fileSize) {
		// Negative sizes are clamped to 0 before formatting, and non-numeric input throws.
		double size = Float.valueOf(fileSize) < 0 ? 0 : Float
				.valueOf(fileSize);
		fileSize = StringUtil.FormetFileSize(size);
		return fileSize;
	}
	public static void initFileManage(Activity activity) {
		// The fileServiceOfNoWIFI preference is set to true on every call, before the service
		// check; a start result of 2 shows the text_nonet_filetransfer message.
		PrefsManager.getInstance().put("fileServiceOfNoWIFI", true);
		if (!FileTransferHelper.isServiceAvailable(activity)) {
			if(FileTransferHelper.startTransferServiceIfNeeded(activity) == 2) {
				ShowUtils.showMsg(activity, activity.getString(R.string.text_nonet_filetransfer));
			}
		}
	}
	/**
	 * 打开该文件记录
	 */
	public static void openFile(Activity activity,FileRecord record,final UtilFileOperation.OpenFileCallBack openFileCallBack){
		// Upload records open straight from their path and status; all others use the record-based
		// open, whose error callback handles failure.
		if(record.getTransferType().intValue()==FileParams.TransferType.TRANSFERTYPE_UPLOAD.value){
			UtilFileOperation.getInstance().openFile(activity,record.getPath(), record.getStatus().intValue());
		}else{
			UtilFileOperation.getInstance().openFile(activity,record,new UtilFileOperation.OpenFileCallBack() {

				@Override
				public void onOpenErr(FileRecord record) {
					// Status is reset to 0 and saved before the caller's callback runs, so the
					// callback sees the stored state.
					record.setStatus(Integer.valueOf(0));
					TaskManager.getInstance().saveTask(record);
					if(openFileCallBack!=null){
						openFileCallBack.onOpenErr(record);
					}
				}
			});
		}
		
	}
}
