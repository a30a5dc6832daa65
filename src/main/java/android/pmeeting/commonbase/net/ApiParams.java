package android.pmeeting.commonbase.net;

import android.pmeeting.commonbase.util.CommonUtils;
import android.pmeeting.commonbase.util.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Static builders for request parameter maps. Each method fixes the field names a request sends,
 * so renaming a key changes what the server receives.
 */
public class ApiParams extends ParamMaps {

	/**
	 * 设备推送参数：deviceType、pushToken、version
	 */
	public static Map<String, String> devicePushParams(String pushToken, String version) {
		Map<String, String> params = newStringMap();
		// deviceType is always the constant "1", whatever device the caller runs on.
		params.put("deviceType", "1");
		params.put("pushToken", pushToken);
		params.put("version", version);
		return params;
	}

	public static Map<String, String> smsContentParams(String content, String toPhone) {
		Map<String, String> params = newStringMap();
		params.put("content", content);
		params.put("phone", toPhone);
		return params;
	}

	public static Map<String, String> typeParams(String type) {
		Map<String, String> params = newStringMap();
		params.put("type", type);
		return params;
	}

	public static Map<String, String> loginParams(String mobile, String client, String password, String mac,
			String type) {
		Map<String, String> params = newStringMap();
		params.put("mobile", mobile);
		params.put("client", client);
		params.put("pwd", password);
		params.put("mac", mac);
		params.put("type", type);
		return params;
	}

	public static Map<String, String> verifyCodeParams(String mobile, String code) {
		Map<String, String> params = newStringMap();
		params.put("mobile", mobile);
		params.put("code", code);
		return params;
	}

	public static Map<String, String> createRoomParams(String roomName, String mobile) {
		Map<String, String> params = newStringMap();
		params.put("roomName", roomName);
		params.put("mobile", mobile);
		return params;
	}

	public static Map<String, String> joinRoomParams(String roomID, String roomPwd, String privateUid) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomID);
		params.put("roomPwd", roomPwd);
		// privateUid is sent under the "mobile" key.
		params.put("mobile", privateUid);
		return params;
	}

	public static Map<String, String> roomMemberParams(String roomID, String uid, String uids, String roomPwd,
			String position) {
		Map<String, String> params = newStringMap();
		// Keys follow position, not argument names: uid goes out as "status", uids as "uid",
		// roomPwd as "nickName" and position as "role".
		params.put("roomId", roomID);
		params.put("status", uid);
		params.put("uid", uids);
		params.put("nickName", roomPwd);
		params.put("role", position);
		return params;
	}

	public static Map<String, String> memberRoleParams(String uid, String role, String roomId) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		params.put("role", role);
		params.put("roomId", roomId);
		return params;
	}

	public static Map<String, String> roomIdParams(String roomId) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		return params;
	}

	public static Map<String, String> roomUserParams(String roomId, String uid) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		params.put("uid", uid);
		return params;
	}

	public static Map<String, String> impresarioParams(String roomId, String uid, String impresarioUid) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		// The uid argument is sent as "selfUid".
		params.put("selfUid", uid);
		params.put("impresarioUid", impresarioUid);
		return params;
	}

	public static Map<String, String> roomParams(String roomId) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		return params;
	}

	public static Map<String, String> pagedUserParams(String uid, String page, String size) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		params.put("currentPage", page);
		params.put("pageSize", size);
		return params;
	}

	public static Map<String, String> inviteParams(String roomId, String roomPwd, String nickName, String uid) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		params.put("roomPwd", roomPwd);
		// nickName is sent as "uid", and uid goes out as "inviteeUserId".
		params.put("uid", nickName);
		params.put("inviteeUserId", uid);
		return params;
	}

	public static Map<String, String> clientRegisterParams(int client, String mac, String deviceNo, String type) {
		Map<String, String> params = newStringMap();
		params.put("client", String.valueOf(client));
		params.put("mac", mac);
		// When deviceNo is blank, "sn" is left out entirely rather than sent empty.
		if (!CommonUtils.isBlank(deviceNo)) {
			params.put("sn", deviceNo);
		}
		params.put("type", type);
		return params;
	}

	public static Map<String, String> meetingCreateParams(String roomName, String mobile, String sharpness,
			String duration, String sendSms, String participantList) {
		Map<String, String> params = newStringMap();
		params.put("roomName", roomName);
		params.put("mobile", mobile);
		params.put("sharpness", sharpness);
		params.put("duration", duration);
		params.put("sendSms", sendSms);
		params.put("participantList", participantList);
		return params;
	}

	public static Map<String, String> pagedListParams(String uid, String page, String result) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		params.put("currentPage", page);
		params.put("pageSize", result);
		return params;
	}

	public static Map<String, String> channelUserParams(String channelId) {
		Map<String, String> params = newStringMap();
		params.put("channelId", channelId);
		// uid comes from the current session, not from the caller.
		params.put("uid", UserSession.getUid());
		return params;
	}

	public static Map<String, String> channelVersionParams(String uid, String channelId, String version) {
		Map<String, String> params = newStringMap();
		params.put("channelId", channelId);
		params.put("userId", uid);
		// The version goes out under the key "verson", exactly as written.
		params.put("verson", version);
		return params;
	}

	public static Map<String, String> profileParams(String realName, String idCard, String cocName, String cocAddress) {
		Map<String, String> params = newStringMap();
		// Fields map by position: realName to "name", idCard to "avatal", cocName to "job" and
		// cocAddress to "mobile".
		params.put("name", realName);
		params.put("avatal", idCard);
		params.put("job", cocName);
		params.put("mobile", cocAddress);
		return params;
	}

	public static Map<String, String> roomInviteParams(String roomId, String phones) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		params.put("mobile", phones);
		return params;
	}

	public static Map<String, String> currentUserPageParams(String result, String page) {
		Map<String, String> params = newStringMap();
		params.put("uid", UserSession.getUid());
		// result is sent as "currentPage" and page as "pageSize", the reverse of what the argument
		// names suggest.
		params.put("currentPage", result);
		params.put("pageSize", page);
		return params;
	}

	public static Map<String, String> userStateParams(String roomId, String currentUserId, String toUserId,
			String roomState) {
		Map<String, String> params = newStringMap();
		// Values go out by position: roomId as "userId", currentUserId as "toUserId" and toUserId
		// as "roomId".
		params.put("userId", roomId);
		params.put("toUserId", currentUserId);
		params.put("roomId", toUserId);
		params.put("state", roomState);
		return params;
	}

	public static Map<String, String> inviterParams(String roomId, String uid) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		params.put("inviterId", uid);
		return params;
	}

	public static Map<String, String> shortUrlParams(String urlShort, String urlLong) {
		Map<String, String> params = newStringMap();
		// urlShort is sent as "source".
		params.put("source", urlShort);
		params.put("url_long", urlLong);
		return params;
	}

	public static Map<String, String> channelJoinParams(String channelId, String channelKey) {
		Map<String, String> params = newStringMap();
		// "isMeeting" is fixed to "1", and userId is taken from the session instead of an
		// argument.
		params.put("isMeeting", "1");
		params.put("userId", UserSession.getUid());
		params.put("channelNum", channelId);
		params.put("channelPassword", channelKey);
		return params;
	}

	public static Map<String, String> channelAuthParams(String uid, String cname) {
		// Unlike the other builders, this one creates a plain HashMap, and "appid" is read from
		// the session.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", UserSession.getAppId());
		params.put("cname", cname);
		params.put("uid", uid);
		return params;
	}

	public static Map<String, String> mobileTypeParams(String phoneNum, String type) {
		Map<String, String> params = newStringMap();
		params.put("mobile", phoneNum);
		params.put("type", type);
		return params;
	}

	public static Map<String, String> resetPasswordParams(String phoneNum, String verifyCode, String pwd) {
		Map<String, String> params = newStringMap();
		params.put("mobile", phoneNum);
		params.put("code", verifyCode);
		params.put("pwd", pwd);
		return params;
	}

	public static Map<String, String> nameMobileParams(String name, String mobile, String street, String community) {
		Map<String, String> params = newStringMap();
		params.put("name", name);
		// Spaces are stripped from the number, so "138 0000 0000" is sent as "13800000000". A null
		// mobile throws NullPointerException here.
		params.put("mobile", mobile.replace(" ", ""));
		// street goes out as "type" and community as "channelId".
		params.put("type", street);
		params.put("channelId", community);
		return params;
	}

	public static Map<String, String> channelIdsParams(String id, String channelId) {
		Map<String, String> params = newStringMap();
		params.put("ids", id);
		params.put("channelId", channelId);
		return params;
	}

	public static Map<String, String> channelParams(String channelId) {
		Map<String, String> params = newStringMap();
		params.put("channelId", channelId);
		return params;
	}

	public static Map<String, String> orderParams(String ids, String shopId, String nums, String prices,
			String contactName, String contactPhone, String shopName) {
		Map<String, String> params = newStringMap();
		// Fields map by position: ids to "name", shopId to "channelId", contactName to "mobile",
		// contactPhone to "cocaddress" and shopName to "cocname".
		params.put("name", ids);
		params.put("channelId", shopId);
		params.put("num", nums);
		params.put("price", prices);
		params.put("mobile", contactName);
		params.put("cocaddress", contactPhone);
		params.put("cocname", shopName);
		return params;
	}

	public static Map<String, String> uidParams(String uid) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		return params;
	}

	public static Map<String, String> baseParams() {
		return newStringMap();
	}

	public static Map<String, String> mobileParams(String mobile) {
		Map<String, String> params = newStringMap();
		params.put("mobile", mobile);
		return params;
	}
}
