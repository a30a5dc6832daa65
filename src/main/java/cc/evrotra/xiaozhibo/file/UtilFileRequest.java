/*
 * Serves the file-transfer library's FileApi callbacks. Both token overloads send the file MD5 and
 * the stored channel id to the token endpoint, and turn a complete BeanToken into a FileToken for
 * the TokenListener. Before uploading, uploadFilePath reads the record's extra data as a
 * CourseInfo and may ask the server whether the course already has files, letting the user decide
 * through a dialog. uploadFile then posts the file's metadata, built by the static uploadFilePath
 * overload, and reports the result to the UploadListener. checkFileStat answers at once with
 * false, and the Context from the constructor serves requests, string resources, the dialog and
 * the update broadcast.
 */
package cc.evrotra.xiaozhibo.file;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.upedu.filetransfer.bean.FileToken;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.listener.FileApi;
import android.upedu.filetransfer.listener.StatCheckListener;
import android.upedu.filetransfer.listener.TokenListener;
import android.upedu.filetransfer.listener.UploadListener;
import android.upedu.filetransfer.utils.FileParams;
import android.upedu.filetransfer.utils.FileTransferHelper;
import android.upedu.filetransfer.utils.StringUtils;
import android.upedu.greendao.FileRecord;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;

import cc.evrotra.live.file.model.CourseInfo;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.BeanToken;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.utils.XzbConstants;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * Implements the file-transfer FileApi callbacks. It fetches upload tokens, reports an
 * uploaded file's URL to the server, and answers every stat check with false.
 */
public class UtilFileRequest implements FileApi {

	/**
	 * Supplied once at construction and used for every request, resource string, the confirmation
	 * dialog and the file-update broadcast.
	 */
	private Context mContext;
	public UtilFileRequest(Context mContext) {
		this.mContext=mContext;
	}
	@Override
	public void getQINIUToken(final int mUploadType, String md5Str,
			final TokenListener fileRequestTokenCallBack) {
		// Starts from the shared base parameters and adds the MD5 plus the channel id stored in
		// preferences under "channelID".
		Map<String, String> paramsMap = BaseParamsMapUtil.getParamsMap();
		paramsMap.put("md5Str", md5Str);
		paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));

		XzbRequestVO vo = new XzbRequestVO(
				XzbConstantsOnline.TOKEN_QINIU, mContext, paramsMap,
				new XzbMyBaseParser(BeanToken.class), null);
		vo.isUseLocal = false;

		XzbNetUtil.getInstance().requestData(vo,
				new XzbDataCallBack<BeanToken>() {

					@Override
					public void onSuccess(BeanToken bean) {
						// A success of "0" with an entity carrying both uptoken and domain yields
						// a FileToken. A missing entity or either empty field reports
						// onTokenError. Any other success value only shows the server message, and
						// the listener receives neither onToken nor onTokenError.
						if ("0".equals(bean.success)) {
							if (bean.getEntity()==null||StringUtils.isEmpty(bean.getEntity().uptoken)|| StringUtils.isEmpty(bean.getEntity().domain)) {
								fileRequestTokenCallBack.onTokenError();
								
							}else {
								FileToken fileToken=new FileToken(bean.getEntity().isSame, bean.getEntity().fileUrl, bean.getEntity().domain, bean.getEntity().uptoken);
								fileRequestTokenCallBack.onToken(fileToken);
							}
							
						} else {
							ShowUtils.showMsg(FileParams.getContext(), bean.getMessage());
						}
					}

					@Override
					public void onFail() {
						// A network failure is reported as a token error.
						fileRequestTokenCallBack.onTokenError();
						
					}
				});
	}
	
	@Override
	public void uploadFilePath(final String uploadKey, final FileRecord fileTransfer,
			final UploadListener fileRequestCallBack) {
			
			// The record's extra data must parse as a CourseInfo with a course id. Gson returns
			// null for null input and malformed JSON is caught, so both end in onError before any
			// request is made.
			Gson gson=new Gson();
			CourseInfo parsedInfo;
			try {
				parsedInfo = gson.fromJson(fileTransfer.getExtraData(), CourseInfo.class);
			} catch (JsonParseException e) {
				parsedInfo = null;
			}
			// Copied into a final local so the anonymous callbacks below can capture it.
			final CourseInfo courseInfo = parsedInfo;
			if (courseInfo == null||StringUtil.isEmpty(courseInfo.getCourseId())) {
				fileRequestCallBack.onError();
				return;
			}
			
			
			// The existing-files check runs only when the flag from UserStateUtil is exactly "0";
			// any other or empty value goes straight to uploadFile.
			if(!StringUtil.isEmpty(UserStateUtil.getIsHaveUploadFile())&&"0".equals(UserStateUtil.getIsHaveUploadFile())){
				Map<String, String> paramsMap = BaseParamsMapUtil.getParamsMap();
				paramsMap.put("courseId", courseInfo.getCourseId());
				paramsMap.put("liveType", courseInfo.getLiveType() );
				paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
				// Error toasts are turned off because every outcome of this check, failure
				// included, still leads somewhere without the user needing the error.
				RequestVO vo = new RequestVO(XzbConstantsOnline.DOWNLOAD_FILE, paramsMap,new Parser(DownloadFileBean.class), "MeetingFileUploadDialog", null);//判断是否上传
				vo.isUseLocal = false;
				vo.showErrToast=false;
				NetUtil.getInstance().requestData(vo, new DataCallBack<DownloadFileBean>() {
					
					@Override
					public void onSuccess(DownloadFileBean bean) {
						// If the course already lists at least one file, the dialog decides.
						// ConfirmBackCall saves the record with status 4 and a finish time, then
						// broadcasts "file.update.broadcast" without uploading. EditBackCall
						// continues with uploadFile. An empty list, another success value or a
						// missing entity uploads directly.
						if (XzbConstants.REQUEST_SUCCESS.equals(bean.getSuccess())&&bean.getEntity()!=null&&bean.getEntity().getFlieList()!=null&&bean.getEntity().getFlieList().size()>0) {
							Dialog mUploadDiaLog=cc.evrotra.live.file.utils.ShowUtils.showDiaLog(mContext,mContext.getString(R.string.meeting_files),mContext.getResources().getString(R.string.file_upload_have_warn),
									mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new cc.evrotra.live.file.utils.ShowUtils.ConfirmBackCall() {
										
										@Override
										public void confirmOperation() {
											// Store the task with state 4 and refresh the file list
											if(fileTransfer!=null) {
												fileTransfer.setStatus(4);
												fileTransfer.setFinishTime(StringUtils.getCurrentTime());
												TaskManager.getInstance().saveTask(fileTransfer);
											}
											mContext.sendBroadcast(new Intent("file.update.broadcast"));
										}
									}, new cc.evrotra.live.file.utils.ShowUtils.EditBackCall() {
										
										@Override
										public void editOperation() {
											uploadFile(uploadKey, fileTransfer, fileRequestCallBack, courseInfo);
										}
									});
							// Touching outside and the back key are both disabled, so the user
							// cannot dismiss the dialog without using its buttons.
							mUploadDiaLog.setCanceledOnTouchOutside(false);
							mUploadDiaLog.setCancelable(false);
							mUploadDiaLog.show();
						}else {
							uploadFile(uploadKey, fileTransfer, fileRequestCallBack, courseInfo);
						}
						
					}
					
					@Override
					public void onFail() {
						// A failed check does not block the upload.
						uploadFile(uploadKey, fileTransfer, fileRequestCallBack, courseInfo);
					}
				});
			}else {
				uploadFile(uploadKey, fileTransfer, fileRequestCallBack, courseInfo);
			}

	}
	/**
	 * Same request and result handling as the other overload, with the MD5 taken from the
	 * FileRecord.
	 */
	@Override
	public void getQINIUToken(FileRecord fileRecord,
			final TokenListener fileRequestTokenCallBack) {
		Map<String, String> paramsMap = BaseParamsMapUtil.getParamsMap();
		paramsMap.put("md5Str", fileRecord.getMd5());
		paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		

		XzbRequestVO vo = new XzbRequestVO(
				XzbConstantsOnline.TOKEN_QINIU, mContext, paramsMap,
				new XzbMyBaseParser(BeanToken.class), null);
		vo.isUseLocal = false;

		XzbNetUtil.getInstance().requestData(vo,
				new XzbDataCallBack<BeanToken>() {

					@Override
					public void onSuccess(BeanToken bean) {
						if ("0".equals(bean.success)) {
							if (bean.getEntity()==null||StringUtils.isEmpty(bean.getEntity().uptoken)|| StringUtils.isEmpty(bean.getEntity().domain)) {
								fileRequestTokenCallBack.onTokenError();
								
							}else {
								FileToken fileToken=new FileToken(bean.getEntity().isSame, bean.getEntity().fileUrl, bean.getEntity().domain, bean.getEntity().uptoken);
								fileRequestTokenCallBack.onToken(fileToken);
							}
							
						} else {
							ShowUtils.showMsg(FileParams.getContext(), bean.getMessage());
						}
					}

					@Override
					public void onFail() {
						fileRequestTokenCallBack.onTokenError();
						
					}
				});
	}
	
	/**
	 * No remote check is made: a non-null listener is told false immediately, and a null one is
	 * ignored.
	 */
	@Override
	public void checkFileStat(FileRecord fileRecord,
			StatCheckListener statListener) {
		if(statListener!=null){
			statListener.onCheckResult(false);
		}
		
	}
	
		/**
		 * The file name is the last '/'-separated segment of the record's path, e.g.
		 * "/sdcard/docs/a.pdf" gives "a.pdf", and a path without a slash is used whole. The
		 * uploadKey goes out as fileUrl, the file type is mapped to a name by FileTransferHelper,
		 * and the course type is passed in the liveType slot.
		 */
		public void uploadFile(String uploadKey,FileRecord fileTransfer, final UploadListener fileRequestCallBack,CourseInfo courseInfo) {
			String fileurl[] = fileTransfer.getPath().split("/");
			Map<String, String> map = uploadFilePath( uploadKey, fileurl[fileurl.length-1], FileTransferHelper.getInstance().toTypeName(fileTransfer.getFileType()), fileTransfer.getFileSize(), fileTransfer.getFolderId(), courseInfo.getCourseId(), fileTransfer.getMd5(), courseInfo.getCourseType());

			XzbRequestVO vo = new XzbRequestVO(
					XzbConstantsOnline.UPLOAD_FILEURL, mContext, map,
					new XzbMyBaseParser(BeanUploadFilePath.class), null);
			vo.isUseLocal = false;

			XzbNetUtil.getInstance().requestData(vo,
					new XzbDataCallBack<BeanUploadFilePath>() {

						@Override
						public void onSuccess(BeanUploadFilePath bean) {
							// Success "0" with a non-empty entity code reports onUploaded(3). An
							// empty code or missing entity reports onUploadFailed, and so does any
							// other success value after its message is shown. A network failure
							// reports onError instead.
							if ("0".equals(bean.success)) {
								if (bean.getEntity()==null||StringUtil.isEmpty(bean.getEntity().code)) {
									fileRequestCallBack.onUploadFailed();
								}else {
									fileRequestCallBack.onUploaded(3);
								}
								
							} else {
								ShowUtils.showMsg(FileParams.getContext(), bean.getMessage());
								fileRequestCallBack.onUploadFailed();
							}
						}

						@Override
						public void onFail() {
							fileRequestCallBack.onError();
							
						}
					});
			
		}
		
		/**
		 * Builds on the base parameters. The user and channel ids come from UserStateUtil here
		 * rather than from preferences. courseId is added only when non-empty, while liveType is
		 * always put, even when null.
		 */
		public static Map<String, String> uploadFilePath(String fileUrl, String fileName,  String fileType, String fileSize, String materialId, String courseId,
				 String md5Str,String liveType) {

			Map<String, String> paramsMap = BaseParamsMapUtil.getParamsMap();
			paramsMap.put("fileUrl", fileUrl);
			paramsMap.put("fileName",fileName);
			paramsMap.put("fileType", fileType );
			paramsMap.put("fileSize", fileSize);
			if (!StringUtils.isEmpty(courseId)) {
				paramsMap.put("courseId",courseId);
			}
			paramsMap.put("md5Str", md5Str);
			
			paramsMap.put("userId", UserStateUtil.getUserId());
			paramsMap.put("channelId", UserStateUtil.getChannelId());
			
				paramsMap.put("liveType",liveType);
			
			return paramsMap;
		}



}
