/*
 * Sets up the process-wide services when the app starts and keeps app-wide state in static fields.
 * onCreate builds the HTTP, image, database and download services and the user, score and gift
 * managers. It then asks for a device user id when none is stored, loads the op_code texts, and
 * starts the startup fetches. Each startup fetch registers an AppStartupInfoItem before its
 * request goes out and sets that item's state in the callback, so screens read progress through
 * getAppStartupInfoItemByType. Most static helpers dereference mInstance, so they work only after
 * onCreate has run.
 */
package com.ixdedex.yoyo.generic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.androidquery.callback.AbstractAjaxCallback;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.NikiQuery;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.ixdedex.yoyo.generic.bean.SearchDefTextBean;
import com.ixdedex.yoyo.generic.bean.init.BaPingBean;
import com.ixdedex.yoyo.generic.bean.init.BottomTabBean;
import com.ixdedex.yoyo.generic.bean.init.StartNoticeBean;
import com.ixdedex.yoyo.generic.bean.init.StartPicBean;
import com.ixdedex.yoyo.generic.bean.login.UpdateInfoBean;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.gift.GiftManager;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.HttpClient.OnHttpRespListener;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.score.ScoreManager;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.user.impl.UserManager;
import com.ixdedex.yoyo.generic.utils.UrlUtils;
import com.jy.library.android.download.DownloadManager;
import com.jy.library.db.FinalDb;
import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.RequestParams;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.DeviceUtil;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口：全局状态、各管理器和启动数据
 */
public class YoYoApplication extends Application {

	/** 启动时需要的数据项：1 启动图 2 公告 3 底部按钮 4 升级信息 6 默认搜索词 7 霸屏 */
	public static class AppStartupInfoItem {
		public int mType;
		public boolean mIsNeedBeforeEntryMainActivity;
		/** -1 请求中 0 失败 1 成功 */
		public int mFetchState = -1;
		/**
		 * Keeps whatever the callback delivered, even when setFetched counts the fetch as failed.
		 */
		public Object mFetchedBean;

		public AppStartupInfoItem(int type, boolean isNeedBeforeEntryMainActivity) {
			mType = type;
			mIsNeedBeforeEntryMainActivity = isNeedBeforeEntryMainActivity;
		}
	}

	private static final String CMS_URL = "http://sdk.yoyojie.com/html_data/";
	private static final String LOGIN_OUT = "com.ixdedex.login_out";

	/**
	 * Set first thing in onCreate; requestUserId, doUserLogout, getVersionName and getDeviceId_2
	 * all read through it.
	 */
	private static YoYoApplication mInstance;

	public static DownloadManager downloadManager;
	public static boolean mIsLogin = false;
	/** 0 无网络 1 wifi 2 移动网络 */
	public static int mNetState = 0;
	public static boolean mIsOnlyInWifi = false;
	public static boolean mIsBottomTabLogo = false;
	public static boolean mNoUpdate = false;
	public static boolean mNormalUpdate = false;
	public static boolean mForceUpdate = false;
	public static int mMyMessageTotle = 0;
	public static int mDiscoverDots = 0;
	public static List<BaPingBean> mBaPis = new ArrayList<BaPingBean>();
	public static Map<String, String> mInstallingApps = new HashMap<String, String>();
	public static Map<String, Boolean> mRecommand = new HashMap<String, Boolean>();
	public static Drawable mGlobalDarw;
	/**
	 * Taken once, when the class is loaded, and not refreshed by anything here.
	 */
	public static long CURRENT_TIME = System.currentTimeMillis();
	public static boolean mTestIsExist = false;
	public static String[] mTestUrl = new String[3];
	public static List<AppStartupInfoItem> mAppStartupInfoItems = new ArrayList<AppStartupInfoItem>();

	/**
	 * Both this and mUpdateInfo are set only by the type 4 fetch, and only when its bean carries
	 * version info.
	 */
	public boolean isNeedUpdateApk = false;
	public UpdateInfoBean.ResultEntity.VersionInfoEntity mUpdateInfo;

	private IUserManager mUserManager;
	private ScoreManager mScoreManager;
	private IGiftManager mGiftManager;
	private FinalDb mFinalDb;
	private JSONObject mOpCodes;
	/**
	 * Activities opened by the login and registration screens, closed from the end by
	 * ReduceActivity.
	 */
	private final List<Activity> mAddedActivities = new ArrayList<Activity>();
	/**
	 * Stack of registered activities; the last entry is the current one.
	 */
	private final List<Activity> mActivityStack = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Must run before the startup fetches below, which call HttpClient.getInstance().
		HttpClient.initClient(this);
		// AQuery（验证码图片）用的 Apache HttpClient 不读标准代理设置 http.proxyHost / http.proxyPort：
		// 让它的共用客户端每次请求按 ProxySelector 取代理
		try {
			// getClient is not public, so reflection makes it accessible and invokes it as a
			// static method with a null receiver. The route planner is then replaced on the shared
			// client that invoke returns.
			Method getClient = AbstractAjaxCallback.class.getDeclaredMethod("getClient");
			getClient.setAccessible(true);
			DefaultHttpClient aqueryClient = (DefaultHttpClient) getClient.invoke(null);
			aqueryClient.setRoutePlanner(new ProxySelectorRoutePlanner(
					aqueryClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		} catch (Exception | LinkageError e) {
			e.printStackTrace();
		}
		// Set before any startup request is sent, so those requests can use the device id.
		AsyncHttpClient.DEVIDEID = DeviceUtil.getDeviceUuid(this);
		ImageLoader.getInstance().init(this);
		NikiFactory.createInstance(this);
		mFinalDb = FinalDb.create(this, "download.db");
		// The setting is stored as text and defaults to "2". A stored value that is not a whole
		// number makes parseInt throw here.
		int maxDownload = Integer.parseInt(SharePreferenceUtil.getString(this, "max_download_num", "2"));
		downloadManager = new DownloadManager(maxDownload, this);
		mNetState = NetWorkStateUtils.isNetworkAvailable(this);
		mIsLogin = SharePreferenceUtil.getBoolean(this, "islogin", false);
		mNoUpdate = mNormalUpdate = mForceUpdate = false;
		// The managers must exist before requestUserId below, whose callback uses both
		// mUserManager and mScoreManager.
		mUserManager = new UserManager(this);
		mScoreManager = new ScoreManager(this);
		mGiftManager = new GiftManager(this);
		mScoreManager.setUid(SharePreferenceUtil.getString(this, "user_id", ""));
		// Asks again when either the user manager has no user info or no user_id is stored, even
		// if the other is present.
		if (!mUserManager.hasUserInfo() || SharePreferenceUtil.getString(this, "user_id", "").length() == 0) {
			requestUserId();
		}
		loadOpCodes();
		fetchAppStartupInfo();
	}

	public static YoYoApplication getInstance() {
		return mInstance;
	}

	/**
	 * 当前应用的版本名
	 */
	public static String getVersionName() {
		try {
			return mInstance.getPackageManager().getPackageInfo(mInstance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to the name compiled into BuildConfig.
			return BuildConfig.VERSION_NAME;
		}
	}

	/**
	 * 每个请求都带的公共参数
	 */
	public static String getContextParam() {
		// Builds a query string of the build's version name, its flavor as the channel, and the
		// version code as api_ver.
		return "version=" + BuildConfig.VERSION_NAME + "&channel=" + BuildConfig.FLAVOR + "&api_ver=" + getApi_ver();
	}

	public static String getApi_ver() {
		return String.valueOf(BuildConfig.VERSION_CODE);
	}

	public static String getDeviceId_2() {
		return DeviceUtil.getDeviceUuid(mInstance);
	}

	/**
	 * 设备登录：向服务器申请一个设备用户 id，未登录时保存为 user_id
	 */
	public static void requestUserId() {
		// The id is saved only while no user is logged in, so an account login that finished
		// meanwhile is not overwritten. A failure is dropped, and there is no retry here.
		mInstance.mUserManager.logInAnonymous(getDeviceId_2(), new IUserManager.LogInCallback() {
			@Override
			public void onSuccess(KaUserInfo userInfo) {
				if (!mIsLogin) {
					SharePreferenceUtil.saveString(mInstance, "user_id", userInfo.getUid());
					SharePreferenceUtil.saveString(mInstance, "device_id", getDeviceId_2());
					mInstance.mScoreManager.setUid(userInfo.getUid());
				}
			}

			@Override
			public void onFailed(U9Error error) {
			}
		});
	}

	/**
	 * 退出登录：清除保存的用户数据，重新申请设备用户 id
	 */
	public static void doUserLogout() {
		mIsLogin = false;
		// Removes the stored account fields and clears islogin in one editor. commit writes the
		// change synchronously, before the broadcast and the new device-id request.
		String[] keys = {"user_id", "token", "status", "nickname", "sex", "profile_image_url", "app_token", "password"};
		android.content.SharedPreferences.Editor editor = mInstance
				.getSharedPreferences(SharePreferenceUtil.SP_NAME, MODE_PRIVATE).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.putBoolean("islogin", false).commit();
		mInstance.mScoreManager.setUid("");
		mInstance.sendBroadcast(new Intent(LOGIN_OUT));
		requestUserId();
	}

	public static AppStartupInfoItem getAppStartupInfoItemByType(int type) {
		// Returns the first item with that type. It returns null before fetchAppStartupInfo has
		// run, and for type 5, which is never registered.
		for (AppStartupInfoItem item : mAppStartupInfoItems) {
			if (item.mType == type) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 启动数据：每项都在 mAppStartupInfoItems 中登记，InitializeActivity 等待必须项取完
	 */
	private void fetchAppStartupInfo() {
		// Clearing first means a second call starts a fresh set instead of appending duplicates.
		mAppStartupInfoItems.clear();
		// The four items marked true are the ones entry into the main screen waits for; types 6
		// and 7 are fetched but not waited on.
		fetchCms(1, true, 8001, StartPicBean.class);
		fetchCms(2, true, 8002, StartNoticeBean.class);
		fetchCms(3, true, 8003, BottomTabBean.class);
		fetchCms(4, true, 8004, UpdateInfoBean.class);
		fetchCms(6, false, 8006, SearchDefTextBean.class);
		// The BaPing item comes from OperationManager instead of a CMS page, but it reports
		// through the same setFetched.
		final AppStartupInfoItem baping = addItem(7, false);
		OperationManager.getBaPing(this, "1", BaPingBean.class, new OperationManager.OnResultListener() {
			@Override
			public void OnResult(boolean isSuccess, Object obj) {
				setFetched(baping, isSuccess, obj);
			}
		});
	}

	private void fetchCms(final int type, boolean needBefore, int page, Class<?> clazz) {
		final AppStartupInfoItem item = addItem(type, needBefore);
		// The page number becomes the page file under CMS_URL, for example 8003.html, and joinUrls
		// appends the common parameters.
		HttpClient.getInstance().request_class(this, UrlUtils.joinUrls(CMS_URL + page + ".html", getContextParam()), clazz,
				new OnHttpRespListener() {
					@Override
					public void onHttpResp(boolean success, String msg, Object obj) {
						// For type 4 a parsed bean still counts as failed unless it has both a
						// result and version info. An upgrade level of "0" means no update; any
						// other value, null included, sets isNeedUpdateApk.
						if (type == 4 && success && obj != null) {
							UpdateInfoBean bean = (UpdateInfoBean) obj;
							success = bean.getResult() != null && bean.getResult().getVersion_info() != null;
							if (success) {
								mUpdateInfo = bean.getResult().getVersion_info();
								isNeedUpdateApk = !"0".equals(mUpdateInfo.getUpgrade_level());
							}
						}
						setFetched(item, success, obj);
					}
				});
	}

	private AppStartupInfoItem addItem(int type, boolean needBefore) {
		AppStartupInfoItem item = new AppStartupInfoItem(type, needBefore);
		mAppStartupInfoItems.add(item);
		return item;
	}

	private static void setFetched(AppStartupInfoItem item, boolean success, Object bean) {
		item.mFetchedBean = bean;
		// State is 1 only when the request succeeded and a bean arrived. A success with a null
		// object gives 0.
		item.mFetchState = success && bean != null ? 1 : 0;
	}

	/**
	 * 提示文字（OP_CODE_*），来自服务器的 op_code 数据
	 */
	private void loadOpCodes() {
		// Both remote and local data replace mOpCodes, and fromLocal is ignored. A failure keeps
		// the earlier value, so the getters return "" until data arrives.
		NikiFactory.getInstance().queryOpCode(new NikiRequestParam() {
			@Override
			public RequestParams getParams() {
				return new RequestParams();
			}

			@Override
			public String getParamsKey() {
				return "op_code";
			}
		}, CachePolicy.REMOTE_FAIL_THEN_LOCAL, new NikiQuery.DataReceiveCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data, boolean fromLocal) {
				mOpCodes = data;
			}

			@Override
			public void onFailed(U9Error error, boolean fromLocal) {
			}
		});
	}

	public String getAlertTitle(String key) {
		// optString gives "" for a missing key, so both getters return "" either before loading or
		// for unknown keys.
		return mOpCodes == null ? "" : mOpCodes.optString(key);
	}

	public String getAlertMsg(String key) {
		return mOpCodes == null ? "" : mOpCodes.optString(key);
	}

	public IUserManager getUserManager() {
		return mUserManager;
	}

	public ScoreManager getScoreManager() {
		return mScoreManager;
	}

	public IGiftManager getGiftManager() {
		return mGiftManager;
	}

	public FinalDb getFinalDb() {
		return mFinalDb;
	}

	/** 视频地址规则：服务器未下发时为空 */
	public List<String> getClientRegular() {
		return new ArrayList<String>();
	}

	public List<String> getIdRegular() {
		return new ArrayList<String>();
	}

	public String getmVideoUrlFormat() {
		return "";
	}

	/** 登录、注册流程中打开的界面，ReduceActivity 一并关闭 */
	public void addActivity(Activity activity) {
		mAddedActivities.add(activity);
	}

	/**
	 * 关闭 addActivity 登记的、从 index 开始的界面
	 */
	public void ReduceActivity(int index) {
		// Finishes from the end until index entries remain. For example, with 5 registered and
		// index 2, the last three are removed and finished; index 0 finishes all of them.
		while (mAddedActivities.size() > index) {
			mAddedActivities.remove(mAddedActivities.size() - 1).finish();
		}
	}

	public void registerActivity(Activity activity) {
		// Removing before adding moves an activity that is already registered to the top, so it is
		// never listed twice.
		mActivityStack.remove(activity);
		mActivityStack.add(activity);
	}

	public void unregisterActivity(Activity activity) {
		mActivityStack.remove(activity);
	}

	public Activity getCurrentActivity() {
		return mActivityStack.isEmpty() ? null : mActivityStack.get(mActivityStack.size() - 1);
	}

	/**
	 * 栈中位于 activity 之下的界面
	 */
	public Activity getParentActivity(Activity activity) {
		int index = mActivityStack.indexOf(activity);
		// Gives null both for the bottom activity (index 0) and for an activity that is not
		// registered (index -1).
		return index > 0 ? mActivityStack.get(index - 1) : null;
	}

	public void exit() {
		ReduceActivity(0);
		// Iterates over a copy, so any call back into unregisterActivity during the loop cannot
		// disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
			activity.finish();
		}
		mActivityStack.clear();
	}
}
