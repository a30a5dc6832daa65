/*
 * Builds the parameter map for each backend call. Every method starts from getParamsMap()
 * inherited from XzbBaseParamsMapUtil, puts its own keys and returns the map; put replaces any
 * value already held under the same key. The live-course methods also add channelId, read from
 * SharedPreferencesUtil under the key channelID, while the room and meeting methods carry only
 * their arguments. When a map is sent through XzbNetUtil, keys are sorted before signing, so
 * insertion order here has no effect, and empty values are dropped before the sign is computed.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

import java.util.Map;

/**
 * 创建请求参数实体类
 */
public class XzbParamsMapUtil extends XzbBaseParamsMapUtil{

	/**
	 * 开始直播
	 */
	public static Map<String, String> orderLive(String type, String startTime, String img, String subject,String userId,String price,String liveRoomName,
										   String pushAddress,String pullAdress,String groupId,String videoType,String shareOut) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("type", type);
		requestMap.put("startTime", startTime);
		requestMap.put("subject", subject);
		requestMap.put("liveImg", img);
		requestMap.put("userId", userId);
		requestMap.put("price", price);
		requestMap.put("liveRoomName", liveRoomName);
		requestMap.put("pushAddress", pushAddress);
		requestMap.put("pullAdress", pullAdress);
		// groupId must not be null; replaceAll reads # as a regex, but # matches literally, so
		// each # becomes @@@@@.
		requestMap.put("groupId", groupId.replaceAll("#","@@@@@"));
		requestMap.put("videoType",videoType);
		requestMap.put("shareOut",shareOut);
		// channelId is read from preferences each time this runs, so it reflects the value stored
		// at build time, not at send time.
		requestMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		return requestMap;
	}
	/**
	 * 获取正在直播的课程
	 */
	public static Map<String, String> showliveList(String userId, String currentPage) {
		Map<String, String> requestMap = getParamsMap();

		requestMap.put("userId", userId);
		requestMap.put("currentPage", currentPage);
		// Page size is fixed at 20, and currentPage is passed through as text.
		requestMap.put("pageSize", "20");
		requestMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		return requestMap;
	}
	/**
	 * 老师上传直播回放
	 */
	public static Map<String, String> upFileUrl(String courseId, String fileSize, String fileType, String fileName,String fileUrl,String md5Str) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("courseId", courseId);
		requestMap.put("fileSize", fileSize);
		requestMap.put("fileType", fileType);
		requestMap.put("fileName", fileName);
		requestMap.put("fileUrl", fileUrl);
		// md5Str is passed through as given; nothing here computes it.
		requestMap.put("md5Str", md5Str);
		requestMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		return requestMap;
	}
	/**
	 * 老师结束直播 修改直播状态
	 */
	public static Map<String, String> teacherStopLive(String courseId, String startTime, String endTime, String ClassType) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("courseId",courseId);
		requestMap.put("startTime",startTime);
		requestMap.put("endTime",endTime);
		// ClassType is sent under the key type.
		requestMap.put("type",ClassType);
		requestMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		return requestMap;
	}

	/**
	 * 获取同学列表
	 */
	public static Map<String, String> getClassMateList(String courseId) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("courseId",courseId);
		requestMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		return requestMap;
	}
	/**
	 * 查询直播状态
	 */
	public static Map<String, String> getLiveStatus(String courseId) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("courseId", courseId);
		requestMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
		// userId comes from the stored uid, not from an argument.
		requestMap.put("userId",SharedPreferencesUtil.getInstance().spGetString("uid"));
		return requestMap;
	}

	/**
	 * 创建房间
	 * @param roomName
	 * @param mobile
	 */
	public static Map<String, String> createRoom(String roomName,String mobile) {
		Map<String, String> requestMap = getParamsMap();
		// Room and meeting maps from here down add no channelId.
		requestMap.put("roomName", roomName);
		requestMap.put("mobile", mobile);
		return requestMap;
	}

	/**
	 * 加入房间
	 * @param roomId
	 * @param roomPwd
	 * @param mobile
	 */
	public static Map<String, String> joinRChannel(String roomId, String roomPwd,String mobile) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("roomId", roomId);
		requestMap.put("roomPwd", roomPwd);
		requestMap.put("mobile", mobile);
		return requestMap;
	}

	/**
	 * 添加会议成员
	 * @param roomId
	 * @param status
	 * @param uid
	 * @param nickName
	 * @param role
	 */
	public static Map<String, String> addMember(String roomId, String status, String uid, String nickName, String role) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("roomId", roomId);
		requestMap.put("status", status);
		requestMap.put("uid", uid);
		requestMap.put("nickName", nickName);
		requestMap.put("role", role);
		return requestMap;
	}

	/**
	 * 修改成员角色
	 * @param impresarioUid
	 * @param compereUid
	 * @param roomId
	 */
	public static Map<String, String> reviseRole(String impresarioUid, String compereUid, String roomId) {
		Map<String, String> requestMap = getParamsMap();
		// The first argument is sent as uid and the second as role.
		requestMap.put("uid", impresarioUid);
		requestMap.put("role", compereUid);
		requestMap.put("roomId", roomId);
		return requestMap;
	}

	/**
	 * 获取会议中所有成员集合
	 * @param roomId
	 */
	public static Map<String, String> getAllMember(String roomId) {
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("roomId", roomId);
		return requestMap;
	}


	/**
	 * 请求Token
	 * @param mChannelID
	 * @param account
	 */
	public static Map<String, String> requestChannelKey(String mChannelID, String account) {
		Map<String, String> requestMap = getParamsMap();
		// mChannelID is sent as roomId and account as uid.
		requestMap.put("roomId", mChannelID);
		requestMap.put("uid", account);
		return requestMap;
	}

	/**
	 * 重新分配主持人
	 * @param mChannelID
	 * @param account
	 * @param compereID
	 */
	public static Map<String,String> restartCompere(String mChannelID, String account, String compereID){
		Map<String, String> requestMap = getParamsMap();
		requestMap.put("roomId", mChannelID);
		// account goes under selfUid and compereID under impresarioUid.
		requestMap.put("selfUid", account);
		requestMap.put("impresarioUid", compereID);
		return requestMap;
	}

	/**
	 * 获取主持人
	 * @param account
	 */
	public static Map<String, String> getCompere(String account) {
		Map<String, String> requestMap = getParamsMap();
		// The single argument is sent under roomId.
		requestMap.put("roomId", account);
		return requestMap;
	}

	/**
	 * 好友列表
	 * @param mobile
	 * @param currentPage
	 * @param pageSize
	 */
	public static Map<String, String> queryFriendList(String mobile, String currentPage, String pageSize) {
		Map<String, String> requestMap = getParamsMap();
		// mobile is sent under userId; pageSize comes from the caller here, unlike in
		// showliveList.
		requestMap.put("userId", mobile);
		requestMap.put("currentPage", currentPage);
		requestMap.put("pageSize", pageSize);
		return requestMap;
	}

	/**
	 * 发送邀请
	 * @param channelId
	 * @param roomPwd
	 * @param userId
	 * @param mobile
	 */
	public static Map<String, String> sendSMSInvite(String channelId, String roomPwd, String userId, String mobile) {
		Map<String, String> requestMap = getParamsMap();
		// channelId is sent as roomId and mobile as inviteeUserId.
		requestMap.put("roomId", channelId);
		requestMap.put("roomPwd", roomPwd);
		requestMap.put("userId", userId);
		requestMap.put("inviteeUserId", mobile);
		return requestMap;
	}
	/**
	 * 设备自动登录
	 */
	public static Map<String, String> freeLogin(int client, String mac, String sn, String type) {
		Map<String, String> requestMap = getParamsMap();
		// client is turned into text, so 2 becomes "2".
		requestMap.put("client", String.valueOf(client));
		requestMap.put("mac", mac);
		// sn is left out entirely when empty, so the key is absent rather than blank.
		if (!StringUtil.isEmpty(sn)) {
			requestMap.put("sn", sn);
		}
		requestMap.put("type", type);
		return requestMap;
	}

}
