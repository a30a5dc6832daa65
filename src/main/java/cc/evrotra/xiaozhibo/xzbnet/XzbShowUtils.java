package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;
import android.widget.Toast;

public class XzbShowUtils {
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
