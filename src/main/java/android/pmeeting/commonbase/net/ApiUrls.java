/*
 * Central table of endpoint strings and network message codes. Most URLs are static final
 * compile-time constants, some built by appending a path to BASE_URL. A few are non-final static
 * fields that code can reassign at runtime. The integer codes are the message values that
 * NetManager posts and that its ResponseHandler switches on to pick a toast.
 */
package android.pmeeting.commonbase.net;

/**
 * Description: api entries definition
 */
public class ApiUrls {
    /**
     * Constant strings like these are inlined into callers at compile time, so changing one takes
     * effect only in classes recompiled against the new value.
     */
    public static final String REQUEST_CHANNEL_KEY_URL = "http://meet-api.example/meeting/v1/requestChannelKey";
    public static final String RESTART_COMPERE_URL = "http://meet-api.example/meeting/v1/restartCompere";
    public static final String GET_COMPERE_URL = "http://meet-api.example/meeting/v1/getCompere";
    public static final String LOGIN_APP_URL = "http://meet-api.example/meeting/v1/loginapp";
    public static final String QUERY_FOLLOW_LIST_URL = "http://social.example/api/queryfollowList";
    public static final String SMS_INVITE_URL = "http://meet-api.example/meeting/v1/smsInvite";
    public static final String BSHB_URL = "http://meet-api.example/front/bshb";
    public static final String INVITE_MEMBER_LIST_URL = "http://meet-api.example/meeting/v1/inviteMemberList";
    public static final String MEET_LIST_URL = "http://meet-api.example/meeting/v1/meetList";
    public static final String CREATE_ROOM_URL = "http://meet-api.example/meeting/v1/createRoom";
    public static final String HOME_INFO_URL = "http://stream.example/eus/v1/getHomeInfo";

    /**
     * These four are not final, so they are not inlined: they can be reassigned at runtime, and
     * every reader sees the current value.
     */
    public static String UPDATE_USER_EX_URL = "http://meet-api.example/meeting/v1/updateUserEx";
    public static String CLOSE_ROOM_URL = "http://meet-api.example/meeting/v1/closeRoom";
    public static String CALL_LIST_URL = "http://meet-api.example/meeting/v1/callList";
    public static String CALL_STATE_URL = "http://meet-api.example/meeting/v1/callState";

    /**
     * JOIN_ROOM_URL, CREATE_ROOM_V2_URL and REQUEST_CHANNEL_KEY_V2_URL hold the same strings as
     * JOIN_ROOM_V1_URL, CREATE_ROOM_URL and REQUEST_CHANNEL_KEY_URL, so each pair reaches the same
     * endpoint.
     */
    public static final String JOIN_ROOM_URL = "http://meet-api.example/meeting/v1/joinRoom";
    public static final String CREATE_ROOM_V2_URL = "http://meet-api.example/meeting/v1/createRoom";
    public static final String REQUEST_CHANNEL_KEY_V2_URL = "http://meet-api.example/meeting/v1/requestChannelKey";
    public static final String ROOM_INFO_URL = "http://meet-api.example/meeting/v1/roomInfo";

    public static final String MEETING_SHARE_URL = "http://meet-api.example/meetingShare/index.html";

    /**
     * Also non-final and so reassignable; it points at the CLOUD_URL host instead of BASE_URL.
     */
    public static String CHANGE_CHANNEL_URL = "http://relay.example/v2/cloud/changeChannel";
    public static final String SEND_SMS_URL = "http://meet-api.example/meeting/v1/sendSms";//发送短信接口

    public static final String DELETE_BY_IDS_URL = "http://meet-api.example/meeting/v1/deleteByIds";//删除会议列表

    public static final String ADD_CHANNEL_URL = "http://meet-api.example/meeting/v1/addChannelById";//预定会议


    public static final String LOGIN_CODE_URL = "http://meet-api.example/meeting/v1/loginCode";
    public static final String GET_TEAM_SERVICE_URL = "http://meet-api.example/meeting/v1/getTeamService";



    /**
     * The trailing slash is needed because the derived URLs append paths without a leading one;
     * BASE_URL + "meeting/v1/getTotalPrice" gives exactly one slash between host and path.
     */
    public static final String BASE_URL = "http://meet-api.example/";
    public static final String GET_TOTAL_PRICE_URL = BASE_URL+"meeting/v1/getTotalPrice";

    public static final String RECORD_SERVICE_URL = BASE_URL+"meeting/v1/recordService";
    public static final String GET_ROOM_USER_URL = BASE_URL+"meeting/v1/getRoomUser";
    public static final String GET_USER_BY_MOBILE_URL = BASE_URL+"meeting/v1/getUserByMobile";

    /**
     * Host roots for other services; STATIC_URL alone has no trailing slash, so a path appended to
     * it must start with one.
     */
    public static final String WWW_URL	   			= "http://portal.example/";
    public static final String LIVE_URL	   			= "http://stream.example/";
    public static final String CLOUD_URL   			= "http://relay.example/";
    public static final String STATIC_URL  			= "http://assets.example";
    public static final String SNS_URL     			= "http://social.example/";

    /**
     * Evaluates to 100,000,000; the int product stays below Integer.MAX_VALUE before widening to
     * long.
     */
    public static final long SIZE_LIMIT 			= 100 * 1000 * 1000;
    /**
     * Message what codes for NetManager.ResponseHandler: 0 shows the check-network toast, -1 the
     * data-error toast, 5000 the request-exception toast and 400 shows msg.obj as text;
     * MSG_EXCEPTION_TIMEOUT is compared as a code there, not used as a duration. Switch labels
     * must stay distinct, so a new handled code cannot reuse these values.
     */
    public static final int MSG_CHECK_NET 			= 0x0000;
    public static final int MSG_CODE_ONE 			= 0x0001;
    public static final int HTTP_OK 				= 200;
    public static final int MSG_DATA_ERROR  		= -0x0001;
    public static final int MSG_EXCEPTION_TIMEOUT	= 5000;
    public static final int MSG_ERROR 				= 400;

    /**
     * NetManager.request dispatches on RequestConfig.GET and RequestConfig.POST, not on these two
     * values.
     */
    public static final int REQUEST_GET = 0;
    public static final int REQUEST_POST = 1;

    /**
     * 更新
     */
    public static final String UPDATE_URL = BASE_URL + "meeting/v1/update";

    /**
     * 反馈
     */
    public static final String FEEDBACK_URL = BASE_URL + "meeting/v1/feedback";

    /**
     * FAQ
     */
    public static final String FAQ_URL = BASE_URL + "meeting/v1/faq";

    /**
     * LOGIN
     */
    public static final String LOGIN_URL = BASE_URL + "meeting/v1/login";

    /**
     * 免费账号登录
     */
    public static final String FREE_ACCOUNT_LOGIN_URL = BASE_URL + "meeting/v1/freeAccountLogin";

    /**
     * 创建会议
     */
    public static final String CREATE_ROOM_V1_URL = BASE_URL + "meeting/v1/createRoom";

    /**
     * 加入会议
     */
    public static final String JOIN_ROOM_V1_URL = BASE_URL + "meeting/v1/joinRoom";

    /**
     * 修改当前用户密码
     */
    public static final String UPDATE_PASSWORD_URL = BASE_URL + "meeting/v1/updatePassWord";

    /**
     * 记录会议参与人
     */
    public static final String RECORD_MEMBER_URL = BASE_URL + "meeting/v1/recordMember";

    /**
     * 变更属性
     */
    public static final String CHANGE_ROLE_URL = BASE_URL + "meeting/v1/changeRole";

    /**
     * 全员通知
     */
    public static final String ALL_MEMBER_URL = BASE_URL + "meeting/v1/allMember";

}
