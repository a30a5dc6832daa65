/*
 * Wraps the meeting server's HTTP calls and the hand-off into the meeting screen. createRoom and
 * joinRoom send requests through NetManager and pass the parsed bean to a ResultCallback only when
 * the server reports success with a non-null entity. The start and join methods then read that
 * entity into the shared video settings from MeetingAppLike and open MeetAndChatActivity. The
 * report methods post numeric action codes for a room and account to ApiUrls.CALL_STATE_URL and
 * ignore the replies. The two fetch methods post to the same URL through the separate NetUtil
 * layer. Every method uses the static context that getInstance stores, so getInstance must run
 * before any other call.
 */
package android.upedu.pmeeting.call;

import android.content.Context;
import android.content.Intent;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.net.ResultCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.bean.ChannelMemberBean;
import android.upedu.pmeeting.bean.InvitedInfoBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.upedu.pmeeting.meeting.bean.CreateRoomBean;
import android.upedu.pmeeting.meeting.bean.JoinRoomBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallManager {

    /**
     * Static and replaced on every getInstance call, so the context passed last is the one every
     * request, toast, dialog and startActivity here uses.
     */
    private static Context appContext;

    private CallManager() {
    }

    /**
     * Writes the context before returning the single instance, so a caller that keeps an older
     * reference still works with the latest context.
     */
    public static CallManager getInstance(Context appContext) {
        CallManager.appContext = appContext;
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class once, on first access, so the one instance is created
     * lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static CallManager instance = new CallManager();
    }

    /**
     * The creator's account is the session mobile number, or the session uid when
     * UserSession.isFreeLogin() is true. The callback gets onSuccess only when the server reports
     * success and the bean has an entity; every other reply reaches onError with the server's
     * message.
     */
    public void createRoom(final String roomName, String sharpness, String duration, String sendSms, String participantList, final ResultCallback<CreateRoomBean> callback) {
        String account = UserSession.getMobile();
        if (UserSession.isFreeLogin()) {
            account = UserSession.getUid();
        }
        // Every request in this class passes the same tag string as the last argument; the parser
        // turns the reply into a CreateRoomBean.
        RequestConfig createRoom = new RequestConfig("https://conference.meeting.example/meeting/v1/createRoom", appContext, ApiParams.meetingCreateParams(roomName,
                account, sharpness, duration, sendSms, participantList), new GsonParser(CreateRoomBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(createRoom, new ResponseCallback<CreateRoomBean>() {
            @Override
            public void onSuccess(CreateRoomBean info) {
                Boolean success = Boolean.valueOf(info.getSuccess());
                if (success && info.getEntity() != null) {
                    // The room name is written after the reset, so the reset cannot discard it
                    // before the caller's onSuccess runs.
                    MeetingAppLike.getVideoSettings().reset();
                    MeetingAppLike.getVideoSettings().mRoomName = roomName;
                    callback.onSuccess(info);
                } else {
                    // A refusal, or a success without the room, shows a toast, and the caller's
                    // callback gets the error.
                    DialogHelper.showToast(appContext, info.getMessage());
                    callback.onError(info.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                // A network failure passes a fixed message, while joinRoom passes an empty string
                // in the same case, so callers of the two methods see different error texts.
                callback.onError("网络请求失败");
            }
        });
    }

    /**
     * Unlike createRoom, the account is supplied by the caller. On success the room's sharpness is
     * turned into two stored preferences and the password is remembered before the callback runs.
     */
    public void joinRoom(final String roomId, final String pwd, String account, final ResultCallback<JoinRoomBean> callback) {
        RequestConfig joinRequestConfig = new RequestConfig("https://conference.meeting.example/meeting/v1/joinRoom", appContext,
                ApiParams.joinRoomParams(roomId, pwd, account), new GsonParser(JoinRoomBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(joinRequestConfig, new ResponseCallback<JoinRoomBean>() {
            @Override
            public void onSuccess(JoinRoomBean info) {
                if (info != null) {
                    Boolean success = Boolean.valueOf(info.getSuccess());
                    if (success && info.getEntity() != null) {
                        MeetingAppLike.getVideoSettings().reset();
                        // For example, sharpness 3 stores upperLimit "7" and resolution "0", and
                        // sharpness 2 stores "4" and "1". Any value other than 1 to 4 writes
                        // neither key, so the values from an earlier join stay in place.
                        String roomSharpness = String.valueOf(info.getEntity().getSharpness());
                        if ("1".equals(roomSharpness) || "2".equals(roomSharpness)) {
                            Prefs.getInstance().put("upperLimit", "4");
                        } else if ("3".equals(roomSharpness) || "4".equals(roomSharpness)) {
                            Prefs.getInstance().put("upperLimit", "7");
                        }
                        if ("1".equals(roomSharpness) || "3".equals(roomSharpness)) {
                            Prefs.getInstance().put("resolution", "0");
                        } else if ("2".equals(roomSharpness) || "4".equals(roomSharpness)) {
                            Prefs.getInstance().put("resolution", "1");
                        }
                        // The preference key is the room id itself, so joining the same room again
                        // overwrites the stored password.
                        Prefs.getInstance().put(roomId, pwd);
                        callback.onSuccess(info);
                    } else {
                        if (info != null) {
                            // A refusal shows a dialog whose buttons do nothing, and the callback
                            // then gets the server message. When info is null, neither onSuccess
                            // nor onError is called.
                            DialogHelper.showCancelOkDialog(appContext, info.getMessage(), new DialogHelper.OperationCallback() {
                                @Override
                                public void cancleOperation() {

                                }

                                @Override
                                public void confirmOperation() {

                                }
                            }).show();
                            callback.onError(info.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                callback.onError("");
            }
        });
    }

    /**
     * Expects a bean whose entity is non-null, which createRoom guarantees for anything it passes
     * to onSuccess. Identity 1 and the final "0" argument mark the local user as the creator, in
     * contrast with joinMeeting.
     */
    public void startMeetingWithParticipants(CreateRoomBean info, List<ParticipantItem> participants) {
        Intent intent = new Intent(appContext, MeetAndChatActivity.class);
        MeetingAppLike.getVideoSettings().mIdentity = 1;
        InvitedInfoBean invitedInfoBean = new InvitedInfoBean();
        // 是否是一个人的会议, false
        invitedInfoBean.setInvitedOne(false);
        // 会议中需要邀请的成员列表
        invitedInfoBean.setInvitedList(participants);
        // The activity reads the invitation under this key; the three start methods differ only in
        // what this extra holds.
        intent.putExtra("invitedInfoBean", invitedInfoBean);
        MeetingAppLike.getVideoSettings().mChannelKey = info.getEntity().getChannelKey();
        MeetingAppLike.getVideoSettings().setUserAllProperty(info.getEntity().getRoomId(),
                info.getEntity().getRoomPwd(), UserSession.getName(), "0");
        appContext.startActivity(intent);
    }

    /**
     * Passes a single invitee's account, name and avatar. setInvitedOne is not called here, so
     * that flag keeps whatever default InvitedInfoBean has.
     */
    public void startMeetingWithInvitee(CreateRoomBean info, String mobile, String userName, String userAvatar){
        Intent intent = new Intent(appContext, MeetAndChatActivity.class);
        MeetingAppLike.getVideoSettings().mIdentity = 1;
        InvitedInfoBean invitedInfoBean = new InvitedInfoBean();
        invitedInfoBean.setAccount(mobile);
        invitedInfoBean.setName(userName);
        invitedInfoBean.setUserAvatar(userAvatar);
        intent.putExtra("invitedInfoBean", invitedInfoBean);
        MeetingAppLike.getVideoSettings().mChannelKey = info.getEntity().getChannelKey();
        MeetingAppLike.getVideoSettings().setUserAllProperty(info.getEntity().getRoomId(),
                info.getEntity().getRoomPwd(), UserSession.getName(), "0");
        appContext.startActivity(intent);
    }

    /**
     * No invitedInfoBean extra is added, so the activity starts with none under that key.
     */
    public void startMeetingAsHost(CreateRoomBean info) {
        Intent intent = new Intent(appContext, MeetAndChatActivity.class);
        MeetingAppLike.getVideoSettings().mIdentity = 1;
        MeetingAppLike.getVideoSettings().mChannelKey = info.getEntity().getChannelKey();
        MeetingAppLike.getVideoSettings().setUserAllProperty(info.getEntity().getRoomId(),
                info.getEntity().getRoomPwd(), UserSession.getName(), "0");
        appContext.startActivity(intent);
    }

    /**
     * The room name comes from the join reply, while the room id comes from the caller, not from
     * the entity. Identity 2 and the final "2" argument set the joining role, unlike the "0" used
     * by the three start methods.
     */
    public void joinMeeting(String roomId, JoinRoomBean info) {
        MeetingAppLike.getVideoSettings().mRoomName = info.getEntity().getRoomName();
        MeetingAppLike.getVideoSettings().mIdentity = 2;
        MeetingAppLike.getVideoSettings().mChannelKey = info.getEntity().getChannelKey();
        Intent intent = new Intent(appContext, MeetAndChatActivity.class);
        MeetingAppLike.getVideoSettings().setUserAllProperty(roomId, info.getEntity().getRoomPwd(), UserSession.getName(), "2");
        appContext.startActivity(intent);
    }

    /**
     * Posts action code "1" for the room, with the session uid as the acting user and the given
     * account as the other party. Both callbacks ignore the result, so the caller learns nothing
     * of success or failure.
     */
    public void reportCallAnswered(String roomId, String account) {
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext, ApiParams.userStateParams(UserSession.getUid(),
                account, roomId, "1"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    public void reportCallMissed(String roomId, String account) {
        // The same request as reportCallAnswered, with action "2".
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext, ApiParams.userStateParams(UserSession.getUid(),
                account, roomId, "2"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    /**
     * Same request with action code "3"; the reply is ignored.
     */
    public void reportInviteAccepted(String roomId, String account) {
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext, ApiParams.userStateParams(UserSession.getUid(),
                account, roomId, "3"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    /**
     * Same request with action code "4"; the reply is ignored.
     */
    public void reportInviteUnanswered(String roomId, String account) {
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext, ApiParams.userStateParams(UserSession.getUid(),
                account, roomId, "4"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    /**
     * Same request with action code "5"; the reply is ignored.
     */
    public void reportCallEnded(String roomId, String account) {
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext, ApiParams.userStateParams(UserSession.getUid(),
                account, roomId, "5"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    public void reportCallRefused(String roomId, String account) {
        // The same request, with action "6".
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext, ApiParams.userStateParams(UserSession.getUid(),
                account, roomId, "6"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();

            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    public void sendChannelMemberRequest(String roomId, String peerId, String selfId) {
        // This sends the same action "2" as reportCallMissed, but the acting user is the
        // caller-supplied peerId instead of the session uid.
        RequestConfig requestConfig = new RequestConfig(ApiUrls.CALL_STATE_URL, appContext,
                ApiParams.userStateParams(peerId, selfId, roomId, "2"),
                new GsonParser(ChannelMemberBean.class),
                "EVROTRA-MEETING");
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onSuccess(ChannelMemberBean info) {

            }
        });
    }

    /**
     * Uses NetUtil and RequestVO instead of NetManager. It sends "-1" in the account position and
     * action code "10", and passes null as the last RequestVO argument.
     */
    public void fetchChannelMembers(String roomId) {
        RequestVO requestVO = new RequestVO(ApiUrls.CALL_STATE_URL, ApiParams.userStateParams(UserSession.getUid(), "-1",
                roomId, "10"), new Parser(ChannelMemberBean.class), "EVROTRA-MEETING", null);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on the Parser built above producing a ChannelMemberBean; a reply
                // of another type would throw ClassCastException here.
                ChannelMemberBean bean = (ChannelMemberBean) data;
                onMemberData(bean);
            }

            public void onMemberData(ChannelMemberBean bean) {
            }

            @Override
            public void onFail() {
                super.onFail();
            }
        });
    }

    /**
     * Identical to fetchChannelMembers apart from action code "11".
     */
    public void fetchChannelMemberDetails(String roomId) {
        RequestVO requestVO = new RequestVO(ApiUrls.CALL_STATE_URL, ApiParams.userStateParams(UserSession.getUid(), "-1",
                roomId, "11"), new Parser(ChannelMemberBean.class), "EVROTRA-MEETING", null);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack() {
            @Override
            public void onSuccess(Object data) {
                ChannelMemberBean bean = (ChannelMemberBean) data;
                onMemberData(bean);
            }

            public void onMemberData(ChannelMemberBean bean) {
            }

            @Override
            public void onFail() {
                super.onFail();
            }
        });
    }

    /**
     * Returns, for example,
     * {"_require_peer_online":1,"_timeout":30,"name":"...","userAvatar":"..."}. On Android's
     * JSONObject, putting a null value removes the key, so a missing name or avatar drops that
     * field rather than writing null.
     */
    public String buildUserProfileJson() {
        // 将个人资料转换成JSON字符串
        JSONObject memberProfile = new JSONObject();
        try {
            memberProfile.put("_require_peer_online", 1);
            memberProfile.put("_timeout", 30);
            memberProfile.put("name", UserSession.getName());
            memberProfile.put("userAvatar", UserSession.getAvatar());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return memberProfile.toString();
    }
}
