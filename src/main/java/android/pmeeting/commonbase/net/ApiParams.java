/*
 * Static builders, each returning one request's parameter map. Every method except
 * channelAuthParams starts from ParamMaps.newStringMap() and then puts a fixed set of string keys.
 * Several builders read the user id or app id from UserSession when they are called instead of
 * taking it as an argument. The map keys, not the argument names, decide what a caller gets back,
 * and many arguments are renamed on the way in.
 */
package android.pmeeting.commonbase.net;

import android.pmeeting.commonbase.util.CommonUtils;
import android.pmeeting.commonbase.util.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * newStringMap comes from ParamMaps, so any entries or map type it supplies show up in the result
 * of every builder except channelAuthParams.
 */
public class ApiParams extends ParamMaps {

	/**
	 * 设备推送参数：deviceType、pushToken、version
	 */
	public static Map<String, String> devicePushParams(String pushToken, String version) {
		Map<String, String> params = newStringMap();
		// deviceType is the literal "1", not an argument, so every device-push map carries the
		// same value.
		params.put("deviceType", "1");
		params.put("pushToken", pushToken);
		params.put("version", version);
		return params;
	}

	public static Map<String, String> smsContentParams(String content, String toPhone) {
		Map<String, String> params = newStringMap();
		params.put("content", content);
		// The toPhone argument is stored under "phone", while the other builders here use "mobile"
		// for phone numbers.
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
		// The password argument is stored under the key "pwd".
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

	public static Map<String, String> joinRoomParams(String roomID, String roomPwd, String mobile) {
		Map<String, String> params = newStringMap();
		// The roomID argument is written under "roomId", the same key the other room builders use.
		params.put("roomId", roomID);
		params.put("roomPwd", roomPwd);
		params.put("mobile", mobile);
		return params;
	}

	public static Map<String, String> roomMemberParams(String roomId, String status, String uid, String nickName,
			String role) {
		// All five values are passed through in argument order, and status and role get no
		// checking here.
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		params.put("status", status);
		params.put("uid", uid);
		params.put("nickName", nickName);
		params.put("role", role);
		return params;
	}

	/**
	 * Uses the same uid and role keys as roomMemberParams, plus roomId.
	 */
	public static Map<String, String> memberRoleParams(String uid, String role, String roomId) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		params.put("role", role);
		params.put("roomId", roomId);
		return params;
	}

	/**
	 * Produces the same single roomId entry as roomParams.
	 */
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
		// The caller's uid goes under "selfUid" and the other user's id under "impresarioUid".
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
		// page and size become currentPage and pageSize, the same three keys that pagedListParams
		// builds.
		params.put("currentPage", page);
		params.put("pageSize", size);
		return params;
	}

	/**
	 * Puts the room password next to the inviting uid and the invitee's id.
	 */
	public static Map<String, String> inviteParams(String roomId, String roomPwd, String uid, String inviteeUserId) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		params.put("roomPwd", roomPwd);
		params.put("uid", uid);
		params.put("inviteeUserId", inviteeUserId);
		return params;
	}

	public static Map<String, String> clientRegisterParams(int client, String mac, String deviceNo, String type) {
		Map<String, String> params = newStringMap();
		// client is the only int argument in this class; String.valueOf turns 3 into "3".
		params.put("client", String.valueOf(client));
		params.put("mac", mac);
		// sn is added only when CommonUtils.isBlank reports deviceNo as not blank, so a blank
		// device number leaves sn out of the map instead of adding an empty value.
		if (!CommonUtils.isBlank(deviceNo)) {
			params.put("sn", deviceNo);
		}
		params.put("type", type);
		return params;
	}

	public static Map<String, String> meetingCreateParams(String roomName, String mobile, String sharpness,
			String duration, String sendSms, String participantList) {
		// All six values are passed through as given, and participantList is a single string, so
		// any list encoding is left to the caller.
		Map<String, String> params = newStringMap();
		params.put("roomName", roomName);
		params.put("mobile", mobile);
		params.put("sharpness", sharpness);
		params.put("duration", duration);
		params.put("sendSms", sendSms);
		params.put("participantList", participantList);
		return params;
	}

	public static Map<String, String> pagedListParams(String uid, String currentPage, String pageSize) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		return params;
	}

	public static Map<String, String> channelUserParams(String channelId) {
		Map<String, String> params = newStringMap();
		params.put("channelId", channelId);
		// uid is read from UserSession when this runs, so the map holds whichever user the session
		// stores at that moment.
		params.put("uid", UserSession.getUid());
		return params;
	}

	public static Map<String, String> channelVersionParams(String uid, String channelId, String version) {
		Map<String, String> params = newStringMap();
		// Unlike channelUserParams, the user id comes from the argument and is stored under
		// "userId".
		params.put("channelId", channelId);
		params.put("userId", uid);
		params.put("verson", version);
		return params;
	}

	public static Map<String, String> profileParams(String name, String avatar, String job, String mobile) {
		Map<String, String> params = newStringMap();
		params.put("name", name);
		params.put("avatal", avatar);
		params.put("job", job);
		params.put("mobile", mobile);
		return params;
	}

	public static Map<String, String> roomInviteParams(String roomId, String phones) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		// The phones argument is stored as one string under "mobile".
		params.put("mobile", phones);
		return params;
	}

	public static Map<String, String> currentUserPageParams(String currentPage, String pageSize) {
		Map<String, String> params = newStringMap();
		// Same keys as pagedListParams, but uid comes from UserSession instead of an argument.
		params.put("uid", UserSession.getUid());
		params.put("currentPage", currentPage);
		params.put("pageSize", pageSize);
		return params;
	}

	public static Map<String, String> userStateParams(String userId, String toUserId, String roomId,
			String state) {
		Map<String, String> params = newStringMap();
		params.put("userId", userId);
		params.put("toUserId", toUserId);
		params.put("roomId", roomId);
		params.put("state", state);
		return params;
	}

	public static Map<String, String> inviterParams(String roomId, String uid) {
		Map<String, String> params = newStringMap();
		params.put("roomId", roomId);
		// The uid argument is stored as "inviterId".
		params.put("inviterId", uid);
		return params;
	}

	public static Map<String, String> shortUrlParams(String urlShort, String urlLong) {
		Map<String, String> params = newStringMap();
		// urlShort goes under "source" and urlLong under "url_long".
		params.put("source", urlShort);
		params.put("url_long", urlLong);
		return params;
	}

	public static Map<String, String> channelJoinParams(String channelId, String channelKey) {
		Map<String, String> params = newStringMap();
		// isMeeting is fixed to "1" and userId comes from UserSession. channelId and channelKey
		// are renamed to channelNum and channelPassword.
		params.put("isMeeting", "1");
		params.put("userId", UserSession.getUid());
		params.put("channelNum", channelId);
		params.put("channelPassword", channelKey);
		return params;
	}

	public static Map<String, String> channelAuthParams(String uid, String cname) {
		// Builds a bare HashMap instead of calling newStringMap, so the map holds exactly these
		// three keys. appid is read from UserSession.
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

	public static Map<String, String> changePasswordParams(String phoneNum, String verifyCode, String pwd) {
		Map<String, String> params = newStringMap();
		// Reuses the mobile and code key names from verifyCodeParams and adds pwd.
		params.put("mobile", phoneNum);
		params.put("code", verifyCode);
		params.put("pwd", pwd);
		return params;
	}

	public static Map<String, String> nameMobileParams(String name, String mobile, String type, String channelId) {
		Map<String, String> params = newStringMap();
		params.put("name", name);
		// replace removes every space, so "12 34 56" becomes "123456". A null mobile throws
		// NullPointerException here before any map is returned.
		params.put("mobile", mobile.replace(" ", ""));
		params.put("type", type);
		params.put("channelId", channelId);
		return params;
	}

	public static Map<String, String> channelIdsParams(String id, String channelId) {
		Map<String, String> params = newStringMap();
		// The single id argument is stored under the plural key "ids", next to channelId.
		params.put("ids", id);
		params.put("channelId", channelId);
		return params;
	}

	public static Map<String, String> channelParams(String channelId) {
		Map<String, String> params = newStringMap();
		params.put("channelId", channelId);
		return params;
	}

	public static Map<String, String> orderParams(String name, String channelId, String num, String price,
			String mobile, String companyAddress, String companyName) {
		Map<String, String> params = newStringMap();
		params.put("name", name);
		params.put("channelId", channelId);
		params.put("num", num);
		params.put("price", price);
		params.put("mobile", mobile);
		// companyAddress and companyName go under "cocaddress" and "cocname". num and price stay
		// strings, so no numeric check happens here.
		params.put("cocaddress", companyAddress);
		params.put("cocname", companyName);
		return params;
	}

	public static Map<String, String> uidParams(String uid) {
		Map<String, String> params = newStringMap();
		params.put("uid", uid);
		return params;
	}

	public static Map<String, String> baseParams() {
		// Returns newStringMap() with nothing added, for calls that need only what that base map
		// holds.
		return newStringMap();
	}

	public static Map<String, String> mobileParams(String mobile) {
		Map<String, String> params = newStringMap();
		params.put("mobile", mobile);
		return params;
	}
}
