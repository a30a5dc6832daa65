/*
 * Lets an activity get an image from the gallery or the camera, optionally crop it, then upload
 * the file and hand back the bitmap and the upload result. showChooseImageDialog opens a
 * two-option bottom menu. Each option launches an activity through forResultCallBack with request
 * code 10001 (gallery), 10002 (camera) or 10003 (crop). The host must forward its activity results
 * to onImageChooseResult. That method either starts cropping or sets picPath and posts message 3,
 * which makes the handler decode and upload picPath and report to callBack on the UI thread.
 * picPath and cameraPath carry state from each launch to its result, and every new launch
 * overwrites them.
 */
package cc.evrotra.xiaozhibo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.upedu.filetransfer.utils.UploadHelper;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.BaseActivity;
import cc.evrotra.xiaozhibo.interfaces.ForResultCallBack;
import cc.evrotra.xiaozhibo.interfaces.ImageChooseDataCallBack;
import cc.evrotra.live.file.utils.PermissionHandler;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 调用图库相机等
 */
public class ImageChooseUtil {

	private Activity context;
	private ImageChooseDataCallBack callBack;
	private ForResultCallBack forResultCallBack;
	private String TAG;
	private Dialog dialog;
	/**
	 * File that message 3 decodes and uploads; set by getPicPath, by the camera branch, or by
	 * startPhotoZoom before the crop activity starts.
	 */
	private String picPath;
	/**
	 * Output file handed to the camera in openCamraPath and read back when request 10002 returns.
	 */
	private String cameraPath;
	private Bitmap tempBitmap;
	/**
	 * When true, gallery and camera results pass through the crop activity before upload.
	 */
	private boolean needCut;
	/**
	 * Chooses a 1:1 crop at 150x150 instead of 16:9 at 1080x600.
	 */
	private boolean isSquareImageZoom=false;
	/**
	 * The Handler is bound to the looper of the thread that creates this object, the main thread
	 * when built from an activity; message 3 is the only case handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				List<String> tempPath =new ArrayList<String>();
				tempPath.add(picPath);
				// Decoded at full size and kept in tempBitmap so the success callback can pass it
				// on; an unreadable file gives null.
				tempBitmap = BitmapFactory.decodeFile(picPath);
				
				UploadHelper.getInstance().upload(picPath, new UploadHelper.UploadCallback() {
					@NonNull
					@Override
					public void onSuccess(String fileJsonPath) {
						// Results go through runOnUiThread so the toast and callBack run on the UI
						// thread whatever thread the upload reports from.
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty result string is treated as a failure even though
								// onSuccess was called.
								if (StringUtil.isEmpty(fileJsonPath)) {
									XzbShowUtils.showMsg(context, context.getString(R.string.fail_to_pic));

								} else {
									if (callBack != null) {
										callBack.onCallBack(tempBitmap,fileJsonPath,picPath);
									}
								}
							}
						});
					}

					@Override
					public void onFail() {
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								XzbShowUtils.showMsg(context, context.getString(R.string.fail_upload_pic));
							}
						});
					}

					@Override
					public void onOptions(double progress) {

					}
				});
				break;
			}
		}
	};
	
	private ImageChooseUtil(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut){
		this.context=context;
		this.callBack=callBack;
		this.forResultCallBack=forResultCallBack;
		this.TAG=TAG;
		this.needCut=needCut;
	}
	private ImageChooseUtil(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut,boolean isSquareImageZoom){
		this.context=context;
		this.callBack=callBack;
		this.forResultCallBack=forResultCallBack;
		this.TAG=TAG;
		this.needCut=needCut;
		this.isSquareImageZoom=isSquareImageZoom;
	}
	/**
	 * Default factory: cropping on, with the 16:9 crop shape.
	 */
	public static ImageChooseUtil getInstence(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG){
		
		return new ImageChooseUtil(context,callBack,forResultCallBack,TAG,true);
	}
	
	public static ImageChooseUtil getInstence(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut){
		
		return new ImageChooseUtil(context,callBack,forResultCallBack,TAG,needCut);
	}
	
	public static ImageChooseUtil getInstence(Activity context,
											  ImageChooseDataCallBack callBack,
											  ForResultCallBack forResultCallBack,
											  String TAG,
											  boolean needCut,
											  boolean isSquareImageZoom) {
		return new ImageChooseUtil(context,callBack,forResultCallBack,TAG,needCut,isSquareImageZoom);
	}

	/**
	 * Does nothing without forResultCallBack because every launch goes through it. The menu is
	 * built once and reused; its first entry calls takePhoto and its second pickFromGallery.
	 */
	public void showChooseImageDialog(){
		if(forResultCallBack==null){
			
			return;
		}
		
		if(dialog==null){
			String[] contents=context.getResources().getStringArray(R.array.dialogmenu_imagechoose);
			dialog=ShowUtils.showBottomViewTwoDialog(context, contents, new ShowUtils.DelectBackCall2() {
				@Override
				public void twoOperation() {
					pickFromGallery();
				}
				@Override
				public void oneOperation() {
					takePhoto();
				}
			});
		}
		dialog.show();
	}

	/**
	 * 从相册选照片
	 *
	 */
	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The pick comes back in onImageChooseResult as request 10001.
		forResultCallBack.startActivityForResult(intent, 10001);
	}
	
	private void takePhoto(){
		
		// When the permission is missing, context must be a BaseActivity or the cast throws.
		// openCamraPath runs only from onGranted, so a denial launches nothing.
		int cameraPermission = context.getPackageManager().checkPermission(Manifest.permission.CAMERA, context.getPackageName());
		// 判断是否有使用相机的权限
		if (cameraPermission == PackageManager.PERMISSION_GRANTED){
			openCamraPath();

		} else {
			((BaseActivity)context).requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionHandler() {
				@Override
				public void onGranted() {
					openCamraPath();
				}
			});
		}
		
	}

	private void openCamraPath(){
		// Photos go to a myImage folder on external storage, named by the current millisecond
		// time, for example 1500000000000.jpg. The full path is kept in cameraPath because the
		// camera result may carry no data.
		String filepath = Environment.getExternalStorageDirectory() + "/myImage/";
		File imageDir=new File(filepath);//创建路径
		if(!imageDir.exists())
			imageDir.mkdirs();
		// 照相的时候，intent要写成这样
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		String picName = System.currentTimeMillis() + ".jpg";
		cameraPath=filepath+picName;
		// A file Uri is passed as EXTRA_OUTPUT so the camera writes the photo straight to that
		// file.
		Uri uri=Uri.fromFile(new File(imageDir, picName));
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		forResultCallBack.startActivityForResult(intent, 10002);
	}
	
	/**
	 * 检测是否有发布权限 <功能描述>
	 * 
	 */
	private boolean checkPublishPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> failPermission = new ArrayList<String>();// 请求失败的权限集合
			if (ActivityCompat.checkSelfPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {// 写入内存卡
																										// 写的权限,如果判定结果中有未允许的权限PackageManager.PERMISSION_DENIED，则申请授权
				failPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (ActivityCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				failPermission.add(Manifest.permission.READ_PHONE_STATE);
			}

			if (ActivityCompat.checkSelfPermission(context,
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				failPermission.add(Manifest.permission.RECORD_AUDIO);
			}

			if (failPermission.size() == 0) {
				return true;
			}
			ActivityCompat.requestPermissions(context,
					failPermission.toArray(new String[] {}), 2);
			return false;
		}else {
			return true;
		}
		
	}
	
	/***
	 * 在callback中调用，处理结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onImageChooseResult(int requestCode, int resultCode, Intent data){
		// Both guards drop the result silently: no launcher callback, or the user cancelled.
		if(forResultCallBack==null){
			return;
		}
		if(resultCode!=Activity.RESULT_OK){
			return;
		}
		
		// Camera and crop results are handled in both branches because they rely on cameraPath and
		// picPath rather than the returned intent. A gallery result needs data.getData(), so 10001
		// is handled only when data is present.
		if (data != null) {
			if (requestCode == 10001) {//相册返回
				if (needCut) {
					startPhotoZoom(data.getData());

				} else {
					// Without cropping, the gallery Uri is resolved to a file path, which then
					// gets uploaded.
					getPicPath(data.getData());
				}
			}
			if (requestCode == 10002) {//拍照返回
				File file=new File(cameraPath);
				if (needCut) {
					startPhotoZoom(Uri.fromFile(file));
				} else {
					picPath = file.getPath();
					handler.obtainMessage(3).sendToTarget();
				}

			}
			if (requestCode == 10003) {//裁剪图像返回
				handler.obtainMessage(3).sendToTarget();
			}
		} else {
			if (requestCode == 10002) {//拍照返回
				File file=new File(cameraPath);
				if (needCut) {
					startPhotoZoom(Uri.fromFile(file));
				} else {
					picPath = file.getPath();
					handler.obtainMessage(3).sendToTarget();
				}

			} else if (requestCode == 10003) {//裁剪图像返回
				handler.obtainMessage(3).sendToTarget();
			}
		}
	}

	/**
	 * Queries the DATA column of the Uri to get a file path and falls back to the Uri's own path
	 * when no cursor comes back. The message is posted inside the try, so any exception, such as
	 * an empty cursor, only prints and uploads nothing.
	 */
	private void getPicPath(Uri uri){
		try {
			String[] proj = { MediaStore.Images.Media.DATA };  
	        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);     
			//按我个人理解 这个是获得用户选择的图片的索引值  
	        if (cursor != null) {
		        try {
		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
				//将光标移至开头 ，这个很重要，不小心很容易引起越界
		        cursor.moveToFirst();   
		        //最后根据索引值获取图片路径   
		        picPath = cursor.getString(column_index);
		        } finally {
		        cursor.close();
		        }
			}else{
				picPath=uri.getPath();
			}
	        handler.obtainMessage(3).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Description: 裁剪图片
	 * 
	 * 
	 */
	private void startPhotoZoom(Uri uri){
		// The crop result is written to a new timestamped file in myImage. picPath is set before
		// launching so that the 10003 result can upload it without reading the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		if (isSquareImageZoom) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
		}else {
			intent.putExtra("aspectX", 16);
			intent.putExtra("aspectY", 9);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 1080);
			intent.putExtra("outputY", 600);
		}

		String filepath = Environment.getExternalStorageDirectory() + "/myImage/";
		File imageDir=new File(filepath);//创建路径
		if(!imageDir.exists())
			imageDir.mkdirs();
		// 指定裁剪后图片的储存路径
		String picName = System.currentTimeMillis() + ".jpg";
		File cropFile = new File(imageDir, picName);
		Uri uritempFile=Uri.fromFile(cropFile);
		picPath = cropFile.getPath();
		
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// 输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		// 输出格式
		intent.putExtra("return-data", false);
		// With return-data false and EXTRA_OUTPUT set, the cropped image is taken from the file
		// rather than from the result intent.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
				.toString());
		
		forResultCallBack.startActivityForResult(intent, 10003);
	}
	
	/**
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return 回传裁剪图片
	 */
	private Bitmap setPicToView(int requestCode, int resultCode, Intent data) {
		// Reads a bitmap from the "data" extra of a result intent; returns null when the intent
		// has no extras.
		Bitmap tempBitmap = null;
		Bundle extras = data.getExtras();
		if (extras != null) {

			tempBitmap = extras.getParcelable("data");
		}
		return tempBitmap;
	}
}
