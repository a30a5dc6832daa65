/*
 * Holds string constants for locale codes, region codes and the display name of simplified
 * Chinese, without behaviour.
 */
package android.pmeeting.commonbase.util;

public class LanguageCodes {
	
	public static final String LOCALE_ZH_CN = "zh_cn";
	public static final String LOCALE_ZH_TW = "zh_tw";
	public static final String LOCALE_EN = "en";

	public static final String REGION_TW = "TW";
	public static final String REGION_HK = "HK";

	public static final String SIMPLIFIED_CHINESE_NAME = "简体中文";

}
