/*
 * Keeps the signed-in user's session data in one lazily created shared instance whose public
 * fields callers read and write directly. setUserAllProperty fills room id, password, nickname and
 * role in one call. reset, which the constructor also runs, clears those four to empty strings and
 * sets mIdentity to -1. Every other field keeps its Java default of null or 0 until assigned.
 */
package android.pmeeting.commonbase.model;

/**
 * 当前用户信息
 */
public class CurrentUserSettings {

    private static CurrentUserSettings instance = null;

    public String client;
    /**
     * mac地址
     */
    public String mac;
    /**
     * 用户登录手机号码
     */
    public String mMobile;
    /**
     * 用户唯一标识
     */
    public int mUid;
    /**
     * 用户账号
     */
    public String mUserName;
    /**
     * 用户密码
     */
    public String mPwd;
    /**
     * 用户加入房间的身份
     */
    public int mIdentity;
    /**
     * 用户昵称
     */
    public String mNikeName;
    /**
     * 用户登录密码
     */
    public String mLoginPwd;

    public String mRoomName;

    public String mRoomId;

    public String mAppId;

    public String phoneType;

    public String mChannelKey;

    public String mRole;

    public final String IMPRESARIO = "0";
    public final String PUBLISH = "1";
    public final String BEHOLDER = "2";
    public final String RESERVE_COMPERE = "3";
    public final String FORMAL_COMPERE = "4";

    /**
     * The second null check inside the lock keeps a thread that waited on the lock from building a
     * second object.
     */
    public static CurrentUserSettings getInstance() {
        if (instance == null) {
            synchronized (CurrentUserSettings.class) {
                if (instance == null) {
                    instance = new CurrentUserSettings();
                }
            }
        }
        return instance;
    }

    private CurrentUserSettings() {

        reset();
    }

    public void setUserAllProperty(
            String mRoomId, String mPwd, String mNikeName, String mRole) {

        this.mNikeName = mNikeName;
        this.mPwd = mPwd;
        this.mRole = mRole;
        this.mRoomId = mRoomId;

    }

    public void reset() {
            mPwd = "";
            mNikeName = "";
            mRole = "";
            mRoomId = "";
            mIdentity = -1;
    }
}
