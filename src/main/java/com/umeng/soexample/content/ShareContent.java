package com.umeng.soexample.content;

/**
 * Text shared from the share board.
 */
public class ShareContent {
    public static String text = "邀请您加入视频会议";
}
