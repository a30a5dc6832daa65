/*
 * Wraps DeviceUtils.digest to hash a string encoded with the given charset.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import android.pmeeting.commonbase.util.DeviceUtils;

public class XzbAppInfoUtil {
	/**
	 * 字符串的MD5(小写十六进制)
	 */
	public static String MD5Encode(String origin, String charsetName) {
		return DeviceUtils.digest(origin, charsetName);
	}
}
