/*
 * Encodes and decodes share text that carries a room id, share type and user id as '#'-separated
 * hex numbers. It also builds share-board actions that send a join link. getInstance keeps one
 * ShareHelper but rebinds the static platform helper and context on every call, so the most recent
 * context wins. setRoomInfo must run before a platform is picked, or no link is shared.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.pmeeting.commonbase.model.ShareText;
import android.upedu.pmeeting.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigInteger;

public class ShareHelper {
    /**
     * Replaced on every getInstance call, together with appContext.
     */
    private static com.umeng.soexample.ShareHelper shareHelper ;
    private static Context appContext;
    private String extraParams;


    public static ShareHelper getInstance(Context context) {
        if (instance==null){
            instance=new ShareHelper();
        }
        shareHelper = new com.umeng.soexample.ShareHelper(context);
        appContext=context;
        return instance;
    }

    /**
     * The returned action shares only when a platform is chosen, isLinkEnabled is true and
     * setRoomInfo has stored room details. Otherwise a selection does nothing.
     */
    public ShareAction createShareAction(final String title, final int imageId , final String description, final boolean isLinkEnabled) {

       return com.umeng.soexample.ShareBoardHelper.createShareBoard(appContext, new com.umeng.soexample.PlatformCallback() {

            @Override
            public void onPlatformSelected(SHARE_MEDIA platform) {
                if (isLinkEnabled && !MiscUtils.isBlank(extraParams)) {
                    shareHelper.shareWebPageWithImageId(title, imageId, description, JOIN_URL_PREFIX + extraParams, platform);
                }

            }
        });

    }

    private static final String JOIN_URL_PREFIX = "http://conference.meeting.example/front/meetingapp://join.example/joinchannel?";

    /**
     * Returns the singleton rather than this; they are the same object when reached through
     * getInstance.
     */
    public ShareHelper setRoomInfo(String channelName, String channelID) {
        this.extraParams = "roomId=" + channelName + "&roomPwd=" + channelID;

        return instance;
    }


    /**
     * 格式化分享信息
     */
    public static String formatShareText(Context context, ShareText shareText) {

        // Example: room id "255", type "10" and uid "7" give "ff" + "#" + hex of 107, which is
        // "ff#6b". That string fills the second slot of R.string.share_text, after the room name.
        StringBuffer info = new StringBuffer();
        info.append(toHex(shareText.getRoomId())+"#");
        info.append(toHex(shareText.getShareType()+shareText.getuId()));
        return String.format(context.getResources().getString(R.string.share_text), shareText.getRoomName(), info.toString());
    }

    //十进制转16进制
    public static String toHex(String hexString) {

        // Throws NumberFormatException for input that is not a decimal integer, and
        // NullPointerException for null.
        BigInteger bi = new BigInteger(hexString, 10);//10 表示10进制
        return bi.toString(16);
    }


    /**
     * 解析ShareText，解析失败时返回null
     */
    public static ShareText parseShareText(String sharText) {
        // Expects the room name between the first character and the last "】", and the hex pair
        // between "*#" and "#*". "ff#6b" yields room id "255", type "10" and user id "7". The
        // password is not recovered, and any parse exception gives null.
        ShareText shareText = null;
        try {
            String roomName = sharText.substring(1, sharText.lastIndexOf("】"));
            String str = sharText.substring(sharText.indexOf("*#") + 2, sharText.indexOf("#*"));
            String roomInfo[] = str.split("#");
            String roomId = new BigInteger(roomInfo[0],16).toString(10);
            String uId = new BigInteger(roomInfo[1],16).toString(10);
            //用于截取分享者的类型
            String shareType = uId.substring(0, 2);
            String userId = uId.substring(2);

            shareText = new ShareText();
            shareText.setShareType(shareType);
            shareText.setRoomName(roomName);
            shareText.setRoomId(roomId);
            shareText.setuId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareText;
    }
    private static ShareHelper instance;

}
