/*
 * Collects the shared constant values for a meeting and live-streaming client. These include the
 * key names used to pass data between screens, string codes for call states and instant messages,
 * integer login error codes, and language, resolution, sharpness and duration values. A few public
 * static fields are not final. Any code can change these, and the new value is then seen
 * everywhere: the member list, the two existence flags and several status strings.
 */
package cc.evrotra.xiaozhibo.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 常量对象
 *
 */
public class ConstantsUtils {
    
    /** 日志Tag EVROTRA-MEETING **/
    public static final String TAG = "EVROTRA-MEETING";
    
    /** 构建IntentKey **/
    public static final String CALL_INFO_BEAN = "callInfoBean";
    /**
     * These key names only work in pairs: the code that stores a value and the code that reads it
     * back must use the same constant, so changing one string breaks every such pair.
     */
    public static final String IS_SHOW_INVITED_KEY = "isShowInvited";// 是否显示邀请好友
    public static final String IS_INVITED_ONE = "isInvitedOne";// 是否只有一个好友可以邀请
    public static final String INTENT_INVITEDINFOBEAN_KEY = "invitedInfoBean";// 传递邀请的好友Bean对象
    public static final String ALREADY_EXISTS_USERS = "alreadyExistsUsers";// 界面上已经存在的被邀请者
    public static final String SELECTOR_INVITED_ITEMS = "selectorItems";// 选中的要邀请的好友
    public static final String AGORA_CHANNEL_KEY = "rgChannelKey";// 声网Key名称
    public static final String AGORA_CHANNEL_NAME_KEY = "channelName";// 声网频道名称
    public static final String AGORA_CHANNEL_ID_KEY = "channelID";// 声网频道ID
    public static final String AGORA_ACCOUNT_KEY = "account";// 声网用户ID
    public static final String AGORA_ROOM_PWD = "roomPwd";// 声网房间密码
    public static final String AGORA_EXTRA_KEY = "extra";// 声网的扩展字段名
    public static final String AGORA_EXTRA_NAME_KEY = "name";// 手动邀请的时候，主持人的Name
    public static final String AGORA_EXTRA_USER_AVATAR = "userAvatar";//用户头像
    public static final String INVITED_ITEM_KYE = "invitedItem";
    /**
     * The value is the text "true", so it equals the string form of a true boolean.
     */
    public static final String UPDATA_INVITED_FRAGMENT = "true";// 可以更新邀请Fragment标示
    public static final String MEETING_CALL_STATE = "meeting_state";// 会议呼叫状态
    
    /** 会议室通话状态 **/
    public static final String INITIATE_MEETING_STATE = "10";// 主动发起
    /**
     * Call states are Strings, so compare them with equals; == on a value built at runtime, such
     * as one parsed from a message, can be false even when the text matches.
     */
    public static final String JOIN_MEETING_STATE = "11";// 加入会议
    
    /** 会议呼叫状态 **/
    public static final String CALL_STATE_EXHALE_NOT_ACCEPTED= "4";// 呼出未接听
    /**
     * The codes run 4, 3, 2, 1, 5, 6 in declaration order, so a state cannot be judged by its
     * position or by a numeric comparison.
     */
    public static final String CALL_STATE_EXHALE_ACCEPTED= "3";// 呼出已接听
    public static final String CALL_IN_STATE_NOT_ACCEPTED = "2";// 主叫已接听，被叫未接听
    public static final String CALL_IN_STATE_ACCEPTED = "1";// 主叫已接听，被叫已接听
    public static final String CALL_STATE_END_BY_MYSELF = "5";// 呼叫过程中,自己结束呼叫
    public static final String CALL_STATE_END_BY_PEER = "6";// 呼叫过程中,对方结束呼叫
    
    /** 会议室直播和直播无法共存互斥值 **/
    public static final String INSTANT_MESSAGE_OFFONLINE = "110";// 被提下线
    /**
     * The codes run consecutively from 110 to 121; this class then defines nothing for 122 or 123
     * before 124 and 125.
     */
    public static final String INSTANT_MESSAGE_ONLINE = "111";// 被抱上线
    public static final String INSTANT_MESSAGE_LEAVE = "112";// 离开房间
    public static final String INSTANT_MESSAGE_HANDUP = "113";// 举手
    public static final String INSTANT_MESSAGE_OFFONLINE_SUCCESS = "114";// 被提下线成功
    public static final String INSTANT_MESSAGE_ONLINE_SUCCESS = "115";// 被抱上线成功
    public static final String INSTANT_MESSAGE_LEAVE_SUCCESS = "116";// 离开房间成功
    public static final String INSTANT_MESSAGE_HANDUP_SUCCESS = "117";// 举手成功
    public static final String INSTANT_MESSAGE_UPPER_LIMIT = "118";// 上麦人数已达上限
    public static final String INSTANT_MESSAGE_EXIST_MEETING = "119";// 已经存在会议
    public static final String INSTANT_MESSAGE_EXIST_XZB = "120";// 已经存在直播
    public static final String INSTANT_MESSAGE_UNTREATED = "121";// 当前有举手人未处理
    // 直播互动
    public static final String INSTANT_MESSAGE_REQUEST_ONLINE = "124";// 举手请求上麦
    public static final String INSTANT_MESSAGE_REFUSE_ONLINE = "125";// 拒绝上麦
    
    /**
     * Unlike the string message codes above, these error codes are ints and are compared with ==.
     */
    public static final int LOGIN_E_TOKENEXPIRED = 204;// token过期
    public static final int LOGIN_E_TOKENWRONG = 206;//异地登陆
    public static final int GENERAL_E_NOT_LOGIN = 1003;// 用户没有登录
    
    /** 国际化 value **/
    public static final String LANGUAGE_ZH = "zh_cn";
    /**
     * Language values are lower case with an underscore, while the country codes below are upper
     * case; equals is case-sensitive, so "zh_TW" would match neither.
     */
    public static final String LANGUAGE_ZH_RTW = "zh_tw";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_COUNTRY_HK = "HK";// 中国香港
    public static final String LANGUAGE_COUNTRY_TW = "TW";// 中国台湾
    public static final String CONSTANTS_LANGUAGE_ZH = "简体中文";
    
    /** 直播分辨率 **/
    public static final String HD_RESOLUTION = "1";// 高清
    public static final String SD_RESOLUTION = "0";// 标清
    
    /** 直播清晰度标识 **/
    public static final String SHARPNESS_FOUR = "4";// 原画
    public static final String SHARPNESS_THREE = "3";// 超清
    public static final String SHARPNESS_TWO = "2";// 高清
    public static final String SHARPNESS_ONE = "1";// 标准
    
    /** 会议室默认时长 **/
    public static final String DEFULT_DURATION = "30";// 默认30分钟
    /**
     * Durations are minute counts held as text, for example "90" is 1.5 hours; they need
     * Integer.parseInt before any arithmetic.
     */
    public static final String DURATION_ONE_HALF = "90";// 1.5小时
    public static final String DURATION_ONE_HOUR = "60";// 1小时
    public static final String DURATION_TWO_HOUR = "120";// 2小时
    
    public static final int CONSTANTS_ZERO = 0;
    public static final int CONSTANTS_ONE = 1;
    public static final int CONSTANTS_TWO = 2;
    public static final int CONSTANTS_FIVE = 5;
    public static final int CONSTANTS_SIX = 6;
    public static final int CONSTANTS_SEVEN = 7;
    /**
     * These strings share their text with SHARPNESS_ONE to SHARPNESS_THREE and with several
     * call-state codes, so a plain equals check cannot tell which group a value came from.
     */
    public static final String CONSTANTS_STRING_ONE = "1";
    public static final String CONSTANTS_STRING_TWO = "2";
    public static final String CONSTANTS_STRING_THREE = "3";
    
    /**
     * These status strings are not final, so any assignment changes the value every later reader
     * sees.
     */
    public static String ACCEPTED_INVITED_STATUS = "accept";
    public static String REFUSED_INVITED_STATUS = "refused";
    public static String INVITED_FAIL_STATUS = "fail";
    public static String INVITED_NOT_ONLINE_STATUS = "notOnline";
    public static String INVITED_OTHER_BUSY_STATUS = "otherBusy";
    
    public static String HAD_RECEIVED_CALL = "hadReceivedCall";
    /**
     * A single list instance, empty at class load, shared by every caller; its entries stay until
     * some code removes them.
     */
    public static List<String> synchronizeMemberList = new ArrayList<String>();
    
    public static String IS_IN_MEETING = "isInMeeting";// 是否在会议室
    public static String IS_IN_LIVING = "isInLiving";// 是否直播
    
    public static String STRING_YES = "YES";
    public static String STRING_NO = "NO";
    
    /**
     * Both flags start false and keep whatever value was last assigned while the class stays
     * loaded.
     */
    public static boolean isExistMeeting = false;
    public static boolean isExistXZB = false;
    
    /**
     * Used as a prefix test, "http" also matches "https" addresses.
     */
    public static String INTERNET_HTTP_MARK = "http";//判断头像是不是网络
    
    /**
     * A receiver only gets this broadcast if it registers exactly the same action string.
     */
    public static String IS_LIVING_RECEIVER_ACTION = "com.evrotra.pmeeting.living";
    

}
