// Stand-in for the Tencent live SDK: the event, error and setting codes of pusher and player.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final String EVT_MSG = "EVT_MSG";

    public static final int PUSH_EVT_PUSH_BEGIN = 1;
    public static final int PUSH_WARNING_NET_BUSY = 11;
    public static final int PUSH_WARNING_HW_ACCELERATION_FAIL = 12;
    public static final int PUSH_ERR_OPEN_CAMERA_FAIL = -1301;
    public static final int PUSH_ERR_OPEN_MIC_FAIL = -1302;

    public static final int PLAY_EVT_PLAY_BEGIN = 21;

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_VOD_HLS = 2;

    public static final int VIDEO_QUALITY_HIGH_DEFINITION = 1;
    public static final int VIDEO_RESOLUTION_TYPE_360_640 = 1;
    public static final int VIDEO_ANGLE_HOME_RIGHT = 1;
    public static final int PAUSE_FLAG_PAUSE_VIDEO = 1;
    public static final int PAUSE_FLAG_PAUSE_AUDIO = 2;
    public static final int ENCODE_VIDEO_SOFTWARE = 1;
}
