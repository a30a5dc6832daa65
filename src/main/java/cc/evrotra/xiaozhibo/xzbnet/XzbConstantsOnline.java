package cc.evrotra.xiaozhibo.xzbnet;

/**
 * @des 定义一些网络访问的Url,错误码等常量,正式
 **/

public class XzbConstantsOnline {
	/**直播列表接口*/
	public static final String SHOW_LIVELIST = "http://service.example/eus/v1/showliveList";
	
	/**预约*/
	public static final String ORDER_LIVE = "http://service.example/eus/v1/orderLive";
	
	/**停播接口*/
	public static final String STOP_LIVE = "http://service.example/eus/v1/teacherStopLive";
	/**
	 * 同班同学接口正式
	 */
	public static final String CLASSMATE_LIST = "http://service.example/eus/v1/getClassMateList";
	/**
	 * ServerUrl
	 */
	public static final String SERVER_URL = "http://service.example/";
	/**
	 * 图片前面部分
	 */
	public static final String SERVER_IMAGEURL = "http://images.example";
	/**
	 * 上传文件路径接口
	 */
	public static String UPLOAD_FILEURL = "http://service.example/eus/v1/uploadFilePath";
	/**
	 * 文件下载接口 
	 */
	public static String DOWNLOAD_FILE = "http://service.example/eus/v1/fileDownload";
	/**
	 * 七牛上传token
	 */
	public static String TOKEN_QINIU = "http://service.example/eus/v1/uptoken";
	/**
	 * 请求成功的需要返回的
	 */
	public static final int SUCCESS = 200;
	/**
	 * 失败的
	 */
	public static final int FAILED = -1;
	
	/**
	 *TIMEOUT
	 */
	public static final int TIMEOUT = 5 * 1000;
	/**
	 * 其它业务错误
	 */
	public static final int OTHER = 400;
	/**
	 * 判断直播对应接口
	 */
	public static String CHECK_LIVESTATUS = "http://service.example/eus/v1/liveStatus";
	/**
	 * 网络请求成功
	 */
	public static final int NET_SUCCESS = 1;
	/**
	 * 网络请求失败
	 */
	public static final int NET_FAILED = 0;
	/**
	 * url类型,正常情况
	 */
	public static final int FULLURL = 0;
	/**
	 * url类型,这个url处理后是一个网页
	 */
	public static final int WEBCONTENT = 1;
}
