/*
 * Room type codes ("0" live course, "1" meeting) and two integer transfer task IDs.
 */
package cc.evrotra.live.file.utils;

public class Constant {
	//房间类型
	public static final String ROOMTYPE_LIVE = "0"; // 房间类型：直播课程
	public static final String ROOMTYPE_MEETING = "1"; // 房间类型：会议室

	public static final int TRANSFERTASKID_LIVE = 3;
	public static final int TRANSFERTASKID_MEETING = 4;
}
