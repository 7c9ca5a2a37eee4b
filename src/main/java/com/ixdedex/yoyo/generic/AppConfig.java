/*
 * Central holder of compile-time constants shared across the app: third-party login keys and
 * scopes, heartbeat intervals, tab indices, intent extra keys, activity request and result codes,
 * broadcast actions, SharedPreferences file names and keys, database file names, cache paths and
 * analytics event names with their parameter keys. Nothing here holds runtime state except the
 * non-final fields of the nested WxShare class, and no method exists, so values are read directly
 * by name wherever they are needed.
 */
package com.ixdedex.yoyo.generic;

public class AppConfig {
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	
	public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";// 替换为自己的
	public static final String WB_REDIRECT_URL = "http://www.sina.com.cn";
	/**
	 * One comma-separated string with no spaces; it is passed whole as the scope value rather than
	 * as a list, so an added scope must follow the same format.
	 */
	public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	
	public static final String APP_DOWNLOAD_URL = "http://down.example/app/app_download"; // 应用下载地址
	
	public static final String ACTION_APP_INIT_SUCCESS = "com_ixdedex_yoyo_action_init_success"; // 应用程序网络数据初始化成功时发出的广播
	public static final String ACTION_APP_INIT_FAILURE = "com_ixdedex_yoyo_action_init_failure";  // 应用程序网络数据初始化失败时发出的广播

	/**
	 * Signature permission that receivers of the login-state and share-score broadcasts require of
	 * the sender, so that no other app can send them.
	 */
	public static final String PERMISSION_INNER_BROADCAST = "com.ixdedex.yoyo.generic.permission.INNER_BROADCAST";
	
	/**
	 * Both intervals are in milliseconds; 10*1000 is evaluated in int and widened to long, giving
	 * 10000, and 3*1000 gives 3000.
	 */
	public static final long SEND_INTERVAL = 10*1000; // 发送心跳协议间隔
	public static final long REFRESH_INTERVAL = 3*1000; // 从本地心跳任务队列中心跳发送协议间隔
	
	/**
	 * The five tab values run 0 to 4 without gaps, matching zero-based positions, so a new tab
	 * should continue the sequence rather than skip a number.
	 */
	public static final int TAB_1 = 0; // 分页1 资讯
	public static final int TAB_2 = 1; // 分页2 视频
	public static final int TAB_3 = 2; // 分页3 发现
	public static final int TAB_4 = 3; // 分页4 工具
	public static final int TAB_5 = 4; // 分页5 我的
	
	/**
	 * Held as a string rather than a class literal, so moving or renaming that activity is not
	 * caught by the compiler and this value must be edited by hand.
	 */
	public static final String MAIN_ACTIVITY_CLASS_NAME = "com.ixdedex.yoyo.custom.activity.MainActivity"; // 应用程序主界面
	
	/**
	 * Equals 1048576 as an int; dividing a byte count such as 5242880 by MB gives 5, but
	 * multiplying an int by MB overflows above 2047, so such sizes need long arithmetic.
	 */
	public static final int MB = 1024*1024; // 算容量的时候要用
	
	/**
	 * Each extra key's value is identical to its constant name, so sender and receiver match as
	 * long as both use the constant.
	 */
	public static final String INTENT_EXTRA_KEY_GIFT_ITEM = "INTENT_EXTRA_KEY_GIFT_ITEM";
	public static final String INTENT_EXTRA_KEY_GIFT_PAY_RESULT = "INTENT_EXTRA_KEY_GIFT_PAY_RESULT";
	public static final String INTENT_EXTRA_KEY_SMALL_GAME_BEAN = "INTENT_EXTRA_KEY_SMALL_GAME_BEAN";
	public static final String INTENT_EXTRA_KEY_ORDER_ERROR_MSG = "INTENT_EXTRA_KEY_ORDER_ERROR_MSG";
	public static final String INTENT_EXTRA_KEY_USERID = "INTENT_EXTRA_KEY_USERID";
	
	/**
	 * Result codes 0x3001 to 0x3004 (12289 to 12292) sit in a different range from the request
	 * codes 0x2001 to 0x2004 (8193 to 8196), so the two kinds never collide, and all fit within 16
	 * bits.
	 */
	public static final int RESULT_CODE_PAY_ERROR = 0x3001;
	public static final int RESULT_CODE_PAY_SUCCESS = 0x3002;
	public static final int RESULT_CODE_LOGIN_SUCCESS = 0x3003;
	public static final int RESULT_CODE_LOGIN_FAILURE = 0x3004;
	
	public static final int REQUEST_CODE_MINE_TO_LOGIN = 0x2001;
	public static final int REQUEST_CODE_LOGIN_TO_REGISTER = 0x2002;
	public static final int REQUEST_CODE_PAY_FOR_GIFT = 0x2003;
	public static final int REQUEST_CODE_LOGIN = 0x2004;
	
	public static final long DEFAULT_TOPICID = -1;
	public static final String DEFAULT_TOPICSOURCEID = "10000000000";
	/**
	 * Template for String.format with two %s placeholders, filled in order: the first argument
	 * becomes the path segment and the second the file name before ".html".
	 */
	public static final String UUU9_NEWS_BASE_URL = "http://news.example/%s/%s.html";
	/**
	 * Ends with "id_", so a video id is appended directly with no separator.
	 */
	public static final String YOUKU_VIDEO_BASE_URL = "http://v.youku.com/v_show/id_";
	
	public static final String BROADCAST_KEY = "BROADCAST_KEY"; // 本地广播 用于映射 广播接收器
	/**
	 * The constant name and its value differ; receivers match on the value, so both sides must
	 * reference this constant rather than retype either string.
	 */
	public static final String BC_LOGIN_ACT_USER_CHANGE = "BC_LOGIN_ACT_UPDATE_USER_INFO";
	
	/**
	 * Two full-width U+3000 spaces, not ASCII spaces; String.trim only strips characters up to
	 * U+0020, so trim leaves this prefix in place.
	 */
	public static final String  TWO_SPACES  = "　　";
	
	/**
	 * Also a class name held as a plain string, so it has to track the service's package and name
	 * manually.
	 */
	public static final String FLOAT_WND_SERVICE_CLASS_NAME = "com.ixdedex.yoyo.custom.widget.floatwindow.FloatWndService";
	
	/**
	 * 共享预设文件名
	 */
	public static final String SP_NAME_FOR_SPLASH_GUIDE = "SP_NAME_FOR_SPLASH_GUIDE";// 启动页是否显示引导页
	/**
	 * These values name preference files, while the SP_KEY_ constants below are keys inside such
	 * files; mixing the two would read from the wrong store.
	 */
	public static final String SP_NAME_FOR_STARTING_NOTICE = "SP_NAME_FOR_STARTING_NOTICE";// 启动页是否显示开服公告
	public static final String SP_NAME_FOR_OP_CODE = "SP_NAME_FOR_OP_CODE"; // 控制码缓存SP
	
	public static final String SP_KEY_VERSION = "SP_KEY_VERSION";
	public static final String SP_KEY_NOTICE_SHOWN = "SP_KEY_NOTICE_SHOWN";
	public static final String SP_KEY_FIRST_LAUNCH = "SP_KEY_FIRST_LAUNCH";
	public static final String SP_KEY_OP_CODE_CACHE_KEY = "SP_KEY_OP_CODE_CACHE_KEY";
	
	// SharedPreferences控制码中的泛型定义
	public static final String OP_CODE_SHARE_GAME_GAIN_SCORE_TITLE = "OP_CODE_SHARE_GAME_GAIN_SCORE_TITLE";
	/**
	 * Each key's value repeats its name, so the cached control-code entries are looked up by these
	 * exact strings.
	 */
	public static final String OP_CODE_SHARE_GAME_GAIN_SCORE_MSG = "OP_CODE_SHARE_GAME_GAIN_SCORE_MSG";
	public static final String OP_CODE_SHARE_GAME_LIMIT_TITLE = "OP_CODE_SHARE_GAME_LIMIT_TITLE";
	public static final String OP_CODE_SHARE_GAME_LIMIT_MSG = "OP_CODE_SHARE_GAME_LIMIT_MSG";
	public static final String OP_CODE_INSTALL_SUCCESS_TITLE = "OP_CODE_INSTALL_SUCCESS_TITLE";
	public static final String OP_CODE_INSTALL_SUCCESS_GAIN_SCORE_MSG = "OP_CODE_INSTALL_SUCCESS_GAIN_SCORE_MSG";
	public static final String OP_CODE_SUBMIT_COMMENT_GAIN_SCORE_MSG = "OP_CODE_SUBMIT_COMMENT_GAIN_SCORE_MSG";
	
	/**
	 * 分享识别字符串
	 */
	public static final String SHARE_MD5_KEY = "YOUR_SHARE_MD5_KEY";
	
	/**
	 * 微信分享 
	 */
	public static class WxShare {
		/**
		 * Static but not final, so any code can reassign these actions at runtime and later
		 * readers see the changed value.
		 */
		public static String ACTION_SHARE_SMALL_GAME_CALLBACK = "com.ixdedex.yoyo.generic.ACTION_SHARE_SMALL_GAME_CALLBACK";
		public static String ACTION_SHARE_GIFT_CALLBACK = "com.ixdedex.yoyo.generic.ACTION_SHARE_GIFT_CALLBACK";
	}
	
	public static final String KEY_TOPICSOURCEID = "topicSourceId";
	
	/**
	 * Compared against the installed database version to decide whether the local database must be
	 * replaced.
	 */
	public static final String KEY_DB_VERSION = "db_version";// 本地数据库版本号 用于区分上次安装后接收此版本的目前数据库版本号有无区别
	public static final String DB_NAME = "data.db"; // 数据库文件名称
	/**
	 * Has both a leading and trailing slash so it can sit between a base directory and DB_NAME;
	 * base + DB_PATH + DB_NAME ends in "/databases/data.db".
	 */
	public static final String DB_PATH = "/databases/"; // 数据库在本机的路径
	public static final String DATA_ZIP_NAME = "data.zip"; // 从服务器下载的数据压缩包名称
	
	/**
	 * Senders and receivers must use this exact string, since broadcast matching is by value.
	 */
	public static final String ACTION_DB_UPDATED = "com_elephant_yoyo_action_db_updated"; // 在程序启动后 在本地数据库更新成功后发出的广播
	
	/**
	 * Parameter names sent with outward data requests; changing a value changes the wire format
	 * the other side expects.
	 */
	public static final String UKEY = "ukey"; // 对外数据访问时传送的key
	public static final String USERID = "uid"; // 对外数据访问时传送的userid
	public static final String USERNAME = "userName"; // 对外数据访问时传送的userName
	
	/**
	 * Both sizes are 5 but kept as separate constants so the comment page and the newest-comment
	 * list can change independently.
	 */
	public static final int COMMENT_PAGE_SIZE = 5; // 评论界面每页的条数
	
	public static final int COMMENT_NEWEST_SIZE = 5; // 最新评论
	
	/**
	 * Relative paths with no leading slash, so they only make sense when joined to a root
	 * directory.
	 */
	public static final String IMG_CACHE_DIR = "U9time/yoyo_dota/img_cache"; // 图片缓存目录
	public static final String VIDEO_CACHE_DIR = "U9time/yoyo_dota/video_cache";
	
	public static final String ACTION_GET_UPDATE_INFO_DONE = "GET_UPDATE_INFO_DONE"; // 获取更新信息完成
	
	/**
	 * Each suffix already includes its dot, so it is appended straight after a base file name.
	 */
	public static final String SUFFIX_CACHE = ".cache";
	public static final String SUFFIX_JPG = ".jpg";
	public static final String SUFFIX_PNG = ".png";
	
	// 积分排行界面 向 得分动画界面发出的广播的key
	public static final String SM_BROAD_CAST_STATUS = "SM_BROAD_CAST_STATUS";
	public static final String SM_BROAD_CAST_MSG = "SM_BROAD_CAST_MSG";
	// 动作定义
	public static final String SM_ACTION_SCORE_CHANGE = "SM_ACTION_SCORE_CHANGE";
	/**
	 * Intent extra key under which a score object is passed when the score screen starts.
	 */
	public static final String SM_INTENT_START_SCORE_BEAN = "SM_INTENT_START_SCORE_BEAN";
	
	public static final String SP_KEY_SMALL_GAME_LIST_JSON = "SP_KEY_SMALL_GAME_LIST_JSON";
	
	/**
	 * Event ids reported to the analytics service; renaming a value starts a new event series
	 * rather than continuing the old one.
	 */
	public static final String UM_EVENT_HEARTBEAT = "UM_EVENT_HEARTBEAT";
	public static final String UM_EVENT_BOARD = "UM_EVENT_BOARD"; // 点击播放广告次数
	public static final String UM_EVENT_AREA = "UM_EVENT_AREA"; // 	点击各个活动区次数详细对照表
	public static final String UM_EVENT_DISCOVER = "UM_EVENT_DISCOVER";	//发现点击统计
	public static final String UM_EVENT_TOOLS_TAB = "UM_EVENT_TOOLS_TAB"; // 工具点击统计
	public static final String UM_EVENT_GAIN_SCORE = "UM_EVENT_GAIN_SCORE"; // 获得积分事件
	public static final String UM_EVENT_SMALL_GAME_TAB = "UM_EVENT_SMALL_GAME_TAB"; // 小游界面点击
	public static final String UM_EVENT_SMALL_GAME_ITEM = "UM_EVENT_SMALL_GAME_ITEM"; // 小游item 点击
	public static final String UM_EVENT_GIFT_TAB = "UM_EVENT_GIFT_TAB"; // 礼包界面分类标签点击
	public static final String UM_EVENT_GIFT_ITEM = "UM_EVENT_GIFT_ITEM"; // 礼包界面礼包item 点击 
	
	public static final String UM_EVENT_MINE_TAB = "UM_EVENT_MINE_TAB"; // 我的界面 分类标签 点击
	public static final String UM_EVENT_APP_START = "UM_EVENT_APP_START"; // 程序打开
	public static final String UM_EVENT_MY_GAMES = "UM_EVENT_MY_GAMES"; // 我的游戏点击
	public static final String UM_EVENT_MY_GIFTS = "UM_EVENT_MY_GIFTS"; // 我的礼包点击
	/**
	 * The constant is named UM_EVEBT_INVITE while the reported id is "UM_EVENT_INVITE", so code
	 * must reference the name as spelled here.
	 */
	public static final String UM_EVEBT_INVITE = "UM_EVENT_INVITE"; // 邀请好友
	public static final String UM_EVENT_WECHAT = "UM_EVENT_WECHAT"; // 微信关注
	public static final String UM_EVENT_SUBSCRIBE = "UM_EVENT_SUBSCRIBE"; // 订阅
	public static final String UM_EVENT_SETTINGS = "UM_EVENT_SETTINGS"; // 设置
	public static final String UM_EVENT_SIGN = "UM_EVENT_SIGN"; // 签到
	
	public static final String UM_EVENT_VIDEO_TAB = "UM_EVENT_VIDEO_TAB"; // 视频界面 标签统计
	public static final String UM_EVENT_INFORMATION_TAB = "UM_EVENT_INFORMATION_TAB"; // 资讯界面 标签统计
	public static final String UM_EVENT_ENTERGAME = "UM_EVENT_ENTERGAME"; // 进入游戏统计
	public static final String UM_EVENT_DOWNLOAD_GAME_START = "UM_EVENT_DOWNLOAD_GAME_START"; // 开始下载次数
	public static final String UM_EVENT_DOWNLOAD_GAME_PAUSE = "UM_EVENT_DOWNLOAD_GAME_PAUSE"; // 下载暂停次数
	public static final String UM_EVENT_DOWNLOAD_GAME_CANCEL = "UM_EVENT_DOWNLOAD_GAME_CANCEL"; // 下载取消次数
	public static final String UM_EVENT_DOWNLOAD_GAME_DONE = "UM_EVENT_DOWNLOAD_GAME_DONE"; // 下载完成次数
	public static final String UM_EVENT_DOWNLOAD_INSTALL_DONE = "UM_EVENT_DOWNLOAD_INSTALL_DONE"; // 安装完成次数
	
	public static final String UM_EVENT_REC_GIFT_TAB = "UM_EVENT_REC_GIFT_TAB"; // 推荐礼包 标签统计
	public static final String UM_EVENT_HOT_GIFT_TAB = "UM_EVENT_HOT_GIFT_TAB"; // 热门礼包标签统计
	public static final String UM_EVENT_SECONDKILL_GIFT = "UM_EVENT_SECONDKILL_GIFT"; // 秒杀礼包标签统计
	
	public static final String UM_EVENT_SHARE_GIFT = "UM_EVENT_SHARE_GIFT"; // 分享礼包首页点击
	public static final String UM_EVENT_SEARCH_GIFT = "UM_EVENT_SEARCH_GIFT"; // 搜索礼包首页点击
	public static final String UM_EVENT_SEARCH = "UM_EVENT_SEARCH"; // 搜索框点击
	public static final String UM_EVENT_SECKILL = "UM_EVENT_SECKILL"; // 秒杀点击
	
	/**
	 * The four header events are numbered 1 to 4, one per header slot, so a fifth slot would need
	 * a new constant.
	 */
	public static final String UM_EVENT_GIFT_HEADER_1 = "UM_EVENT_GIFT_HEADER_1";  // 礼包界面头部1
	public static final String UM_EVENT_GIFT_HEADER_2 = "UM_EVENT_GIFT_HEADER_2";  // 礼包界面头部2
	public static final String UM_EVENT_GIFT_HEADER_3 = "UM_EVENT_GIFT_HEADER_3";  // 礼包界面头部3
	public static final String UM_EVENT_GIFT_HEADER_4 = "UM_EVENT_GIFT_HEADER_4";  // 礼包界面头部4
	
	public static final String UM_EVENT_SMALL_GAME_HEADER_1 = "UM_EVENT_SMALL_GAME_HEADER_1"; // 小游界面头部1
	public static final String UM_EVENT_SMALL_GAME_HEADER_2 = "UM_EVENT_SMALL_GAME_HEADER_2"; // 小游界面头部2
	public static final String UM_EVENT_SMALL_GAME_HEADER_3 = "UM_EVENT_SMALL_GAME_HEADER_3"; // 小游界面头部3
	public static final String UM_EVENT_SMALL_GAME_HEADER_4 = "UM_EVENT_SMALL_GAME_HEADER_4"; // 小游界面头部4
	
	/**
	 * Lowercase parameter keys attached to the events above to carry the activity, gift, title and
	 * game details for each report.
	 */
	public static final String UM_EVENT_KEY_ACTIVITY_ID = "activity_id"; // activity id
	public static final String UM_EVENT_KEY_GIFT_NAME = "gift_name"; // gift name
	public static final String UM_EVENT_KEY_TITLE = "title"; // title
	public static final String UM_EVENT_KEY_GAME_ID = "game_id"; // game_id
	public static final String UM_EVENT_KEY_GAME_NAME = "game_name"; // game_name
	
}
