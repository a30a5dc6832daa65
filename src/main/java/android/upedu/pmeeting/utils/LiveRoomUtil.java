/*
 * Bridges the meeting app to the live-streaming module: it initialises that module's SDK and opens
 * its publish-settings screen. For a course, it asks the server for the live status, then opens
 * the player or shows a message. checkLiveStatus keeps the id of the course being checked in a
 * static field, so a repeat call for that course while the request is pending only shows a toast.
 * The request sends the channel and user ids that LoginManager.saveLoginInfo stores in Prefs, so a
 * login must come first.
 */
package android.upedu.pmeeting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.pmeeting.R;

import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.activity.XzbLivePlayerActivity;
import cc.evrotra.xiaozhibo.bean.LiveStatusBean;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import java.util.Map;

public class LiveRoomUtil {

    public static void initSdk(Context context) {
        TCApplication.initSDK(context);
    }
    
    public static void openPublishSetting(Context context) {
        Intent intent = new Intent(context, cc.evrotra.xiaozhibo.activity.XzbPublishSettingActivity.class);
        context.startActivity(intent);
    }
    
    public static void openPublishSettingFromContext(Context context) {
        Intent intent = new Intent(context, cc.evrotra.xiaozhibo.activity.XzbPublishSettingActivity.class);
        context.startActivity(intent);
    }
	
	/**
	 * Empty means no check is pending; otherwise it holds the course id while its status request
	 * is in flight. Because the idle value is empty, an empty courseId never sends a request and
	 * only shows the already-checking toast.
	 */
	private static String currentCourseId = "";
	
	public static void checkLiveStatus(final Activity activity,
                                       final String courseId){
		// Example: calling twice quickly for course "12" sends one request. The second call finds
		// "12" stored and falls to the toast in the else branch until the response resets the
		// field.
		if(!currentCourseId.equals(courseId)){
			currentCourseId = courseId;
			Map<String, String> params = BaseParamsMapUtil.getParamsMap();
			params.put("courseId", courseId);
			params.put("channelId", Prefs.getInstance().getString("channelID"));
			params.put("userId", Prefs.getInstance().getString("uid"));
			// The parser turns the response into a LiveStatusBean, which onSuccess casts back.
			XzbRequestVO requestVo =
                    new XzbRequestVO(XzbConstantsOnline.CHECK_LIVESTATUS, activity, params,
					new XzbMyBaseParser(LiveStatusBean.class), "MinLiveUtil");
			requestVo.setType("get");
			XzbNetUtil.getInstance().requestData(requestVo, 
                    new XzbDataCallBack() {
				@Override
				public void onSuccess(Object object) {
					LiveStatusBean liveStatusBean = (LiveStatusBean) object;
                    this.handleLiveStatus(liveStatusBean);
				}

                // Declared on the anonymous callback and called through this. Success is the
                // string "0" here. A null bean, a missing entity or a missing status gives the
                // data-error toast, and any other code shows the server's message.
                public void handleLiveStatus(LiveStatusBean liveStatusBean) {
                    if(liveStatusBean == null){
                        DialogHelper.showToast(activity, activity.getString(R.string.data_error));
                    }else if("0".equals(liveStatusBean.getSuccess())){
                        if(liveStatusBean.getEntity() != null &&
                                liveStatusBean.getEntity().getLiveStatus() != null){
                            // A record value of "2" blocks playback unless the status is "1", so
                            // other statuses for such courses only produce a toast.
                            if(liveStatusBean.getEntity().getRecord().equals("2")
                                    && !"1".equals(liveStatusBean.getEntity().getLiveStatus())){
                                DialogHelper.showToast(activity, "该直播暂不支持回看");
                            }
                            else{
                                String liveStatus =  liveStatusBean.getEntity().getLiveStatus();
                                // "1" and "3" open the player, except that a "1" stream whose pull
                                // address contains "flv" gets an information dialog with no-op
                                // buttons instead. "2" and "4" give toasts, and any other value
                                // shows nothing.
                                if(liveStatus.equals("1")){
                                	if(liveStatusBean.getEntity().getPullAdress().contains("flv")){
                                		ShowUtils.showBaseDialog(activity, activity.getString(R.string.live_transcoding_msg),
                                        false, activity.getString(R.string.confirm), "",  "",
                                        new ShowUtils.ConfirmCancleBackCall() {

                                            @Override
                                            public void confirmOperation() {
                                                // TODO 不处理
                                            }
                                            
                                            @Override
                                            public void cancleOperation() {
                                                // TODO 不处理
                                            }
                                        });
                                	}else{
                                		startPlayer(activity, liveStatusBean.getEntity());
                                	}
                                }else if(liveStatus.equals("2")){
                                    DialogHelper.showToast(activity, activity.getString(R.string.live_willbegin));
                                }else if(liveStatus.equals("3")){
                                   startPlayer(activity, liveStatusBean.getEntity());
                                }else if(liveStatus.equals("4")){
                                    DialogHelper.showToast(activity, activity.getString(R.string.hoster_leave));
                                }
                            }
                        }else{
                            DialogHelper.showToast(activity, activity.getString(R.string.data_error));
                        }
                    }else{
                        DialogHelper.showToast(activity, liveStatusBean.getMessage());
                    }
                    // Reached on every handled response, so the same course can be checked again
                    // afterwards.
                    currentCourseId = "";
                }

                @Override
                public void onFail() {
                	// Cleared before the default failure handling so a failed request does not
                	// lock the course out.
                	currentCourseId = "";
                    super.onFail();
                }
            });
        }else{
            DialogHelper.showToast(activity, activity.getString(R.string.live_check_livestatus));
        }
	}

	/**
	 * Copies the entity fields into extras for the player, and some extras share a source.
	 * heart_count and member_count both carry the scan count as text, and group_id and file_id
	 * both carry the group id. play_type carries the live status, so the player sees "1" or "3".
	 */
	private static void startPlayer(final Activity activity,
                                    final LiveStatusBean.Entity entity) {
		Intent intent = new Intent(activity, XzbLivePlayerActivity.class);
		intent.putExtra("pusher_id", Prefs.getInstance().getString("zxbUserId"));
		intent.putExtra("play_url", entity.getPullAdress());
		intent.putExtra("pusher_name", entity.getTeacherName());
		intent.putExtra("heart_count", entity.getScanCount()+"");
		intent.putExtra("member_count", entity.getScanCount()+"");
		intent.putExtra("group_id", entity.getGroupId());// 存放此房间的群组id
		intent.putExtra("play_type", entity.getLiveStatus());
		intent.putExtra("file_id", entity.getGroupId());
		intent.putExtra("cover_pic", entity.getCourseImage());
		intent.putExtra("timestamp", "0");
		intent.putExtra("room_title",  entity.getCourseName());
		
        intent.putExtra("teacherName", entity.getTeacherName());
        intent.putExtra("teacherCompany", entity.getTeacherCompany());
        intent.putExtra("teacherIcon", entity.getTeacherIcon());
        
        intent.putExtra("pusher_avatar", entity.getTeacherIcon());
        intent.putExtra("courseNumber", entity.getCourseNumber());
        intent.putExtra("courseId", entity.getCourseId());
        intent.putExtra("screentype", entity.getVideoType());
        intent.putExtra("teacherPhone", entity.getTeacherPhone()); 
        intent.putExtra("isCanShare", entity.getShareOut()); 
        // Request code 0 lets the calling activity pick up the player's result in
        // onActivityResult.
        activity.startActivityForResult(intent,0);
	}
}
