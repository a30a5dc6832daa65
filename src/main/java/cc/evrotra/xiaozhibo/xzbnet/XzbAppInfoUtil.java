package cc.evrotra.xiaozhibo.xzbnet;

import java.security.MessageDigest;

public class XzbAppInfoUtil {
	/**
	 * 字符串的MD5(小写十六进制)
	 */
	public static String MD5Encode(String origin, String charsetName) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(charsetName));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
