package android.upedu.filetransfer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.upedu.filetransfer.bean.FileDownloadItem;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the intents that drive the transfer service and sends them as broadcasts. Every action
 * string is FileParams.getPackageName() plus a fixed suffix. The extra keys below are the
 * contract with the receiver, so renaming them on one side only breaks delivery.
 */
public class FileTransferHelper{
	private static FileTransferHelper manager;

	private FileTransferHelper() {

	}

	/**
	 * Created lazily on first call. The instance carries no state, so all callers share one.
	 */
	public static FileTransferHelper getInstance() {
		if (manager == null) {
			manager = new FileTransferHelper();
		}
		return manager;
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 */
	public void queueUpload(int fileType,ArrayList<String> filePaths,
			String folderType, String resId){
		queueUpload(fileType, filePaths, folderType, resId,0);
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 * @param id 当进行多个模块文件传输时，区分开不同模块
	 */
	public void queueUpload(int fileType,ArrayList<String> filePaths,
							String folderType, String resId,int id){
		// With this overload the upload gets no extra data, the default queue type and no
		// data-change notification.
		queueUpload(fileType,filePaths,folderType, resId,id,null,FileParams.QueueType.TRANSFERTYPE_DEFAULT.value,false);
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 * @param threadId 线程id
	 * @param queueType -- 同步队列的种类，参考QueueType
	 */
	public void queueUpload(int fileType,ArrayList<String> filePaths,
							String folderType, String resId, int threadId,int queueType){
		queueUpload(fileType,filePaths,folderType, resId,threadId,null,queueType,false);
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 * @param threadId 线程id
	 * @param parallelNum 并发线程数
	 * @param queueType -- 同步队列的种类，参考QueueType
	 */
	public void queueUpload(int fileType,ArrayList<String> filePaths,
							String folderType, String resId, int threadId,int parallelNum,
							int queueType){
		queueUpload(fileType, filePaths, folderType, resId, threadId, parallelNum, null, queueType, false);
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 * @param threadId 线程id
	 * @param extraData 附加数据
	 * @param queueType -- 同步队列的种类，参考QueueType
	 */
	public void queueUpload(int fileType,ArrayList<String> filePaths,
							String folderType, String resId, int threadId,String extraData,
							int queueType){
		queueUpload(fileType, filePaths, folderType, resId, threadId, extraData, queueType,false);
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 * @param threadId 线程id
	 * @param extraData 附加数据
	 * @param queueType -- 同步队列的种类，参考QueueType
	 * @param notificationDataChange 是否通知数据发生改变
	 */
	public void queueUpload(int fileType,ArrayList<String> filePaths,
							String folderType, String resId, int threadId,String extraData,
							int queueType,boolean notificationDataChange){
		// When parallelNum is not given, it defaults to FileParams.getMaxThreads(threadId), so the
		// limit follows the thread id.
		queueUpload(fileType, filePaths, folderType, resId, threadId, FileParams.getMaxThreads(threadId), extraData, queueType, notificationDataChange);
	}
	/**
	 * 把上传文件添加到上传队列里头
	 * @param fileType 上传文件的类型
	 * @param filePaths 文件路径 ,当多个文件时，应该传进一个路径数组
	 * @param folderType -- 文件夹类型
	 * @param resId -- 资源id
	 * @param threadId 线程id
	 * @param parallelNum 并发线程数
	 * @param extraData 附加数据
	 * @param queueType -- 同步队列的种类，参考QueueType
	 * @param notificationDataChange 是否通知数据发生改变
	 */
	public void queueUpload(int fileType, ArrayList<String> filePaths, String folderType,
							String resId, int threadId,int parallelNum,String extraData,int queueType,
							boolean notificationDataChange){
		//发送广播加入同步队列
		Intent intent=new Intent();
		intent.setAction(FileParams.getPackageName() + FileParams.ACTION_FILE_UPLOAD);
		intent.putExtra("filetype", fileType);
		intent.putExtra("folderType", folderType);
		intent.putExtra("parentId", resId); //文件所属的源id
		// Null or empty extraData leaves the extra absent rather than storing an empty value.
		if (!StringUtils.isEmpty(extraData)){
			intent.putExtra("extraData", extraData);
		}
		intent.putExtra("threadId", threadId);
		intent.putExtra("parallelNum", parallelNum);
		intent.putExtra("notificationDataChange", notificationDataChange);
		intent.putExtra("queueType", queueType); //加入的队列
		intent.putStringArrayListExtra("paths", filePaths);
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(FileParams.getContext().getPackageName());
		FileParams.getContext().sendBroadcast(intent);
	}
	/**
	 * 文件下载
	 * @param filelist 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 */
	public void queueDownload(List<FileDownloadItem> filelist, String folderType,
							  String resId){
		queueDownload(filelist, folderType, resId,0);
	}
	/**
	 * 文件下载
	 * @param filelist 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 当进行多个模块文件下载时，区分开不同模块
	 */
	public void queueDownload(List<FileDownloadItem> filelist, String folderType,
							  String resId, int threadId){
			queueDownload(filelist, folderType, resId, threadId,false);
	}
	/**
	 * 文件下载
	 * @param filelist 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 线程id
	 * @param downloadPriority true--表示优先下载
	 */
	public void queueDownload(List<FileDownloadItem> filelist, String folderType,
							  String resId, int threadId, boolean downloadPriority){
		// Goes through the parallelNum overload, which always uses the default queue type, no
		// extra data and no notification.
		queueDownload(filelist,folderType,resId, threadId, FileParams.getMaxThreads(threadId), downloadPriority);
	}
	/**
	 * 文件下载
	 * @param filelist 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 线程id
	 * @param downloadPriority true--表示优先下载
	 * @param queueType -- 同步队列的种类，参考QueueType
	 */
	public void queueDownload(List<FileDownloadItem> filelist, String folderType,
							  String resId, int threadId, boolean downloadPriority,int queueType){
		sendDownloadBroadcast(filelist,folderType,resId, threadId, FileParams.getMaxThreads(threadId), downloadPriority, null, queueType, false);
	}
	/**
	 * 文件下载
	 * @param fileList 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 线程id
	 * @param parallelNum 并发线程数
	 * @param downloadPriority true--表示优先下载
	 */
	public void queueDownload(List<FileDownloadItem> fileList, String folderType,
							  String resId, int threadId, int parallelNum, boolean downloadPriority){
		sendDownloadBroadcast(fileList,folderType,resId, threadId, parallelNum, downloadPriority, null, FileParams.QueueType.TRANSFERTYPE_DEFAULT.value, false);
	}

	/**
	 * 文件下载
	 * @param filelist 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 线程id
	 * @param downloadPriority true--表示优先下载
	 * @param extraData 附加数据
	 * @param queueType -- 同步队列的种类，参考QueueType
	 */
	public void queueDownload(List<FileDownloadItem> filelist, String folderType,
							  String resId, int threadId, boolean downloadPriority, String extraData, int queueType){
		queueDownload(filelist,folderType,resId, threadId, downloadPriority, extraData, queueType, false);
	}
	/**
	 * 文件下载
	 * @param filelist 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 线程id
	 * @param downloadPriority true--表示优先下载
	 * @param extraData 附加数据
	 * @param queueType -- 同步队列的种类，参考QueueType
	 * @param notificationDataChange 是否通知数据发生改变
	 */
	public void queueDownload(List<FileDownloadItem> filelist, String folderType,
							  String resId, int threadId, boolean downloadPriority, String extraData, int queueType,boolean notificationDataChange){
		sendDownloadBroadcast(filelist,folderType,resId, threadId, FileParams.getMaxThreads(threadId), downloadPriority, extraData, queueType, notificationDataChange);
	}
	/**
	 * 文件下载
	 * @param fileList 文件列表
	 * @param folderType 文件夹类型
	 * @param resId 资源id
	 * @param threadId 线程id
	 * @param parallelNum 并发线程数
	 * @param downloadPriority true--表示优先下载
	 * @param extraData 附加数据
	 * @param queueType -- 同步队列的种类，参考QueueType
	 * @param notificationDataChange 是否通知数据发生改变
	 */
	public void sendDownloadBroadcast(List<FileDownloadItem> fileList, String folderType,
									  String resId, int threadId, int parallelNum, boolean downloadPriority, String extraData, int queueType,boolean notificationDataChange){
		Intent intent = new Intent();
		intent.setAction(FileParams.getPackageName() + FileParams.ACTION_FILE_DOWNLOAD);
		// The list object itself must implement Serializable, such as ArrayList; otherwise this
		// cast throws ClassCastException.
		intent.putExtra("fileList", (Serializable) fileList);
		intent.putExtra("folderType", folderType);
		intent.putExtra("parentId", resId);
		if (!StringUtils.isEmpty(extraData)){
			intent.putExtra("extraData", extraData);
		}
		intent.putExtra("queueType", queueType);
		intent.putExtra("threadId", threadId);
		intent.putExtra("parallelNum", parallelNum);
		intent.putExtra("isPriority", downloadPriority);
		intent.putExtra("notificationDataChange", notificationDataChange);
		intent.setPackage(FileParams.getContext().getPackageName());
		FileParams.getContext().sendBroadcast(intent);
	}
	/**
	 * 重新下载
	 * @param fid 文件id
     * @param transferType 传输类型
     */
	public void sendRedownloadBroadcast(Long fid, int transferType) {
		Intent intent = new Intent();
		intent.setAction(FileParams.getPackageName() + FileParams.ACTION_DOWNLOAD_AGAIN);
		// A Long argument selects the Serializable overload of putExtra, so a null fid is stored
		// as null instead of failing on unboxing.
		intent.putExtra("fileId", fid);
		intent.putExtra("transferType", transferType);
		intent.setPackage(FileParams.getContext().getPackageName());
		FileParams.getContext().sendBroadcast(intent);
	}
	/**
	 * 发送替补下载任务
	 * @param fileItem -- 文件信息对象
	 * @param folderType -- 文件夹类型
	 */
	public void queueAlternateDownload(FileDownloadItem fileItem, String folderType){
		sendAlternateDownloadBroadcast(fileItem, folderType, null);
	}

	/**
	 * 发送替补下载任务
	 * @param fileItem -- 文件信息对象
	 * @param folderType -- 文件夹类型
	 * @param extraData 附加数据
	 */
	public void sendAlternateDownloadBroadcast(FileDownloadItem fileItem, String folderType, String extraData) {
		Intent intent = new Intent();
		intent.setAction(FileParams.getPackageName() + FileParams.ACTION_ALTERNATE_DOWNLOAD);
		intent.putExtra("folderType", folderType);
		intent.putExtra("taskType", FileTransferThread.TaskType.TYPE_DOWNLOAD.value);
		// Unlike FILEDOWNLOAD, the "fileList" extra here holds one item, not a list.
		intent.putExtra("fileList", fileItem);
		// Alternate tasks always use the alternate queue and thread id 1 and carry a task type.
		// They send no parentId or parallelNum.
		intent.putExtra("queueType", FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value);
		intent.putExtra("threadId", 1);
		if (!StringUtils.isEmpty(extraData)){
			intent.putExtra("extraData", extraData);
		}
		intent.setPackage(FileParams.getContext().getPackageName());
		FileParams.getContext().sendBroadcast(intent);
	}
	/***
	 * 发送文件目录发生改变的广播
	 * @param folderId 所属的上级id
	 * @param ids 发生改变的id集合，可为null
	 */
	public void sendFolderChangeBroadcast(String folderId, List<Long> ids){
		Intent intent = new Intent();
		intent.setAction(FileParams.getPackageName() + FileParams.ACTION_FOLDER_CHANGE);
		intent.putExtra("parentId",folderId);
		// With null ids the "ids" extra is left out entirely.
		if (ids != null){
			intent.putExtra("ids",(Serializable) ids);
		}
		intent.setPackage(FileParams.getContext().getPackageName());
		FileParams.getContext().sendBroadcast(intent);
	}
	/***
	 * 发送文件目录发生改变的广播
	 * @param folderId 所属的上级id
	 */
	public void notifyFolderChange(String folderId){
		sendFolderChangeBroadcast(folderId,null);
	}
	/***
	 * 发送文件目录发生改变的广播
	 * @param ids 发生改变的id集合
	 */
	public void notifyFolderChange(List<Long> ids){
		// Sends an empty parentId, so only the ids describe the change.
		sendFolderChangeBroadcast("",ids);
	}
	/**
	 * 将文件夹类型转化为文件类型码
	 * @param folderType 如image
	 * @return 文件类型码
	 */
	public int toFileTypeCode(String folderType){
		// Any unlisted name yields 4. A null folderType throws NullPointerException, since a
		// switch on String calls hashCode.
		int flag = 4;
		switch (folderType) {
			case "image":
				flag = 0;
				break;
			case "video":
				flag = 1;
				break;
			case "doc":
				flag = 2;
				break;
			case "audio":
				flag = 3;
				break;
		}
		return flag;
	}

	/**
	 * 将文件类型码转化为文件通用type名称
	 * @param type 文件类型码
	 * @return 如image
	 */
	public String toTypeName(int type){
		// Inverse of toFileTypeCode for 0 to 3. Code 4 and every other code give "other", so
		// "other" maps to 4 and back.
		String typestr = "other";
		switch (type) {
			case 0:
				typestr = "image";
				break;
			case 1:
				typestr = "video";
				break;
			case 2:
				typestr = "doc";
				break;
			case 3:
				typestr = "audio";
				break;
		}
		return typestr;
	}
	public static String buildStoragePath(String localPath, int typeCode, int mode){
		// The storage root File is turned into its path string and joined with no separator added
		// here. The result ends in localPath.
		return Environment.getExternalStorageDirectory()+ FileParams.getDirectoryPath(typeCode,mode)+ FileParams.getFolderPath() + "/" + localPath;
	}

	public static String buildStorageDirectory(int typeCode, int mode){
		// Unlike the other two builders, this returns a path without the external storage root,
		// ending in "/".
		return FileParams.getDirectoryPath(typeCode,mode) + FileParams.getFolderPath() + "/";
	}

	public static String getDefaultStorageDirectory(){
		// Passes -1 for both typeCode and mode to get the default directory.
		return Environment.getExternalStorageDirectory()+ FileParams.getDirectoryPath(-1,-1) + FileParams.getFolderPath() + "/";
	}

	public static String formatFileSize(long size){
		return formatFileSize(size, false);
	}

	public static String formatFileSize(long size, boolean isShowDecimal){
		//保留两位小数
		DecimalFormat df1 = new DecimalFormat("#.00");
		DecimalFormat df2 = new DecimalFormat("#.0");
		String n;
		// Each branch scales with integer division before the float divide, so digits are
		// truncated, not rounded. Negative sizes fall into this first branch, e.g. -5 gives "-5B".
		if (size < 1024){
			n = size + "B";
		}else if (size < 10240){
			// Two decimals below 10 KB: 1536 * 100 / 1024 = 150, and 150 / 100f = 1.5, giving
			// "1.5KB".
			n = String.valueOf((float)(size * 100 / 1024)/100)+ "KB";
		}else if (size < 102400){
			// One decimal below 100 KB: 50000 * 10 / 1024 = 488, giving "48.8KB".
			n = String.valueOf((float)(size * 10 / 1024)/10)+ "KB";
		}else if (size < 1024 * 1024){
			// Whole KB below 1 MB: 500000 / 1024 = 488, giving "488KB".
			n = String.valueOf(size / 1024)+ "KB";
		}else if (size < 1024 * 1024 * 10){
			// 5000000 * 100 / 1048576 = 476 gives "4.76MB". With isShowDecimal, the "#.00" pattern
			// always keeps two digits, so exactly 2 MB gives "2.00MB" instead of "2.0MB".
			// DecimalFormat also uses the default locale's decimal separator, while String.valueOf
			// always uses a dot.
			n = isShowDecimal ? df1.format((float)(size * 100 / 1024 / 1024)/100) + "MB" : String.valueOf((float) (size * 100 / 1024 / 1024)/100) + "MB";
		}else if (size < 1024 * 1024 * 100){
			// One decimal below 100 MB: 50000000 * 10 / 1048576 = 476, giving "47.6MB".
			n = isShowDecimal ? df2.format((float)(size * 10 / 1024 / 1024)/10) + "MB" : String.valueOf((float) (size * 10 / 1024 / 1024)/10) + "MB";
		}else if (size < 1024 * 1024 * 1024){
			n = String.valueOf(size / 1024 / 1024)+ "MB";
		}else {
			// Two decimals from 1 GB up: 1610612736 * 100 / 1073741824 = 150, giving "1.5GB".
			n = String.valueOf((float)(size * 100 / 1024 / 1024 / 1024)/100)+ "GB";
		}
		return n;
	}

    public static boolean isServiceAvailable(Context context){
		// FileParams.getToken() is used as the service class name, both here and in
		// startTransferService.
		return StringUtils.isServiceRunning(context, FileParams.getToken());
	}

	/**
	 * Returns 0 when the service was started. Returns 1 when a network is up but it is not Wi-Fi
	 * and the no-Wi-Fi preference is off. Returns 2 when there is no network.
	 */
	public static int startTransferServiceIfNeeded(Context context){
		if (isMobileDataAllowed()){
			startTransferService(context);
			return 0;
		}
		if (StringUtils.isNetworkAvailable()){
			return 1;
		}
		return 2;
	}

	public static boolean isMobileDataAllowed(){
		// True on Wi-Fi, or on any other network once "fileServiceOfNoWIFI" is set. The preference
		// defaults to false.
		return StringUtils.isNetworkAvailable() && (StringUtils.isWifiConnected() || PrefsManager.getInstance().get(FileParams.SERVICE_NAME, false));
	}

	public static void setMobileDataAllowed(boolean allow){
		PrefsManager.getInstance().put(FileParams.SERVICE_NAME, allow);
	}

	private static void startTransferService(Context context){
		Intent intent = null;
		try {
			// If the class named by the token cannot be loaded, the trace is printed and no
			// service is started. No error reaches the caller.
			intent = new Intent(context, Class.forName(FileParams.getToken()));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (intent != null){
			context.startService(intent);
		}
	}
}
