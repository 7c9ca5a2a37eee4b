/*
 * Runs the app's launch screen. On creation it starts push work, binds views, asks the server
 * about the floating window, and saves the installed-package list off the UI thread. It then polls
 * once a second until every startup item needed before the main screen has been fetched.
 * onAppStartupInfoFetchedCompleted then copies the fetched beans into static application flags and
 * this activity's fields, and initNotice picks one of three paths: the cached start picture, the
 * notice panel, or MainActivity directly. The picture's delay, the notice's enter button and
 * onResume after an ad jump all lead back through checkToShowNotice. The only way into
 * MainActivity is doStartMainActivity, and it does nothing while mIsAllowAccess is false.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.android.pushservice.PushManager;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.DeviceUtil;
import com.jy.library.util.PreferencesUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.bean.GamePackage;
import com.ixdedex.yoyo.generic.bean.SearchDefTextBean;
import com.ixdedex.yoyo.generic.bean.init.BaPingBean;
import com.ixdedex.yoyo.generic.bean.init.BottomTabBean;
import com.ixdedex.yoyo.generic.bean.init.StartNoticeBean;
import com.ixdedex.yoyo.generic.bean.init.StartPicBean;
import com.ixdedex.yoyo.generic.bean.login.UpdateInfoBean;
import com.ixdedex.yoyo.generic.common.AppsUtils;
import com.ixdedex.yoyo.generic.common.BaiduPushUtils;
import com.ixdedex.yoyo.generic.common.BitmapUtils;
import com.ixdedex.yoyo.generic.common.FileUtils;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.service.BootService;
import com.ixdedex.yoyo.generic.service.FloatWindowAppService;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InitializeActivity extends Activity {
	private Button mEnterYoyoBtn, mJumpBtn;
	private ImageView mIconMgView, mAdImgMgView, mAdImgView;
	private View mLoadingLl;
	private TextView mNoticeContentTv, mNoticeTitleTv, mNoticeTimeTv;
	private int mType;   //起始页的类型
	private String mActivityId, mGameId;
	private String mUrl, mTitle;
	private RelativeLayout mAdRl;
	private LinearLayout mAdImgViewll;
	private Timer mAppStartupDecisionTaskTimer;
	private RelativeLayout mNoticeRl;
	private SharedPreferences mSharedPreferences;
	private LifeCycleManager lifeCycleManager;
	/**
	 * Both flags are set to true in onAppStartupInfoFetchedCompleted whatever was fetched, and
	 * only isInitFinish reads them.
	 */
	private boolean mIsStartNotice = false, mIsBottomTab = false;
	/**
	 * mIsAllowAccess starts true, so entry is allowed unless a fetched notice has allow_access
	 * equal to "0".
	 */
	private boolean mIsBottomTabLogo = false, mIsAllowAccess = true; 
	private boolean mIsDisplay = true; 

	private String mDisplayTime;
	/**
	 * Both statics are filled during startup and read by other screens through getmBottomTabBean
	 * and getUpdateInfoBean.
	 */
	private static BottomTabBean mBottomTabBean;
	public static UpdateInfoBean mUpdateInfoBean;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast instead of exiting.
	 */
	private long mFirstPressBackTime = 0;
	
	private StartPicBean.DataBean mStartPicDataBean = null;
	private StartNoticeBean.DataBean mStartNoticeDataBean = null;
 	/**
 	 * Set when a tap on the start picture jumped to another screen. The picture's delay then stops
 	 * advancing the flow, and onResume continues it instead.
 	 */
 	private boolean mIsNeedWaitingOnResumeToContinue;
	
 	private CountDownTimer mTimer=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push work starts only when push is already enabled, using the api_key value read by
		// BaiduPushUtils.
		if(PushManager.isPushEnabled(getApplicationContext())){
			PushManager.startWork(getApplicationContext(), 
					0, BaiduPushUtils.getMetaValue(this, "api_key"));
			Log.i("MyPushMessageReceiver", BaiduPushUtils.getMetaValue(this, "api_key"));
		}
		setContentView(R.layout.activity_initialize);
		initView();
		// If initApp reports a missing package name, a toast is shown and the process exits before
		// BootService starts.
		try {
			initApp();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "版本号未获取到");
			System.exit(0);
		}
		startService(new Intent(this, BootService.class));

	}

	private void initView(){
		lifeCycleManager = LifeCycleManager.getInstance();

		mNoticeRl = (RelativeLayout)findViewById(R.id.activity_announcement_notice_rl);
		mIconMgView = (ImageView) findViewById(R.id.activity_announcement_icon_mgView);
		mNoticeTitleTv = (TextView) findViewById(R.id.activity_announcement_notice_title_tv);
		mNoticeContentTv = (TextView) findViewById(R.id.activity_announcement_notice_content_tv);
		mNoticeTimeTv = (TextView) findViewById(R.id.activity_announcement_notice_time_tv);
		
		mLoadingLl = findViewById(R.id.activity_announcement_loading_ll);
		mEnterYoyoBtn = (Button)findViewById(R.id.activity_announcement_enter_yoyo_btn);
		
		mJumpBtn = (Button) findViewById(R.id.activity_advert_jump_btn);
		// 153 out of 255 gives the skip button's background about 60% opacity.
		mJumpBtn.getBackground().setAlpha(153);
		mAdRl = (RelativeLayout) findViewById(R.id.activity_advert_ad_rl);
		mAdImgMgView = (ImageView) findViewById(R.id.activity_advert_ad_img_mgView);
		mAdImgViewll = (LinearLayout) findViewById(R.id.activity_advert_ad_ll);
		mAdImgView = (ImageView) findViewById(R.id.activity_advert_ad_bottom_mgView);
		
		// One listener serves all three clickable views and branches on the view id.
		mEnterYoyoBtn.setOnClickListener(mOnClickListener);
		mJumpBtn.setOnClickListener(mOnClickListener);
		mAdImgMgView.setOnClickListener(mOnClickListener);
		
	}
	
	public void initApp() throws PackageManager.NameNotFoundException{
		// When the server returns a result, FloatWindowAppService starts only if the "flow_layer"
		// preference (default true) is set. On failure the preference is forced to false.
		OperationManager.getFloatWindow(this, new OperationManager.OnResultListener() {
			@Override
			public void OnResult(boolean success, Object result) {
				if (success && result != null) {
					getSharedPreferences("package", MODE_PRIVATE);
					if(SharePreferenceUtil.getBoolean(InitializeActivity.this, "flow_layer", true)){
						startService(new Intent(InitializeActivity.this, FloatWindowAppService.class));
					}
				} else {
					if(SharePreferenceUtil.getBoolean(InitializeActivity.this, "flow_layer", true)){
						SharePreferenceUtil.saveBoolean(InitializeActivity.this, "flow_layer", false);
					}
				}
			}
		});
		// The package scan and upload run on an AsyncTask so launch is not blocked.
		new SavePackageTask().execute();
		mAppStartupDecisionTaskTimer = new Timer();
		// The decision task runs at once and then every 1000 ms on the Timer's own thread until it
		// cancels itself.
		mAppStartupDecisionTaskTimer.scheduleAtFixedRate(new AppStartupDecisionTask(), 0, 1000);
	}
	
	/**
	 * Uploads the installed package list, limited by a stored timestamp and by the last stored
	 * list. On the first run only the timestamp is saved. Once 432000 units (five days if
	 * TimeUtils returns seconds) have passed, the full list is uploaded, the timestamp is renewed
	 * and the method returns without updating "pack". Otherwise it uploads when no list of at
	 * least four characters is stored. It also uploads when the list has changed and includes new
	 * names. The server's reply goes to mHandler.
	 */
	private void savePack(){
		/*获取本地应用的包名并保存*/
		List<String> pakName = AppsUtils.getAppsUtils(this).getPakNameList();
		AppsUtils.setPakNameList(pakName);
		Log.i("ZXC", "包名为："+pakName.toString());
		StringBuffer sb = new StringBuffer();
		StringBuffer newPackString = new StringBuffer();
		// Joins the names with commas and no trailing comma, so [a, b, c] becomes "a,b,c".
		for (int i = 0; i < pakName.size(); i++) {
			sb.append(pakName.get(i));
			if (i == (pakName.size() - 1)) {
			} else {
				sb.append(",");
			}
		}
		SharedPreferences sharedPreferences = getSharedPreferences("package", MODE_PRIVATE);
		String localPack = sharedPreferences.getString("pack", null);
		if (sharedPreferences.getLong("packagetime", 0) == 0) {
			sharedPreferences.edit().putLong("packagetime",new Long(TimeUtils.getTimeStamp())).commit();
		} else if ((new Long(TimeUtils.getTimeStamp()) - sharedPreferences
				.getLong("packagetime", 0)) >= 60 * 60 * 24 * 5) {
			OperationManager.savaPackInfo(InitializeActivity.this, sb.toString(),
					DeviceUtil.getDeviceUuid(InitializeActivity.this), mHandler);
			sharedPreferences.edit().putLong("packagetime",
					new Long(TimeUtils.getTimeStamp())).commit();
			return;
		}
		if (localPack == null || !(localPack.length() >= 4)) {
			OperationManager.savaPackInfo(InitializeActivity.this, sb.toString(),
					DeviceUtil.getDeviceUuid(InitializeActivity.this), mHandler);
			sharedPreferences.edit().putString("pack", sb.toString()).commit();
		} else {
			if (localPack.equals(sb.toString()) == false) {
				Log.i("ZXC", "包名有变化了");
				String[] strs = localPack.split(",");
				List<String> pagelist = Arrays.asList(strs);
				// Collects only names missing from the stored list. If apps were only removed,
				// this stays empty and nothing is uploaded, but "pack" is still replaced below.
				for (int i = 0; i < pakName.size(); i++) {
					if (!pagelist.contains(pakName.get(i))) {
						newPackString.append(pakName.get(i));
						if (i == (pakName.size() - 1)) {
						} else {
							newPackString.append(",");
						}
					}
				}
				// The upload sends the full current list, not just the new names.
				if (newPackString.toString().length() > 1) {
					OperationManager.savaPackInfo(InitializeActivity.this,
							sb.toString(),
							DeviceUtil.getDeviceUuid(InitializeActivity.this),
							mHandler);
				}
				sharedPreferences.edit().putString("pack", sb.toString())
						.commit();
			}
		}
	
	}
	
	/**
	 * Receives the server's reply to the package upload. A non-empty list of GamePackage is saved
	 * under "localgamepacks". An empty or failed reply leaves earlier saved data in place.
	 */
	private OperationManager.OnResultListener mHandler = new OperationManager.OnResultListener() {
		@Override
		public void OnResult(boolean success, Object result) {
			if (success && result != null) {
				List<GamePackage> gaPakList = (List<GamePackage>) result;
				if (!gaPakList.isEmpty()) {
					lifeCycleManager.saveObjectData(InitializeActivity.this,
							"localgamepacks", gaPakList);
				}
			}
		}
	};
	
	/**
	 * Calls savePack off the UI thread and returns nothing, because no result is used afterwards.
	 */
	class SavePackageTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			savePack();
			return null;
		}
		
	}

	/**
	 * Polls YoYoApplication.mAppStartupInfoItems from the Timer thread. An item with mFetchState
	 * -1 blocks startup only if mIsNeedBeforeEntryMainActivity is set. Other items are ignored,
	 * and an empty list counts as done.
	 */
	class AppStartupDecisionTask extends TimerTask {
		private boolean isAppStartupInfomationAllFetched() {
			for (YoYoApplication.AppStartupInfoItem item : YoYoApplication.mAppStartupInfoItems) {
				if (true == item.mIsNeedBeforeEntryMainActivity && -1 == item.mFetchState) {
					return false;
				}
			}
			return true;
		}

		@Override
		public void run() {
			if (true == isAppStartupInfomationAllFetched()) {
				// The timer is cancelled before posting so no later tick posts the completion
				// handler again. The handler is posted to the UI thread because it touches views.
				if (null != mAppStartupDecisionTaskTimer) {
					mAppStartupDecisionTaskTimer.cancel();
					mAppStartupDecisionTaskTimer = null;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onAppStartupInfoFetchedCompleted();
					}
				});
			}
		}
	}
	
	/**
	 * Returns true only for a non-null bean when all_display is "1" or access is blocked. In that
	 * case, force_to_show "1" or blocked access always shows the notice. Otherwise it shows only
	 * when the id differs from the one saved by the enter button. Example: all_display "1",
	 * force_to_show "0", id "12", saved "12" returns false.
	 */
	public boolean isNeedShowNotice(StartNoticeBean.DataBean dataBean){
		if(dataBean != null && ((null != dataBean.getAll_display() 
									&& dataBean.getAll_display().equals("1")) 
									|| false == mIsAllowAccess)){
			if (dataBean.getForce_to_show() != null && dataBean.getForce_to_show().equals("1")) {
				return true;
			} else if (false == mIsAllowAccess) {
				return true;
			} else {
				String lastId = PreferencesUtils
						.getString(this, "last_startup_showed_notice_id",
								"");
				if (null != lastId) {
					if (!lastId.equals(dataBean.getId())) {
						return true;
					}
				} else {
					return true;
				}
			}
			
		}
		return false;
	}

	/**
	 * Hides the ad views and loading view and shows the notice panel. The icon slides up by 150 dp
	 * over 500 ms and stays there because fill-after is set.
	 */
	private void showStartNotice(){
		Animation anim;
		mAdImgMgView.setVisibility(View.GONE);
		mAdImgViewll.setVisibility(View.GONE);
		mJumpBtn.setVisibility(View.GONE);
		mNoticeRl.setVisibility(View.VISIBLE);
		anim = new TranslateAnimation(2.0f, 0.0f, 2.0f, -DensityUtil.dp2px(this, 150));
		//渐显动画
		Animation alphaAnimation=new AlphaAnimation(0.0f, 1.0f); 
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setStartOffset(500);
		anim.setDuration(500);
		mLoadingLl.setVisibility(View.GONE);
		anim.setFillAfter(true);
		mIconMgView.startAnimation(anim);
		// With access blocked the enter button is INVISIBLE, so it keeps its layout space but
		// cannot be tapped, and the user cannot go on.
		if (mIsAllowAccess) {
			mEnterYoyoBtn.setVisibility(View.VISIBLE);
		} else {
			mEnterYoyoBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * MainActivity is started first. A gift deep link or a push extra then opens its target on top
	 * of it. This screen finishes last.
	 */
	private void doStartMainActivity(){
		
		if (mIsAllowAccess) {
			Intent intent = new Intent(InitializeActivity.this,MainActivity.class);
			startActivity(intent);
			//处理推送的礼包点击事件
			if(needTojumpToGift(getIntent())){
				jumpToGiftDetail(getIntent());
			}else if (getIntent() != null && getIntent().getParcelableExtra("push") != null) {
				Intent push= getIntent().getParcelableExtra("push");
				int type = push.getIntExtra("type", 0);
				if (type != 0 ) {
					String id = push.getStringExtra("id");
					boolean needLogin = push.getBooleanExtra("needLogin", false);
					String directUrl = push.getStringExtra("url");
					JumpTypeUtils.skipPush(this,InitializeActivity.this,type, id, needLogin, directUrl);
					// Setting the push type to 0 marks it handled, because only a non-zero type is
					// acted on.
					push.putExtra("type", 0);
				}
			}
			finish();
			StartUtils.outActivityAnim(InitializeActivity.this);
		}
	}
	
	/**
	 * The Handler is bound to the calling thread's looper. After ms milliseconds, message 1 runs
	 * doStartMainActivity.
	 */
	private void delayToStartMainActivity(int ms) {
		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (1 == msg.what) {
					doStartMainActivity();
				}
			}
		}.sendEmptyMessageDelayed(1, ms);
	}
	
	public static BottomTabBean getmBottomTabBean() {
		return mBottomTabBean;
	}

	private boolean isInitFinish(){
		return mIsStartNotice && mIsBottomTab;
	}
	
	/**
	 * Returns true only if every check below passes. display_time is in seconds: "5" gives 5000
	 * ms, empty gives 3000 ms, and "0" disables the picture. start_time and end_time are epoch
	 * seconds, and either being 0 or now falling outside them disables it. Last, the thumb URL
	 * must match the last downloaded URL and the file must exist. The download queued this launch
	 * reports back on a later UI callback, so a new picture first appears on a later launch.
	 */
	private boolean isNeedShowStartPic(){
		if(null != mStartPicDataBean){
			mDisplayTime = mStartPicDataBean.getDisplay_time();
			int delayTime;
			if (!TextUtils.isEmpty(mDisplayTime)) {
				delayTime = (Integer.parseInt(mDisplayTime)) * 1000;
			} else {
				delayTime = 3000;
			}
			if (0 == delayTime){
				return false;
			}else{
				Long endTime = Long.parseLong(mStartPicDataBean.getEnd_time());
				Long startTime = Long.parseLong(mStartPicDataBean.getStart_time());
				if (0 == endTime || 0 == startTime || (startTime > (System.currentTimeMillis()/1000)) || (endTime < (System.currentTimeMillis()/1000))) {
					return false;
				}
				String url = mStartPicDataBean.getThumb();
				String lastUrl = SharePreferenceUtil.getString(
						YoYoApplication.getInstance(), "last_startup_pic_url", "");
				if(url.equals(lastUrl) && FileUtils.isFileExist(getStartupPicLocalPath())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stores the jump target for an ad tap, shows the saved bitmap and waits display_time seconds,
	 * or 3000 ms if empty. When the wait ends it continues to checkToShowNotice, unless an ad jump
	 * has handed that step to onResume.
	 */
	private void showStartPic(){
		mType = Integer.parseInt(mStartPicDataBean.getType());
		mActivityId = mStartPicDataBean.getActivity_id();
		mGameId = mStartPicDataBean.getGame_id();
		mUrl = mStartPicDataBean.getUrl();
		mTitle = mStartPicDataBean.getTitle();
		mDisplayTime = mStartPicDataBean.getDisplay_time();
		int delayTime;
		if (!TextUtils.isEmpty(mDisplayTime)) {
			delayTime = (Integer.parseInt(mDisplayTime)) * 1000;
		} else {
			delayTime = 3000;
		}
		mAdImgMgView.setVisibility(View.VISIBLE);
		mAdImgViewll.setVisibility(View.VISIBLE);
		mJumpBtn.setVisibility(View.VISIBLE);
		mAdImgMgView.setBackgroundDrawable(new BitmapDrawable(
				BitmapUtils.getDiskBitmap(getStartupPicLocalPath())));

		new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (2 == msg.what) {
						if(false == mIsNeedWaitingOnResumeToContinue){
						checkToShowNotice();
					}
				}
			}
		}.sendEmptyMessageDelayed(2, delayTime);
	}
	
	/**
	 * The download and the display both use this single fixed file in external storage, so each
	 * new picture overwrites the previous one.
	 */
	private String getStartupPicLocalPath(){
		return Environment.getExternalStorageDirectory() + "/startpic";
	}
	
	/**
	 * Item types are read by number: 1 start picture, 2 notice, 3 bottom tab, 4 update, 6 search
	 * default text, 7 baping. Each is used only when mFetchState is 1.
	 */
	private void onAppStartupInfoFetchedCompleted() {

		YoYoApplication.AppStartupInfoItem notice_info = YoYoApplication.getAppStartupInfoItemByType(2);
		YoYoApplication.AppStartupInfoItem bottom_info = YoYoApplication.getAppStartupInfoItemByType(3);
		YoYoApplication.AppStartupInfoItem startpic_info = YoYoApplication.getAppStartupInfoItemByType(1);
		YoYoApplication.AppStartupInfoItem update_info = YoYoApplication.getAppStartupInfoItemByType(4);
		YoYoApplication.AppStartupInfoItem search_deftxt_info = YoYoApplication.getAppStartupInfoItemByType(6);
		YoYoApplication.AppStartupInfoItem baping_ingo = YoYoApplication.getAppStartupInfoItemByType(7);
		
		if (update_info != null && 1 == update_info.mFetchState) {
			UpdateInfoBean bean = (UpdateInfoBean) update_info.mFetchedBean;
			mUpdateInfoBean = bean;
			String level = bean.getResult().getVersion_info().getUpgrade_level();

			// An upgrade level other than "0", "1" or "2" sets no update flag. A failed fetch sets
			// only the no-update flag.
			if (level.equals("0")) {
				YoYoApplication.mNoUpdate = true;
			} else if (level.equals("1")) {
				YoYoApplication.mNormalUpdate = true;
			} else if (level.equals("2")) {
				YoYoApplication.mForceUpdate = true;
			}
		} else {
			YoYoApplication.mNoUpdate = true;
			YoYoApplication.mNormalUpdate = false;
			YoYoApplication.mForceUpdate = false;
		}
		//获取底部动态图标数据        
 		if (bottom_info != null && 1 == bottom_info.mFetchState) {
			BottomTabBean bean = (BottomTabBean) bottom_info.mFetchedBean;
			mBottomTabBean = bean;
			YoYoApplication.mIsBottomTabLogo = true;
		} else {
			YoYoApplication.mIsBottomTabLogo = false;
		}
		mIsBottomTab = true;
		//获取起始页图片
		
  		if (startpic_info != null && 1 == startpic_info.mFetchState) {
			StartPicBean bean = (StartPicBean) startpic_info.mFetchedBean;
			// The picture bean is the first element of the first list in getData().
			mStartPicDataBean = (StartPicBean.DataBean) ((List) bean.getData().get(0)).get(0);//获取字段
			final String url = mStartPicDataBean.getThumb();
			final String lastUrl = SharePreferenceUtil.getString(
					YoYoApplication.getInstance(), "last_startup_pic_url", "");
			// A new URL or a missing file queues a download with no size limit (0, 0) in RGB_565
			// format and without Volley's cache. The URL is saved only after the bitmap is
			// written.
			if(!url.equals(lastUrl) || !FileUtils.isFileExist(getStartupPicLocalPath())){
				ImageRequest imageRequest = new ImageRequest(url,
						new Response.Listener<Bitmap>() {
							public void onResponse(Bitmap response) {
								if (response != null) {
									BitmapUtils.saveBitmap(response,
											getStartupPicLocalPath());
									SharePreferenceUtil.saveString(
											YoYoApplication.getInstance(),
											"last_startup_pic_url", url);
								}
							}
						}, 0, 0, Bitmap.Config.RGB_565, null);
				imageRequest.setShouldCache(false);
				HttpClient.getQueue().add(imageRequest);
			}         
		}
		
		//获取起始页消息
 		if (notice_info != null && 1 == notice_info.mFetchState) {
			StartNoticeBean bean = (StartNoticeBean) notice_info.mFetchedBean;
			mIsStartNotice = true;
			if (null != bean) {
				mStartNoticeDataBean = (StartNoticeBean.DataBean) ((List) bean.getData().get(0)).get(0);//获取字段
			}
		}
		//获取默认的搜索文本
		if (search_deftxt_info != null && 1 == search_deftxt_info.mFetchState) {
			SearchDefTextBean bean = (SearchDefTextBean) search_deftxt_info.mFetchedBean;
			if ((bean != null) && (bean.getData() != null)) {
				String title = ((SearchDefTextBean.DataBean) ((List) bean.getData().get(0)).get(0)).getTitle();
				SharePreferenceUtil.saveString(this, "def_search_text", title);
			}
		}	
		
		// mIsStartNotice is set here even when the notice fetch failed.
		mIsStartNotice = true;
		// Without a notice bean, mIsAllowAccess keeps its earlier value, which is true by default.
		if(null != mStartNoticeDataBean){
			if((null != mStartNoticeDataBean.getAllow_access()) && 
				mStartNoticeDataBean.getAllow_access().equals("0")){
				mIsAllowAccess = false;
			} else {
				mIsAllowAccess = true;
			}
		}
		
		/* 获取霸屏数据 */
		if (baping_ingo != null && 1 == baping_ingo.mFetchState) {
			List<BaPingBean> mBaPings = (List<BaPingBean>) baping_ingo.mFetchedBean;
			// An empty or null list leaves the earlier YoYoApplication.mBaPis unchanged.
			if ((mBaPings != null) && (mBaPings.size() > 0)) {
				YoYoApplication.mBaPis = mBaPings;
			}
		}
		
		initNotice();
	
	}

	private void initNotice(){
		if(isNeedShowStartPic()){
			showStartPic();
		} else{
			checkToShowNotice();
		}
	}
	
	/**
	 * Shows the notice panel if one is due, otherwise goes straight to doStartMainActivity. An
	 * empty title becomes spaces. An empty description becomes a maintenance message when access
	 * is blocked. The time field is in seconds; appending "000" turns it into milliseconds, which
	 * are formatted as yyyy.MM.dd.
	 */
	private void checkToShowNotice(){
		if(isNeedShowNotice(mStartNoticeDataBean)){
			String title = mStartNoticeDataBean.getTitle();
			if(TextUtils.isEmpty(title)){
				title = "                           ";
			}
			String desc = mStartNoticeDataBean.getDescription();
			if ((desc == null || desc.isEmpty()) && (false == mIsAllowAccess)) {
				desc = "服务器维护，请稍后再试。";
				title = "                           ";
			}
			mNoticeTitleTv.setText(title);
			mNoticeContentTv.setText(desc);
			String time = (String) DateFormat.format("yyyy.MM.dd", Long.parseLong(mStartNoticeDataBean.getTime()+"000"));
			mNoticeTimeTv.setText(time);
			showStartNotice();
		}
		else{
			doStartMainActivity();
		}
	}
	
	

	public static UpdateInfoBean getUpdateInfoBean(){
		return mUpdateInfoBean;
	}

	/**
	 * The enter button saves the notice id so the same non-forced notice is not shown again, then
	 * proceeds. A tap on the ad picture works only while access is allowed. It logs an analytics
	 * event and jumps using the game id when mType is 1, otherwise the activity id. The skip
	 * button only hides the ad layout; the picture's timer still drives what comes next.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.activity_announcement_enter_yoyo_btn:
				PreferencesUtils.putString(getApplicationContext(),
						"last_startup_showed_notice_id",
						mStartNoticeDataBean.getId());
				doStartMainActivity();
				break;
			case R.id.activity_advert_ad_img_mgView:
				if(mIsAllowAccess) {
					MobclickAgent.onEvent(InitializeActivity.this,
							"UM_EVENT_SCREEN_AD");
					String jumpId = mType == 1 ? mStartPicDataBean.getGame_id() : mStartPicDataBean.getActivity_id();
					boolean ret = JumpTypeUtils.SkipTo(InitializeActivity.this,
							InitializeActivity.this, mType + "", jumpId, mTitle, mUrl);
					if(true == ret){
						mIsNeedWaitingOnResumeToContinue = true;
					}
				}
				break;
			case R.id.activity_advert_jump_btn:
				mJumpBtn.setVisibility(View.GONE);
				mAdRl.setVisibility(View.GONE);
				break;				
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two back presses less than 2000 ms apart send the user home and end the process. For
		// example, presses at 0 and 1500 ms exit, but a second press at 2500 ms only shows the
		// toast again and resets the time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean doExit = false;
			long currentTime = System.currentTimeMillis();
			if (currentTime - mFirstPressBackTime < 2000) {
				doExit = true;
			} else {
				mFirstPressBackTime = currentTime;
				ToastUtils.showToast(this, "再按一次退出程序");
			}
			if (doExit) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				System.exit(0);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	
	private void jumpToGiftDetail(Intent startIntent){
		String dataString = startIntent.getDataString();
		if(!TextUtils.isEmpty(dataString) && dataString.contains("u9time://gift?id=")){
			String vipId = dataString.replace("u9time://gift?id=", "");
			if(!TextUtils.isEmpty(vipId)){
				Intent detailIntent = new Intent(this, GiftDetailActivity.class);
				detailIntent.putExtra("vip_id", vipId);
				startActivity(detailIntent);
				finish();
				StartUtils.outActivityAnim(this);
			}
		}
		
	}
	
	/**
	 * Needs both the u9time scheme and the gift prefix in the data string.
	 */
	private boolean needTojumpToGift(Intent intent) {
		if((intent != null) && ("u9time".equals(intent.getScheme()))){
			if(intent.getDataString().contains("u9time://gift?id=")){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		
		
		// After returning from an ad jump, the flow resumes here at the notice check, because the
		// picture's timer skipped it.
		if (mIsNeedWaitingOnResumeToContinue) {
			checkToShowNotice();
		}
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops polling if startup has not finished yet, so the completion handler is not posted
		// to a destroyed activity.
		if (null != mAppStartupDecisionTaskTimer) {
			mAppStartupDecisionTaskTimer.cancel();
			mAppStartupDecisionTaskTimer = null;
		}

		super.onDestroy();
		// Cancels queued Volley requests tagged with this activity.
		HttpClient.getQueue().cancelAll(this);
		
	}
	
	
}
