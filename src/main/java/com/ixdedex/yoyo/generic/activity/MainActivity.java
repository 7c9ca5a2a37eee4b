package com.ixdedex.yoyo.generic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.update.UpdateUtils;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.DeviceUtil;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.BaPingVpAdapter;
import com.ixdedex.yoyo.generic.adapter.ViewPagerAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.discover.DiscoverListBean;
import com.ixdedex.yoyo.generic.bean.init.BaPingBean;
import com.ixdedex.yoyo.generic.bean.init.BottomTabBean;
import com.ixdedex.yoyo.generic.bean.login.UpdateInfoBean;
import com.ixdedex.yoyo.generic.bean.login.UserDataBean;
import com.ixdedex.yoyo.generic.bean.my.MessageBean;
import com.ixdedex.yoyo.generic.common.AppsUtils;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.ScoreManager;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.fragment.DiscoverFragment;
import com.ixdedex.yoyo.generic.fragment.GiftFragment;
import com.ixdedex.yoyo.generic.fragment.HomeFragment;
import com.ixdedex.yoyo.generic.fragment.MyFragment;
import com.ixdedex.yoyo.generic.fragment.PayFragment;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.widget.ParentViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static String mUrl;

	public ViewPager mViewPage;// 顶部广告条
	public RelativeLayout mViewPageLay;// 广告布局
	public LinearLayout mPointLay;// 广告小点布局
	public ImageView mChaImg;// 广告详情X

	private ParentViewPager mContentVp;// 主页面ViewPager

	private HomeFragment mHomeFragment;
	private GiftFragment mGiftFragment;
	private PayFragment mPayFragment;

	private RelativeLayout mBottomTab5Rl;// 支付按钮

	private final String BAPING_TYPE = "2";
	private final String QIANDAO_TYPE = "3";// 3 签到

	public RelativeLayout mPagerLay;

	private List<View> mView = new ArrayList<View>();// 广告条小点集合

	private RedDotReceiver mRedDotReceiver;// 广播接收

	private int mMyPosition = 0;// 我的 Table顺序
	// 发现 table
	private int mDiscPosition = 0;

	public static float xDown = 0;// 点击广告位置

	private long mLastForceRefreshHomeTime = 0;// 上次刷新页面的时间

	public static int wmWidth;// 屏幕宽度

	private int mBtnClickTimes = 0;// 每次点击 table 次数

	private List<BottomTabBean.ListBean> mList;// 底部按钮

	private ButtomInfo[] mButtonInfo = new ButtomInfo[5];// 底部Icon tv

	private int mDefaultPos = 2;// 礼包

	private DisplayImageOptions mOptions;// 图片加载配置

	private long firstTime = 0;// 退出时时间

	private static final ArrayList<BottomTabBean.ListBean> mDefaultList = new ArrayList<BottomTabBean.ListBean>();

	static {
		BottomTabBean.ListBean defaultButtom1 = new BottomTabBean.ListBean();
		defaultButtom1.setTitle("首页");
		defaultButtom1.setDefault_icon(R.mipmap.activity_home_bottom_home_n);
		defaultButtom1.setClick_icon(R.mipmap.activity_home_bottom_home_p);
		defaultButtom1.setId("1");

		BottomTabBean.ListBean defaultButtom2 = new BottomTabBean.ListBean();
		defaultButtom2.setTitle("礼包");
		defaultButtom2.setDefault_icon(R.mipmap.activity_home_bottom__gift_n);
		defaultButtom2.setClick_icon(R.mipmap.activity_home_bottom__gift_p);
		defaultButtom2.setId("2");

		BottomTabBean.ListBean defaultButtom3 = new BottomTabBean.ListBean();
		defaultButtom3.setTitle("发现");
		defaultButtom3.setDefault_icon(R.mipmap.activity_home_bottom_discover_n);
		defaultButtom3.setClick_icon(R.mipmap.activity_home_bottom_discover_p);
		defaultButtom3.setId("3");

		BottomTabBean.ListBean defaultButtom4 = new BottomTabBean.ListBean();
		defaultButtom4.setTitle("我的");
		defaultButtom4.setDefault_icon(R.mipmap.activity_home_bottom_mine_n);
		defaultButtom4.setClick_icon(R.mipmap.activity_home_bottom_mine_p);
		defaultButtom4.setId("4");

		mDefaultList.add(defaultButtom1);
		mDefaultList.add(defaultButtom2);
		mDefaultList.add(defaultButtom3);
		mDefaultList.add(defaultButtom4);
	}

	// 与底部五个按钮按顺序一致
	private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

	private static final int TAB_HOME = 1;
	private static final int TAB_GIFT = 2;
	private static final int TAB_DISCOVER = 3;
	private static final int TAB_MINE = 4;
	private static final int TAB_PAY = 5;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		xDown = 0;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YoYoApplication.getInstance().unregisterActivity(MainActivity.this);
		unregisterReceiver(mRedDotReceiver);
		HttpClient.getQueue().cancelAll(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mRedDotReceiver = new RedDotReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixdedex.action_login_state_changed");
		intentFilter.addAction("com.ixdedex.mymessage_requset_success");
		intentFilter.addAction("com.ixdedex.click_discover_all");
		intentFilter.addAction("com.ixdedex.read_all_message");
		intentFilter.addAction("com.ixdedex.read_not_all_message");
		intentFilter.addAction("com.ixdedex.login_out");
		intentFilter.addAction("com.ixdedex.gain_score");
		intentFilter.addAction("com.ixdedex.download_install_score");
		intentFilter.addAction("com.ixdedex.discover_requset_sucess");
		registerReceiver(mRedDotReceiver, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);

		// 省流量模式 true：开启
		boolean isWifiChecked = SharePreferenceUtil.getBoolean(MainActivity.this, "wifi_load_image", false);
		if (isWifiChecked) {
			// true 只在Wifi环境下才加载
			YoYoApplication.mIsOnlyInWifi = true;
		} else {
			YoYoApplication.mIsOnlyInWifi = false;
		}

		initView();
		if (!YoYoApplication.mIsBottomTabLogo) {
			initDefault();
		} else {
			initLoad();
		}

		mContentVp.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		mContentVp.setCurrentItem(mDefaultPos - 1, false);

		checkUpdated();
		requestMyMessage();
		requestDiscover();

		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		new SavePackageTask().execute();
		YoYoApplication.getInstance().registerActivity(MainActivity.this);
	}

	/**
	 * 检查更新 普通更新/强制更新/不更新
	 * */
	private void checkUpdated() {
		UpdateInfoBean bean = InitializeActivity.getUpdateInfoBean();
		if (bean != null) {
			// 更新消息
			UpdateInfoBean.ResultEntity.VersionInfoEntity info = bean.getResult().getVersion_info();

			// 不更新
			if (!YoYoApplication.mNoUpdate) {
				// 普通更新
				if (YoYoApplication.mNormalUpdate) {
					UpdateUtils.noticUpdateApk(MainActivity.this, getString(R.string.app_name), info.getDown_url(), info.getUpdate_msg(),
							R.drawable.ic_launcher, UpdateUtils.mDefaultLength);
				} else if (YoYoApplication.mForceUpdate) {
					// 强制更新
					UpdateUtils.forceUpdateApk(MainActivity.this, getString(R.string.app_name), info.getDown_url(), info.getUpdate_msg(),
							R.drawable.ic_launcher, UpdateUtils.mDefaultLength, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		}
	}

	/**
	 * 初始化View
	 * */
	private void initView() {
		mContentVp = (ParentViewPager) findViewById(R.id.activity_home_content_vp);

		RelativeLayout bottomTab1Rl = (RelativeLayout) findViewById(R.id.activity_home_bottom_tab_1_rl);
		RelativeLayout bottomTab2Rl = (RelativeLayout) findViewById(R.id.activity_home_bottom_tab_2_rl);
		RelativeLayout bottomTab3Rl = (RelativeLayout) findViewById(R.id.activity_home_bottom_tab_3_rl);
		RelativeLayout bottomTab4Rl = (RelativeLayout) findViewById(R.id.activity_home_bottom_tab_4_rl);
		mBottomTab5Rl = (RelativeLayout) findViewById(R.id.activity_home_bottom_tab_5_rl);

		TextView bottomTab1Tv = (TextView) findViewById(R.id.activity_home_bottom_tab_1_tv);
		TextView bottomTab2Tv = (TextView) findViewById(R.id.activity_home_bottom_tab_2_tv);
		TextView bottomTab3Tv = (TextView) findViewById(R.id.activity_home_bottom_tab_3_tv);
		TextView bottomTab4Tv = (TextView) findViewById(R.id.activity_home_bottom_tab_4_tv);
		TextView bottomTab5Tv = (TextView) findViewById(R.id.activity_home_bottom_tab_5_tv);

		ImageView bottomTab1MgView = (ImageView) findViewById(R.id.activity_home_bottom_tab_1_mgView);
		ImageView bottomTab2MgView = (ImageView) findViewById(R.id.activity_home_bottom_tab_2_mgView);
		ImageView bottomTab3MgView = (ImageView) findViewById(R.id.activity_home_bottom_tab_3_mgView);
		ImageView bottomTab4MgView = (ImageView) findViewById(R.id.activity_home_bottom_tab_4_mgView);
		ImageView bottomTab5MgView = (ImageView) findViewById(R.id.activity_home_bottom_tab_5_mgView);

		ImageView bottomDot1MgView = (ImageView) findViewById(R.id.activity_home_bottom_dot_1_mgView);
		ImageView bottomDot2MgView = (ImageView) findViewById(R.id.activity_home_bottom_dot_2_mgView);
		ImageView bottomDot3MgView = (ImageView) findViewById(R.id.activity_home_bottom_dot_3_mgView);
		ImageView bottomDot4MgView = (ImageView) findViewById(R.id.activity_home_bottom_dot_4_mgView);
		ImageView bottomDot5MgView = (ImageView) findViewById(R.id.activity_home_bottom_dot_5_mgView);

		mButtonInfo[0] = new ButtomInfo(bottomTab1Rl, bottomTab1Tv, bottomTab1MgView, bottomDot1MgView);
		mButtonInfo[1] = new ButtomInfo(bottomTab2Rl, bottomTab2Tv, bottomTab2MgView, bottomDot2MgView);
		mButtonInfo[2] = new ButtomInfo(bottomTab3Rl, bottomTab3Tv, bottomTab3MgView, bottomDot3MgView);
		mButtonInfo[3] = new ButtomInfo(bottomTab4Rl, bottomTab4Tv, bottomTab4MgView, bottomDot4MgView);
		mButtonInfo[4] = new ButtomInfo(mBottomTab5Rl, bottomTab5Tv, bottomTab5MgView, bottomDot5MgView);

		mViewPageLay = (RelativeLayout) findViewById(R.id.activity_main_viewpagelay_rl);// 广告条布局
		mPagerLay = (RelativeLayout) findViewById(R.id.activity_main_pagerlay_rl);
		mViewPage = (ViewPager) findViewById(R.id.activity_main_vp);// 广告条 vp
		mPointLay = (LinearLayout) findViewById(R.id.activity_main_pointlay_ll);// 广告条小点
		mChaImg = (ImageView) findViewById(R.id.activity_main_cha_mgView);// 广告条X

		mViewPageLay.setOnClickListener(this);
		mChaImg.setOnClickListener(this);
		mViewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		mPagerLay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				xDown = event.getRawX();
				return mViewPage.dispatchTouchEvent(event);
			}
		});

		ViewTreeObserver vto = mViewPage.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mViewPage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				wmWidth = wm.getDefaultDisplay().getWidth();
			}
		});

		sendLocalOnlyAdd();
	}

	/**
	 * 加载底部控件
	 * */
	private void initLoad() {
		mBottomTab5Rl.setVisibility(View.VISIBLE);
		BottomTabBean bean = InitializeActivity.getmBottomTabBean();
		mList = bean.getList();
		mDefaultPos = Integer.parseInt(bean.getDefault_pos());
		initData(mList);
	}

	/**
	 * 加载默认控件
	 * */
	private void initDefault() {
		mBottomTab5Rl.setVisibility(View.GONE);
		initData(mDefaultList);
	}

	/**
	 * 初始化数据
	 * */
	private void initData(final List<BottomTabBean.ListBean> list) {

		for (int i = 0; i < list.size(); i++) {
			mButtonInfo[i].mButtomTv.setText(list.get(i).getTitle());

			// 判断默认的选中
			if (mDefaultPos == (i + 1)) {
				int tabPos = mDefaultPos - 1;
				mButtonInfo[tabPos].mButtomTv.setTextColor(getResources().getColor(R.color.theme_blue));
				if (list.get(i).getIcon_click() == null) {
					mButtonInfo[tabPos].mButtomMgView.setImageResource(list.get(i).getClick_icon());
				} else {
					ImageLoader.getInstance().displayImage(list.get(i).getIcon_click(), mButtonInfo[tabPos].mButtomMgView, mOptions);
				}
			} else {
				mButtonInfo[i].mButtomTv.setTextColor(getResources().getColor(R.color.theme_gray));
				if (list.get(i).getIcon_default() == null) {
					mButtonInfo[i].mButtomMgView.setImageResource(list.get(i).getDefault_icon());
				} else {
					ImageLoader.getInstance().displayImage(list.get(i).getIcon_default(), mButtonInfo[i].mButtomMgView, mOptions);
				}
			}

			// 判断底部按钮的顺序
			switch (Integer.parseInt(list.get(i).getId())) {

			case TAB_HOME:
				mHomeFragment = new HomeFragment();
				fragmentList.add(mHomeFragment);
				mHomeFragment.setUrl(list.get(i).getUrl());
				break;

			case TAB_GIFT:
				mGiftFragment = new GiftFragment();
				fragmentList.add(mGiftFragment);
				break;

			case TAB_DISCOVER:
				fragmentList.add(new DiscoverFragment());
				mDiscPosition = i;
				break;

			case TAB_MINE:
				fragmentList.add(new MyFragment());
				mMyPosition = i;
				break;

			case TAB_PAY:
				mPayFragment = new PayFragment();
				fragmentList.add(mPayFragment);
				mPayFragment.setUrl(list.get(i).getUrl());
				break;

			}

			final int position = i;

			mButtonInfo[i].mButtomRelay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBtnClickTimes++;
					String user_id = SharePreferenceUtil.getAccount(MainActivity.this).getUser_id();

					// 首次点击底部按钮时请求加分
					if (YoYoApplication.mIsLogin && mBtnClickTimes == 1) {
						ScoreManager.requestScore(MainActivity.this, MainActivity.this, user_id, 2, null);
					}

					int btnNo = Integer.parseInt(list.get(position).getId());
					switch (btnNo) {
					case TAB_HOME:
						MobclickAgent.onEvent(MainActivity.this, "UM_EVENT_INFORMATION_TAB");
						break;

					case TAB_GIFT:
						MobclickAgent.onEvent(MainActivity.this, "UM_EVENT_GIFT_TAB");
						break;

					case TAB_DISCOVER:
						MobclickAgent.onEvent(MainActivity.this, "UM_EVENT_DISCOVER");
						break;

					case TAB_MINE:
						MobclickAgent.onEvent(MainActivity.this, "UM_EVENT_MINE_TAB");
						break;

					case TAB_PAY:
						MobclickAgent.onEvent(MainActivity.this, "UM_EVNET_PAY_TAB");
						break;
					}

					// 点击充值按钮判断是否已经登录
					if (btnNo == TAB_PAY && !YoYoApplication.mIsLogin) {
						Intent intent = new Intent(MainActivity.this, LoginAndRegisterActivity.class);
						startActivityForResult(intent, 100);
						StartUtils.enterLoginAnim(MainActivity.this);
					} else {
						for (int j = 0; j < list.size(); j++) {
							if (position == j) {
								// 判断当前底部导航位置去刷新不同页面 并记录刷新时间
								if (btnNo == TAB_PAY) {
									mPayFragment.refreshPage();
								} else if (btnNo == TAB_HOME) {
									if (mLastForceRefreshHomeTime == 0) {
										mLastForceRefreshHomeTime = System.currentTimeMillis();
									} else {
										if (System.currentTimeMillis() - mLastForceRefreshHomeTime > 30 * 60 * 1000) {
											// 时间戳大于30分钟，强制刷新页面，该时间戳更新为当前时间
											mHomeFragment.refreshPage();
											mLastForceRefreshHomeTime = System.currentTimeMillis();
										}
									}
								}

								mContentVp.setCurrentItem(j, false);
								mButtonInfo[j].mButtomTv.setTextColor(getResources().getColor(R.color.theme_blue));
								if (list.get(j).getIcon_click() == null) {
									mButtonInfo[j].mButtomMgView.setImageResource(list.get(j).getClick_icon());
								} else {
									ImageLoader.getInstance().displayImage(list.get(j).getIcon_click(), mButtonInfo[j].mButtomMgView, mOptions);
								}
							} else {
								mButtonInfo[j].mButtomTv.setTextColor(getResources().getColor(R.color.theme_gray));
								if (list.get(j).getIcon_default() == null) {
									mButtonInfo[j].mButtomMgView.setImageResource(list.get(j).getDefault_icon());
								} else {
									ImageLoader.getInstance()
											.displayImage(list.get(j).getIcon_default(), mButtonInfo[j].mButtomMgView, mOptions);
								}
							}
						}
					}
				}
			});
		}

		if (YoYoApplication.mBaPis != null && YoYoApplication.mBaPis.size() > 0) {
			initBaPing(YoYoApplication.mBaPis);
		}
	}

	/**
	 * 判断是否需要显示红点
	 * */
	private void showRedDotOrNot(int totleMessage) {
		if (YoYoApplication.mNetState != 0 && YoYoApplication.mIsLogin) {
			String username = SharePreferenceUtil.getString(MainActivity.this, "username", "");
			int readedMsg = SaveRedDotsUtils.getInt(MainActivity.this, username, "readed_message", 0);
			if (totleMessage > readedMsg) {
				mButtonInfo[mMyPosition].mButtomDot.setVisibility(View.VISIBLE);
			} else {
				mButtonInfo[mMyPosition].mButtomDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 发现 红点显示
	 * */
	private void showDisCoverDots(int totleNum) {
		int readedMsg = SaveRedDotsUtils.getInt(MainActivity.this, "save_discover_clicked_dots_file",
				"discover_clicked_dots", 0);//已点击过的discover
		if (totleNum > readedMsg) {
			mButtonInfo[mDiscPosition].mButtomDot.setVisibility(View.VISIBLE);
		} else {
			mButtonInfo[mDiscPosition].mButtomDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示俺坝广告信息
	 * */
	private void initBaPing(List<BaPingBean> lists) {
		mViewPage.setAdapter(new BaPingVpAdapter(MainActivity.this, lists));
		mViewPage.setOffscreenPageLimit(lists.size());
		mViewPage.setPageMargin(50);

		// 本地存储的广告Id
		int ad_id = SharePreferenceUtil.getInt(MainActivity.this, "Ad_id", 0);
		// 获取得到的广告Id
		int id = Integer.parseInt(lists.get(lists.size() - 1).getAd_id());
		if (id > ad_id) {
			mViewPageLay.setVisibility(View.VISIBLE);
			try {
				mHomeFragment.mSearchBaPiMgView.setVisibility(View.INVISIBLE);
				mGiftFragment.mSearchBaPiMgView.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				if (mGiftFragment.mSearchBaPiMgView != null) {
					mGiftFragment.mSearchBaPiMgView.setVisibility(View.INVISIBLE);
				}
			}

			SharePreferenceUtil.saveInt(MainActivity.this, "Ad_id", id);
		}

		if (lists.size() != 1) {
			for (int i = 0; i < lists.size(); i++) {
				View v = new View(MainActivity.this);
				LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(DensityUtil.dp2px(MainActivity.this, 8),
						DensityUtil.dp2px(MainActivity.this, 8));
				PARA.setMargins(DensityUtil.dp2px(MainActivity.this, 8), 0, DensityUtil.dp2px(MainActivity.this, 8), 0);
				v.setLayoutParams(PARA);
				v.setBackgroundDrawable(getResources().getDrawable(R.mipmap.common_point_p));
				mView.add(v);
				mPointLay.addView(v);
			}
			mView.get(0).setBackgroundDrawable(getResources().getDrawable(R.mipmap.common_point_n));
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (mPagerLay != null) {
				mPagerLay.invalidate();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < mView.size(); i++) {
				mView.get(i).setBackgroundDrawable(getResources().getDrawable(R.mipmap.common_point_p));
			}
			mView.get(arg0).setBackgroundDrawable(getResources().getDrawable(R.mipmap.common_point_n));
			xDown = 0;
		}
	}

	/**
	 * mButtomRelay : 按钮 mButtomTv : 按钮Title mButtomMgView : 按钮Icon mButtomDot : 按钮红点
	 */
	public class ButtomInfo {
		RelativeLayout mButtomRelay;
		TextView mButtomTv;
		ImageView mButtomMgView, mButtomDot;

		public ButtomInfo(RelativeLayout mButtomRelay, TextView mButtomTv,
						  ImageView mButtomMgView, ImageView mButtomDot) {
			this.mButtomRelay = mButtomRelay;
			this.mButtomTv = mButtomTv;
			this.mButtomMgView = mButtomMgView;
			this.mButtomDot = mButtomDot;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_main_cha_mgView:
			mViewPageLay.setVisibility(View.GONE);
			if (mHomeFragment.mSearchBaPiMgView != null) {
				mHomeFragment.mSearchBaPiMgView.setVisibility(View.VISIBLE);
			}
			if (mGiftFragment.mSearchBaPiMgView != null) {
				mGiftFragment.mSearchBaPiMgView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 广播类
	 */
	public class RedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// totleNum 用户消息总数

			if (action.equals("com.ixdedex.mymessage_requset_success")) {
				int totleNum = intent.getIntExtra("totleNum", 0);
				YoYoApplication.mMyMessageTotle = totleNum;
				showRedDotOrNot(totleNum);
			} else if (action.equals("com.ixdedex.read_all_message")) {
				// 全部消息已读 隐藏红点
				mButtonInfo[mMyPosition].mButtomDot.setVisibility(View.GONE);
			} else if (action.equals("com.ixdedex.read_not_all_message")) {
				// 右滑离开的时候读了部分消息 显示红点
				mButtonInfo[mMyPosition].mButtomDot.setVisibility(View.VISIBLE);
			} else if (action.equals("com.ixdedex.login_out")) {
				// 退出登录 隐藏红点
				mButtonInfo[mMyPosition].mButtomDot.setVisibility(View.GONE);
			} else if (action.equals("com.ixdedex.action_login_state_changed")) {
				String sonClass = intent.getStringExtra("class");
				if (TextUtils.isEmpty(sonClass)) {
					requestMyMessage();
				}
			} else if (action.equals("com.ixdedex.discover_requset_sucess")) {
				int totleNumdiscover = intent.getIntExtra("totleNum", 0);
				YoYoApplication.mDiscoverDots = totleNumdiscover;
				showDisCoverDots(totleNumdiscover);
			} else if (action.equals("com.ixdedex.click_discover_all")) {
				mButtonInfo[mDiscPosition].mButtomDot.setVisibility(View.GONE);
			} else if (action.equals("com.ixdedex.gain_score")) {
				String toast_msg = intent.getStringExtra("toast_msg");
				DialogUtils.showDialog(MainActivity.this, null, toast_msg, null);
			} else if (action.equals("com.ixdedex.download_install_score")) {
				String toast_msg = intent.getStringExtra("toast_msg");
				DialogUtils.showDialog(MainActivity.this, null, toast_msg, null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime >= 2000) {
				firstTime = secondTime;
				ToastUtils.showToast(MainActivity.this, "再按一次退出程序");
				return false;
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && YoYoApplication.mIsLogin) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId().equals("5")) {
					mButtonInfo[i].mButtomRelay.callOnClick();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求我的消息
	 * */
	private void requestMyMessage() {
		UserDataBean bean = SharePreferenceUtil.getAccount(MainActivity.this);
		if (bean != null && !bean.getUser_id().equals("")) {
			final String username = SharePreferenceUtil.getString(MainActivity.this, "username", "");

			MyManager.getMessage(this, bean.getUser_id(), YoYoApplication.getDeviceId_2(), MessageBean.class, new MyManager.OnResultListener() {

				@Override
				public void OnResult(boolean result, Object obj) {
					if (result && obj != null) {
						try {
							MessageBean bean = JSON.parseObject(obj.toString(), MessageBean.class);
							List<MessageBean.DataEntity.Entity> system = bean.getData().getSystem();
							List<MessageBean.DataEntity.Entity> user = bean.getData().getUser();
							int num = system.size() + user.size();
							YoYoApplication.mMyMessageTotle = num;
							SaveRedDotsUtils.saveInt(MainActivity.this, username, "totle_message", num);
							Intent intent = new Intent("com.ixdedex.mymessage_requset_success");
							intent.putExtra("totleNum", num);
							sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							if (obj != null) {
								JSONObject object = new JSONObject(obj.toString());
								int code = object.getInt("code");
								if (code == 16) {
									YoYoApplication.mMyMessageTotle = SaveRedDotsUtils.getInt(MainActivity.this, username, "totle_message", 0);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						YoYoApplication.mMyMessageTotle = 0;
					}
				}
			});
		}
	}
	private List<String> mDiscDots = new ArrayList<String>();

	private void requestDiscover() {
		DiscoverManager.getDiscoverList(this, DiscoverListBean.class, new DiscoverManager.OnResultListener() {
			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					DiscoverListBean bean = (DiscoverListBean) obj;
					List<List<DiscoverListBean.DataBean>> data = bean.getData();
					mDiscDots.clear();
					for (int x = 0; x < data.size(); x++) {
						for (int y = 0; y < data.get(x).size(); y++) {
							DiscoverListBean.DataBean dataBean = data.get(x).get(y);
							if (!TextUtils.isEmpty(dataBean.getTips_icon())
									&& dataBean.getIs_new().equals("1")) {// 是新的才红点，接口里面的
								mDiscDots.add(dataBean.getTitle());
							}
						}
					}

					int num = mDiscDots.size();
					Log.v("TAB", "此时用户的totleNum:"+ num);
					YoYoApplication.mDiscoverDots = num;
					SharePreferenceUtil.saveInt(MainActivity.this, "totle_discover_dots", num);
					Intent intent = new Intent("com.ixdedex.discover_requset_sucess");
					intent.putExtra("totleNum", num);
					sendBroadcast(intent);
				} else {
					YoYoApplication.mDiscoverDots = SharePreferenceUtil.getInt(MainActivity.this, "totle_discover_dots", 0);
				}
			}
		});
	}

	class SavePackageTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			sendLocalOnlyAdd();
			return null;
		}

	}

	private void sendLocalOnlyAdd() {
		final List<String> pakName = AppsUtils.getAppsUtils(this).getPakNameList();

		@SuppressWarnings("unchecked")
		List<String> localPacksList = (List<String>) LifeCycleManager.getInstance().restoreObjectData(this,
                "localgamepacksnew");
		if (pakName != null){
			AppsUtils.setPakNameList(pakName);
			if (localPacksList == null) {
				sendLocalPakcks(pakName, pakName);
			} else {
				if (!pakName.containsAll(localPacksList) || !localPacksList.containsAll(pakName)) {
					List<String> addElement = new ArrayList<String>();
					for (int i = 0; i < pakName.size(); i++) {
						String elemnet = pakName.get(i);
						if (!localPacksList.contains(elemnet)) {
							addElement.add(elemnet);
						}
					}
					if (!addElement.isEmpty()) {
						sendLocalPakcks(addElement, pakName);
					}
				}
				
			}
		}
	}

	/**
	 * 把本地包名存到服务器上
	 * 
	 * @param addList
	 *            增加的本地包名
	 * @param totalList
	 *            手机中所有的包民
	 */
	private void sendLocalPakcks(List<String> addList, final List<String> totalList) {
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		for (int i = 0; i < addList.size(); i++) {
			sb.append(addList.get(i));
			if (i != addList.size() - 1) {
				sb.append(",");
			}
		}

		OperationManager.savaPackInfoNoResult(this, sb.toString(), DeviceUtil.getDeviceUuid(this), new OperationManager.OnResultListener() {
			
			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					LifeCycleManager.getInstance().saveObjectData(MainActivity.this, "localgamepacksnew", totalList);
				}
				
			}
		});
	}

}
