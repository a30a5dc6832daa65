/*
 * Passes the context and message straight to ShowUtils.showMsg.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.content.Context;

import cc.evrotra.xiaozhibo.utils.ShowUtils;

public class XzbShowUtils {
	public static void showMsg(Context context, String msg) {
		ShowUtils.showMsg(context, msg);
	}
}
