/*
 * Lets the user edit their profile: the avatar, name, mobile number and position are first filled
 * in from UserSession, and the header row opens an image chooser. Choosing an image shows the
 * bitmap right away and stores its path in `extras`, which is the only state shared between the
 * chooser callback and the save request. Save checks that name and position are not blank, then
 * posts them with the mobile number and avatar path to UPDATE_USER_EX_URL. On a success reply the
 * new values are copied into Prefs and the screen closes.
 */
package android.upedu.pmeeting.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.UserCordBean;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.base.XzbLivePushUtil;
import cc.evrotra.xiaozhibo.interfaces.ForResultCallBack;
import cc.evrotra.xiaozhibo.interfaces.ImageChooseDataCallBack;
import cc.evrotra.xiaozhibo.utils.ImageChooseUtil;

import java.util.HashMap;

public class MessageEditActivity extends TitleBaseActivity {

	private TextView avatarText,mobileText;
	private Button saveButton;
	private ViewGroup layoutHeader;
	private EditText positionEdit,nameEdit;
	private CircleImageView avatarImage;
	/**
	 * Holds at most an "avatar" path, written only by the chooser callback; until an image is
	 * chosen, `extras.get("avatar")` is null in the save request.
	 */
	private HashMap<String, String> extras = new HashMap<String, String>();
	private ImageChooseUtil imageChooseUtil;
	private XzbLivePushUtil livePushUtil;
	@Override
	protected void initTitle() {

		setTitleText(context.getResources().getString(R.string.message_edit));
	}

	@Override
	protected void initData() {

		super.initData();
		ImageHelper.getInstance().loadImage(context, avatarText, avatarImage, UserSession.getAvatar(),UserSession.getName());
		nameEdit.setText(UserSession.getName());
		mobileText.setText(UserSession.getMobile());
		// A blank stored position puts the R.string.msg_no text into the field, and save sends
		// that text as the position unless the user edits it.
		positionEdit.setText(MiscUtils.isBlank(UserSession.getPosition())?context.getResources().getString(R.string.msg_no):UserSession.getPosition());
	}

	@Override
	protected View createTitleContent() {
		livePushUtil = XzbLivePushUtil.getInstance();
		// The views looked up here are the ones that initData fills and onClick reads, so these
		// ids must match the inflated layout.
		View view = LayoutInflater.from(context).inflate(R.layout.message_edit_activity_layout, null);
		layoutHeader = (ViewGroup) view.findViewById(R.id.layout_header);
		
		avatarImage = (CircleImageView) view.findViewById(R.id.image_avatar);
		
		avatarText = (TextView) view.findViewById(R.id.m_tv_avatar);
		
		saveButton = (Button) view.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		//职务
		positionEdit = (EditText) view.findViewById(R.id.et_position);
		//姓名
		nameEdit = (EditText) view.findViewById(R.id.et_name);
		//电话
		mobileText = (TextView) view.findViewById(R.id.tv_mobile_number);
		
		layoutHeader.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		//更换头像
		case R.id.layout_header :
			// Free-login users are stopped here with a toast, before any permission check or
			// chooser is created.
			if(UserSession.isFreeLogin()){
				DialogHelper.showToast(context, getString(R.string.tourist_unreplace_head));
				return;
			}
			if(livePushUtil.checkPermission(this)) {
		    	// The chooser is created once and then reused, so its callbacks stay bound to this
		    	// activity instance.
		    	if(imageChooseUtil == null) {
		    		imageChooseUtil = ImageChooseUtil.getInstence(this, new ImageChooseDataCallBack() {
						
						@Override
						public void onCallBack(Bitmap bitmap, String path, String name) {

							// A null bitmap leaves the current avatar view unchanged, but the path
							// is still recorded below and sent on save.
							if(bitmap != null) {
								avatarText.setVisibility(View.GONE);
								avatarImage.setVisibility(View.VISIBLE);
								avatarImage.setImageBitmap(bitmap);
							}
							
							putAvatar(path);
							
						}
					}, new ForResultCallBack() {
						
						@Override
						public void startActivityForResult(Intent intent, int requestCode) {

							// Launching through this activity makes the chooser's result come back
							// to this activity's onActivityResult, which hands it back to the
							// chooser.
							MessageEditActivity.this.startActivityForResult(intent, requestCode);

						}
					}, sessionTag,true,true);
		    	}
				
				imageChooseUtil.showChooseImageDialog();
			}else {
				DialogHelper.showToast(context, getString(R.string.no_file_permissions));
			}
			
			break;
		//保存
		case R.id.btn_save:
			if(MiscUtils.isBlank(nameEdit.getText().toString())){
				//姓名不能为空!
				DialogHelper.showToast(context, context.getResources().getString(R.string.account_not_null));
			}else if(MiscUtils.isBlank(positionEdit.getText().toString())){
				//职务/部门不能为空
				DialogHelper.showToast(context, getString(R.string.position_not_null));
			}else{
				requestSaveInfo();
			}
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only these three request codes are forwarded to the chooser and to super; any other
		// result is dropped here.
		if(requestCode == 10001 ||requestCode == 10002 ||requestCode == 10003) {
			if(imageChooseUtil != null) {
				imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 获取上传的头像
	 * @param path
	 */
	private void putAvatar(String path){
		extras.put("avatar", path);
		
	}

	/**
	 * 上传数据到服务器
	 */
	private void requestSaveInfo(){
		// The request carries the current field texts and the avatar path (null if no image was
		// chosen), and the reply is parsed into UserCordBean.
		RequestVO requestVo = new RequestVO(ApiUrls.UPDATE_USER_EX_URL,ApiParams.profileParams(nameEdit.getText().toString(),
		        extras.get("avatar"), positionEdit.getText().toString(), mobileText.getText().toString()),
		        new Parser(UserCordBean.class), sessionTag, null);
		NetUtil.getInstance().requestData(requestVo, new DataCallBack() {

			@Override
			public void onSuccess(Object data) {
				handleSaveResult((UserCordBean) data);
			}

			private void handleSaveResult(UserCordBean data) {
				// Success requires getSuccess() to equal the exact string "true"; any other value,
				// including null, takes the failure branch.
				if(data != null && "true".equals(data.getSuccess())){
					// The stored avatar is only overwritten when a new image was chosen in this
					// session.
					if (extras.containsKey("avatar")) {
						String avatar = extras.get("avatar");
						Prefs.getInstance().put("avatar",avatar);
					}
					Prefs.getInstance().put("name",nameEdit.getText().toString());
					Prefs.getInstance().put("position", positionEdit.getText().toString());
					DialogHelper.showToast(context, data.getMessage());
					finish();
				}else{
					// A null reply shows the generic save-failure text, and a non-null failed
					// reply shows the server's own message; in both cases the screen stays open.
					if(data == null){
						DialogHelper.showToast(context, getString(R.string.save_personal_info_fail));
					}else{
						DialogHelper.showToast(context, data.getMessage());
					}
				}
				
			}
		});
	}
}
