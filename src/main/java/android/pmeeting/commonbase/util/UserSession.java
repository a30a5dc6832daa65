/*
 * Reads and writes the signed-in user's session values in the shared Prefs store, each under a
 * fixed string key. Getters return stored values, some with defaults such as "0" or true when the
 * key is unset. clearLoginState and logout both go through clearSession: the first only drops the
 * login flags, and the second also blanks the stored account fields. switchLanguage and the launch
 * and isHuaWei markers persist their flags in the same store.
 */
package android.pmeeting.commonbase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.pmeeting.commonbase.BaseApp;

import java.util.Locale;

public class UserSession {

    /**
     * 获取登录标记
     * @return true 已登录 false 未登录
     */
    public static boolean isLoggedIn() {
        return Prefs.getInstance().getBoolean("isLogin");
    }


    /**
     * 获取用户次登录标识Token
     * @return token
     */
    public static String getToken() {
        // An unset key gives "0", while logout stores an empty string, so a signed-out user may
        // read as either.
        return Prefs.getInstance().getString("token", "0");
    }

    /**
     * 获取用户免登录状态
     */
    public static Boolean getFreeLoginFlag() {
        return Prefs.getInstance().getBoolean("isFreeLogin", false);
    }

    /**
     * 获取声网动态密钥Token
     */
    public static String getAgoraToken(){
        return Prefs.getInstance().getString("agoraToken","");
    }

    /**
     * 获取推送Token
     */
    public static String getPushToken(){
        return Prefs.getInstance().getString("pushToken","0");
    }

    /**
     * 获取登录用户的手机号
     */
    public static String getMobile(){
        return Prefs.getInstance().getString("mobile","0");
    }

    /**
     * 获取登录用户的ID
     */
    public static String getUid(){
        return Prefs.getInstance().getString("uid","0");
    }


    /**
     * 获取登录用户的密码
     */
    public static String getPassword() {
        return Prefs.getInstance().getString("password");
    }

    /**
     * 获取登录用户的名字
     */
    public static String getName(){
        return Prefs.getInstance().getString("name");
    }

    /**
     * 获取登录用户的地址
     */
    public static String getMac(){
        return Prefs.getInstance().getString("mac");
    }

    /**
     * 获取登录用户的手机型号
     */
    public static String getPhoneType() {
        return Prefs.getInstance().getString("phoneType");
    }

    /**
     * 获取登录用户头像
     */
    public static String getAvatar() {
        return Prefs.getInstance().getString("avatar");
    }

    /**
     * 获取登录用户所属的频道ID
     */
    public static String getChannelId() {
        return Prefs.getInstance().getString("channelID");
    }

    /**
     * 获取登录用户所属的频道名字
     */
    public static String getChannelName() {
        return Prefs.getInstance().getString("channelName");
    }

    /**
     * 获取appId
     */
    public static String getAppId() {
        return Prefs.getInstance().getString("appId");
    }

    /**
     * Reads the same "isFreeLogin" key as getFreeLoginFlag, returning a primitive instead of a
     * Boolean.
     */
    public static boolean isFreeLogin(){
        return Prefs.getInstance().getBoolean("isFreeLogin", false);
    }



    /**
     * 获取用户职位
     */
    public static String getPosition(){
        return Prefs.getInstance().getString("position");
    }


    /**
     * 获取是不是主持人
     */
    public static boolean isAdmin(){
        // A stored "0" marks the host; any other value, including an unset key, gives false.
        String admin=Prefs.getInstance().getString("admin");
        if ("0".equals(admin)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取是不是第一次启动
     */
    public static boolean isFirstLaunch(){
        // Defaults to true until markLaunched stores false.
        return  Prefs.getInstance().getBoolean("isFirstLauncher",true);
    }

    /**
     * 第一次启动设置为false
     */
    public static void markLaunched(){
        Prefs.getInstance().put("isFirstLauncher",false);
    }

    /**
     * 分辨率
     */
    public static String getResolution(){
        return Prefs.getInstance().getString("resolution", "1");
    }

    // 只重置登录状态，不用致空数据
    public static void clearLoginState() {
        clearSession(null, false);
    }

    // 真正退出登录才致空密码和token
    public static void logout(Context context) {
        clearSession(context, true);
    }

    /**
     * Always clears isLogin and isFreeLogin. With clearAccount set, it also blanks the listed
     * account fields. uid, mac, position, phoneType, language and resolution keep their values in
     * both cases.
     */
    private static void clearSession(Context context, boolean clearAccount) {
        Prefs prefs = Prefs.getInstance();
        prefs.put("isLogin", false);
        prefs.put("isFreeLogin", false);
        if (clearAccount) {
            prefs.put("name", "");
            prefs.put("mobile", "");
            prefs.put("userType", "");
            prefs.put("password", "");
            prefs.put("avatar", "");
            prefs.put("token", "");
            prefs.put("channelName", "");
            prefs.put("channelID", "");
            prefs.put("pushToken", "");
            prefs.put("agoraToken", "");
            prefs.put("appId", "");
        }
    }

    public static String getLanguage() {
        return Prefs.getInstance().getString("language");
    }

    public static String getChannelAccount(){
        return Prefs.getInstance().getString("channelAccount");
    }

    /**
     * If the stored language is "zh_tw", switches the app's resource configuration to Traditional
     * Chinese and sets isNeedChangeTW on the app object. Otherwise it stores "en" when the system
     * language is English and "zh_cn" for any other, without changing resources.
     */
    public static void switchLanguage(){
        Locale local = Locale.getDefault();
        if ("zh_tw".equals(getLanguage())){
            Resources res=BaseApp.mBaseApp.getResources();
            Configuration configuration=res.getConfiguration();
            configuration.locale=Locale.TRADITIONAL_CHINESE;
            res.updateConfiguration(configuration,res.getDisplayMetrics());
            BaseApp.mBaseApp.isNeedChangeTW=true;
        }else {
            if ("en".equals(local.getLanguage())){
                Prefs.getInstance().put("language", "en");
            }else{
                Prefs.getInstance().put("language", "zh_cn");
            }
        }
    }

    public static void markHuaWei(){
        Prefs.getInstance().put("isHuaWei",true);
    }

    public static boolean isHuaWei(){
        return Prefs.getInstance().getBoolean("isHuaWei", false);
    }
}
