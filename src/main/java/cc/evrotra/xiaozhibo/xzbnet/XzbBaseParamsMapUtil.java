/*
 * Gives each caller a new, empty, mutable map for request parameters.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import java.util.HashMap;
import java.util.Map;

public class XzbBaseParamsMapUtil {
	public static Map<String, String> getParamsMap() {
		return new HashMap<String, String>();
	}
}
