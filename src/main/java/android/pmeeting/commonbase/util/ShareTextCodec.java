/*
 * Packs a room id, share type and user id as hex into a localized share message and unpacks them.
 * Building converts the room id, and the type and uid joined as one decimal string, to hex
 * separated by "#". Parsing reads the pair between "*#" and "#*", converts each back to decimal
 * and takes the first two digits as the type, returning null on any exception.
 */
package android.pmeeting.commonbase.util;

import android.content.Context;
import android.pmeeting.commonbase.R;
import android.pmeeting.commonbase.model.ShareText;

import java.math.BigInteger;

public class ShareTextCodec {
    public static String buildShareText(Context context,
                                         ShareText shareText) {
        StringBuffer content = new StringBuffer();
        content.append(toHex(shareText.getRoomId()) + "#").append(toHex(shareText.getShareType() + shareText.getuId()));
        return String.format(context.getResources().getString(R.string.share_text),
                shareText.getRoomName(), content.toString());
    }

    public static String toHex(String num) {
        BigInteger decimal = new BigInteger(num, 10);
        return decimal.toString(16);
    }

    public static ShareText parseShareText(String text) {
        try {
            String roomName = text.substring(1, text.lastIndexOf("】"));
            String info = text.substring(text.indexOf("*#") + 2, text.indexOf("#*"));
            String[] infoStrings = info.split("#");
            String roomId = new BigInteger(infoStrings[0], 16).toString(10);
            String type_uid = new BigInteger(infoStrings[1], 16).toString(10);
            ShareText shareText = new ShareText();
            // Example: type "10" and uid "7" give "107", hex "6b", and back again; a type starting
            // with 0 loses that digit and shifts the split.
            shareText.setShareType(type_uid.substring(0, 2));
            shareText.setRoomName(roomName);
            shareText.setRoomId(roomId);
            shareText.setuId(type_uid.substring(2));
            return shareText;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
