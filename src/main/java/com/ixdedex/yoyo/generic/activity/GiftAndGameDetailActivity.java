/*
 * Shows one gift package, one game, or both as two pages of a ViewPager, and lets the user claim,
 * buy, share or search ("tao") gift cards, subscribe to the game, and download, install or start
 * it. onCreate reads the intent, builds the fragments, then the views, then registers broadcast
 * receivers; the fragments report readiness and call loadData, which fetches the gift and/or game
 * through callbacks that fill the fragments. Claims may first pass through a captcha dialog whose
 * taps build a comma-joined cell list. Download, install, share and score results arrive as
 * broadcasts and update the bottom download bar or show dialogs. Loaded beans are saved through
 * LifeCycleManager and reused once after a restore.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.jy.library.db.FinalDb;
import com.jy.library.http.RequestParams;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.jy.library.update.DownloadCacheBean;
import com.jy.library.update.DownloadManager;
import com.jy.library.update.DownloadTask;
import com.jy.library.update.UpdateAppService;
import com.jy.library.util.AndroidSystemUtil;
import com.jy.library.util.DeviceUtil;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.util.NetworkConnectUtil;
import com.jy.library.widget.BaseProgressDialog;
import com.jy.library.widget.ExpandViewPager;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.fragment.IFragmentCallback;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.NikiQuery;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.discover.SignInActivity;
import com.ixdedex.yoyo.generic.adapter.ViewPagerAdapter;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.fragment.GameDetailFragment;
import com.ixdedex.yoyo.generic.fragment.GiftDetailFragment;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.helper.WeChatHelper;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.score.EnergyManager;
import com.ixdedex.yoyo.generic.score.ScoreChangedBean;
import com.ixdedex.yoyo.generic.score.ScoreManager;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.utils.BitmapUtils;
import com.ixdedex.yoyo.generic.common.ButtonUtils;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.widget.ImgUtil;
import com.ixdedex.yoyo.generic.utils.XiaomiChannelsUtils;
import com.ixdedex.yoyo.generic.widget.AlertDialog;
import com.ixdedex.yoyo.generic.widget.DownloadAppView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the download bar's button callbacks itself, so every button in DownloadAppView lands
 * in one of the on*BtnClick methods further down.
 */
public class GiftAndGameDetailActivity extends FragmentActivity implements DownloadAppView.OnControlButtonsListener {
	/**
	 * Used whenever the intent has no "mode" extra; any value other than 1 or 2 falls to the
	 * default branches, which build both fragments and show the tab group.
	 */
	private static final int MODE_ALL = 3;
	public static final int MODE_JUST_GIFT = 1;
	public static final int MODE_JUST_GAME = 2;

	/**
	 * These are ViewPager positions and, in the two-page mode, also indexes into mFragments, whose
	 * gift fragment is added first.
	 */
	private static final int TAB1 = 0;
	private static final int TAB2 = 1;
	/**
	 * Static, so its value is shared by every instance of this activity and survives this activity
	 * being destroyed; it is only touched through the static getter and setter at the end of the
	 * class.
	 */
	private static Long LastShareGiftTime = 0l;

	private LifeCycleManager lifeCycleManager;

	private YoYoApplication mApp;

	private FinalDb mFinalDb;

	private GiftDetailFragment mGiftDetailFragment;

	private GameDetailFragment mGameDetailFragment;

	private ViewPagerAdapter mAdapter;

	private RadioButton mTabBtn1;

	private RadioButton mTabBtn2;

	private DownloadAppView mBottomDownloadLayout;

	public Button mReceiveOrTaoBtn;

	public Button mShareBtn;

	private ExpandViewPager mViewPager;

	public GameBean mGameBean;

	private String mCaptcha;

	private EditText mCaptchaEd;

	private Button mCaptchaBt;

	/**
	 * onCreate sets at most one of mActivityId and mVipId, preferring "activity_id"; loadGiftData
	 * picks the gift type from whichever is non-null.
	 */
	private String mActivityId = null;

	/**
	 * Becomes true after a card is claimed and is sent back to the caller in the result bundle
	 * when the user leaves by the top-left button or the back key.
	 */
	private boolean mActivityFlag = false;

	private String mVipId = null;

	private String mGameId = null;

	private String mPname = null;

	/**
	 * Set by the fragments through giftFragmentInited and gameFragmentInited; in the two-page mode
	 * loadData does nothing until both are true.
	 */
	private boolean isGiftFragmentInited = false;

	private boolean isGameFragmentInited = false;

	private boolean isGameDataLoading = false;

	private boolean isShareDoing = false;

	private ImageView mCaptchaImg;

	private RelativeLayout mCaptchaLay;

	private Class mClass = GiftAndGameDetailActivity.class;

	/**
	 * True only when onCreate found this activity's saved marker; the load methods then try the
	 * stored beans first, and loadData clears it so later reloads go to the data sources.
	 */
	private boolean isSaved = false;

	/**
	 * Set once a tao search succeeds; saved and restored so the restored gift page also refills
	 * its tao card list.
	 */
	private boolean isTao = false;

	private List<String> mTaoCardList;

	/**
	 * Marks a download started from this screen; onResume asks the bar to continue it and
	 * onSaveInstanceState keeps it across recreation.
	 */
	private boolean downloading = false;

	private InstalledReceiver mInstalledReceiver;

	private DownloadReceiver mDownloadReceiver;

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private GiftItemBean mGiftBean = null;

	private boolean hasFromOutSide = false;

	protected ImageView mLeftImg;

	protected ImageView mRightImg;

	protected TextView mCenterText;

	private DisplayImageOptions mOptions;

	private DisplayImageOptions mCaptchaOp;

	private BroadcastReceiver mShareReceiver;

	private LocalBroadcastManager mLbm;

	/**
	 * Public flags reset to true whenever gift or game data lands; this class only writes them,
	 * switching mReceiveOrBo off on the game page and mShareBo through setStatus.
	 */
	public boolean mReceiveOrBo = true;
	public boolean mShareBo = true;
	private LinearLayout mLinearLayout1, mBottomId;

	private TextView mChangeText;

	private Button publishBtn;
	private String mLocalGameId;
	/**
	 * Mirrors whether mGameId appears in the stored "gameid" subscription string; it decides
	 * whether a publish-button tap subscribes or cancels.
	 */
	private boolean isPublish;
	private String deviceId;
	private ImageView mCaptchaImg1, mCaptchaImg2, mCaptchaImg3, mCaptchaImg4, mCaptchaImg5;
	private Bitmap Aperture;
	Bitmap obmp;
	private String url = "";
	private Dialog perDialog = null;
	/**
	 * Holds one cell index per captcha pick; its length is code, and getCaptcha joins it for the
	 * claim request.
	 */
	String[] captcha;
	/**
	 * Number of captcha picks required, parsed from the gift's captcha info; the touch handler
	 * submits after the fourth pick when it is 4 and after the fifth when it is 5.
	 */
	Integer code;
	private String Logo = "";
	public String Hatena = null;
	/**
	 * True only after the captcha image loaded with status 200 and a non-null bitmap; until then
	 * the captcha touch handler ignores taps, so no crop is taken from an empty image.
	 */
	boolean booleanlogo = false;

	/**
	 * One of the three MODE constants, read from the intent in onCreate before initFragment,
	 * initView and every load path branch on it.
	 */
	private int mode = MODE_ALL;

	private int mCurrentTab = 0;

	/**
	 * Acts only for a user signed in through a third-party platform: if reading the platform
	 * throws or returns null, nothing happens. Otherwise it logs out, points the score manager at
	 * the uid the user manager reports afterwards, refreshes the score, wipes locally stored gifts
	 * and cards, and tells listeners to refresh user info.
	 */
	private void logOut() {
		IUserManager.ThirdParty tp = null;
		try {
			tp = mApp.getUserManager().getUserInfo().getPlatform();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (WrongUserDataException e) {
			e.printStackTrace();
		}
		if (tp != null) {
			mApp.getUserManager().logOut3rdParty();
			// Must follow logOut3rdParty, because the uid read here has to be the one in effect
			// after the logout.
			mApp.getScoreManager().setUid(mApp.getUserManager().getUserInfo().getUid());
			mApp.getScoreManager().refreshScore();
			mFinalDb.deleteAll(MyGiftBean.class);
			mFinalDb.deleteAll(CardBean.class);
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("BC_LOGIN_ACT_UPDATE_USER_INFO"));
		}
	}

	public String getHatena() {
		return Hatena;
	}

	public void setHatena(String hatena) {
		Hatena = hatena;
	}

	public GameBean getGame() {
		return mGameBean;
	}

	/**
	 * Receives score-change results on the local broadcast bus, keyed by the
	 * "SM_BROAD_CAST_STATUS" extra; both handled statuses show a dialog and clear isShareDoing,
	 * and any other status is ignored.
	 */
	private BroadcastReceiver mScoreChangeReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			switch (arg1.getIntExtra("SM_BROAD_CAST_STATUS", 0)) {
			case 16425:
				ScoreChangedBean scChangedBean = (ScoreChangedBean) arg1.getSerializableExtra("SM_BROAD_CAST_MSG");
				Log.e("yoyo", "SHARE_SMALL_GAME_SCORE_DAILY_LIMIT" + scChangedBean.getCurrScore());
				showDialog(mApp.getAlertTitle("OP_CODE_SHARE_GAME_LIMIT_TITLE"),
						mApp.getAlertMsg("OP_CODE_SHARE_GAME_LIMIT_MSG"));
				isShareDoing = false;
				break;
			case 16424:
				ScoreChangedBean scChangedBean2 = (ScoreChangedBean) arg1.getSerializableExtra("SM_BROAD_CAST_MSG");
				Log.e("yoyo", "UPDATE_TO_GAIN_SCORE_SUCCESS-" + scChangedBean2.getCurrScore() + "-" + scChangedBean2.getLastScore());
				if (!isFinishing()) {
					// The gained amount is the difference of the two scores, e.g. current 120 and
					// last 100 format as 20 into the message; the dialog is skipped while
					// finishing.
					showDialog(mApp.getAlertTitle("OP_CODE_SHARE_GAME_GAIN_SCORE_TITLE"),
							String.format(mApp.getAlertMsg("OP_CODE_SHARE_GAME_GAIN_SCORE_MSG"),
									(scChangedBean2.getCurrScore() - scChangedBean2.getLastScore())));
				}
				isShareDoing = false;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedState) {
		// Order matters: the application objects and image options come first, then intent parsing
		// and state restore, because initFragment and initView read mode, mCurrentTab and the ids
		// chosen here.
		super.onCreate(savedState);
		setContentView(R.layout.activity_gift_and_game);
		mNotice = getResources().getString(R.string.my_notice);
		mApp = (YoYoApplication) this.getApplication();
		scoreManager = mApp.getScoreManager();
		WeChatHelper.init(this);
		mFinalDb = mApp.getFinalDb();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true).setFillet(true).setFilletRadius(28f)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		mCaptchaOp = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).setFillet(true).setFilletRadius(28f)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		lifeCycleManager = LifeCycleManager.getInstance();
		hasFromOutSide = this.getIntent().getBooleanExtra("from_outside", false);
		if (getIntent().hasExtra("activity_id")) {
			mActivityId = getIntent().getStringExtra("activity_id");
			// Commas are stripped from the id, so an extra of "1,234" becomes "1234" before being
			// sent to the gift manager.
			mActivityId = mActivityId.replace(",", "");
		} else if (getIntent().hasExtra("vip_id")) {
			mVipId = getIntent().getStringExtra("vip_id");
			mVipId = mVipId.replace(",", "");
		}

		mode = getIntent().getIntExtra("mode", MODE_ALL);
		mGameId = getIntent().getStringExtra("content_id");
		Logo = getIntent().getStringExtra("Logo");
		Hatena = getIntent().getStringExtra("hatena");
		// staTime, endTine and mNotice are public and filled from the intent; mNotice replaces the
		// resource string read above and becomes null if the extra is absent.
		staTime = getIntent().getLongExtra("staTime", 0);
		endTine = getIntent().getLongExtra("endTime", 0);
		mNotice = getIntent().getStringExtra("noticeText");
		Log.i("ssj", "mGame" + mGameId);
		L.e("howe", "gameid=" + mGameId + "  activityid=" + mActivityId + "  vipid=" + mVipId);
		// Restore applies only when LifeCycleManager finds the saved marker written by
		// onSaveInstanceState; otherwise the tab, tao and download flags keep their defaults.
		if (savedState != null && lifeCycleManager.isSaved(savedState, mClass)) {
			isSaved = true;
			mCurrentTab = lifeCycleManager.restoreTab(savedState, mClass, TAB1);
			isTao = lifeCycleManager.isTao(savedState, mClass);
			downloading = lifeCycleManager.restoreDownloading(savedState, mClass);
		}
		// initView builds the pager adapter from mFragments, so the fragment list must already be
		// filled.
		initFragment(savedState);
		// 必须先initFragment再执行initView
		initView();
		// showProgress and hideProgress use this dialog, so they can only run once onCreate has
		// passed this point.
		mProgressDialog = new BaseProgressDialog(this, "请稍后。。。");
		registerReceiver();
	}

	public void showProgress(String text) {
		mProgressDialog.show();
		mProgressDialog.setMessage(text);
	}

	public void hideProgress() {
		mProgressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// When the screen was opened from outside the app, leaving it also broadcasts a stop-all
		// for downloads; the flag is cleared so this fires once.
		if (hasFromOutSide) {
			Intent intent = new Intent("com.ixdedex.yoyo.generic.action.DOWNLOAD_STOP_ALL");
			GiftAndGameDetailActivity.this.sendBroadcast(intent);
			hasFromOutSide = false;
		}

		// Every fragment in mFragments is cast to IFragmentCallback, so only fragments
		// implementing it may be added in initFragment.
		for (Fragment fragment : mFragments) {
			((IFragmentCallback) fragment).destroy();
		}

		unregisterReceiver();
		super.onDestroy();
	}

	private void initFragment(Bundle savedState) {
		// The saved-state bundle, which may be null, is handed to each fragment as its arguments;
		// the fragment order in the list matches TAB1 then TAB2.
		switch (mode) {
		case MODE_JUST_GIFT:
			mGiftDetailFragment = new GiftDetailFragment();
			mGiftDetailFragment.setArguments(savedState);
			mFragments.add(mGiftDetailFragment);
			break;
		case MODE_JUST_GAME:
			mGameDetailFragment = new GameDetailFragment();
			mGameDetailFragment.setArguments(savedState);
			mFragments.add(mGameDetailFragment);
			break;
		default:
			mGiftDetailFragment = new GiftDetailFragment();
			mGiftDetailFragment.setArguments(savedState);
			mGameDetailFragment = new GameDetailFragment();
			mGameDetailFragment.setArguments(savedState);
			mFragments.add(mGiftDetailFragment);
			mFragments.add(mGameDetailFragment);
			break;
		}

	}

	BaseProgressDialog mProgressDialog;

	private void initView() {
		// Views are looked up and wired here; all listeners that switch pages or read the
		// fragments assume initFragment already ran.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();

		guide_b = (ImageView) findViewById(R.id.guide_b);
		guide_b.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.readBitMap(this, R.drawable.guangquanx)));
		// The overlay appears only when the "Logo" extra is "Hot" and the "guide_shar" preference
		// is still true; a tap hides it and stores false, so it never shows again on this device.
		boolean guide_g = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("guide_shar", true);
		if (Logo != null && guide_g) {
			if (Logo.equals("Hot")) {
				guide_b.setVisibility(View.VISIBLE);
			} else {
				guide_b.setVisibility(View.GONE);
			}
		} else {
			guide_b.setVisibility(View.GONE);
		}

		guide_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GiftAndGameDetailActivity.this);
				guide_b.setVisibility(View.GONE);
				sp.edit().putBoolean("guide_shar", false).commit();
			}
		});

		mLeftImg = (ImageView) findViewById(R.id.base_topbar_left_img);
		mRightImg = (ImageView) findViewById(R.id.base_topbar_right_img);
		mCenterText = (TextView) findViewById(R.id.base_topbar_center_text);
		mBottomId = (LinearLayout) findViewById(R.id.bottom_id);

		mViewPager = (ExpandViewPager) findViewById(R.id.gift_and_game_viewpager);
		mTabBtn1 = (RadioButton) findViewById(R.id.gift_and_game_tab1);
		mTabBtn2 = (RadioButton) findViewById(R.id.gift_and_game_tab2);
		mBottomDownloadLayout = (DownloadAppView) findViewById(R.id.gift_and_game_bottombar);
		mBottomDownloadLayout.setOnControlButtonsListener(this);
		mReceiveOrTaoBtn = (Button) findViewById(R.id.gift_detail_btn_receiving_or_tao);

		if (mode == MODE_JUST_GAME) {
			// A missing extras bundle throws inside the try and leaves myGame false; when the
			// channel check returns true and this is not "my game", the whole bottom bar is
			// hidden.
			boolean myGame = false;
			try {
				myGame = getIntent().getExtras().getBoolean("myGame");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (XiaomiChannelsUtils.getChannelName(GiftAndGameDetailActivity.this)) {
				if (!myGame) {
					mBottomId.setVisibility(View.GONE);
				}
			}
			mCenterText.setText("游戏详情");
		} else {
			mCenterText.setText(R.string.top_gift_detail_title);
		}
		mLeftImg.setVisibility(View.VISIBLE);

		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果评论框显示，这么搞
				if (mGameDetailFragment != null && mGameDetailFragment.isSendCommentLayoutShow()) {
					mGameDetailFragment.hideCommentEditLayout();
				} else if (mCurrentTab == TAB2) {
					// 如果当前在游戏页面，回到礼包
					mViewPager.setCurrentItem(0);
					mReceiveOrTaoBtn.setVisibility(View.VISIBLE);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("activity_id", mActivityId);
					bundle.putBoolean("activity_flag", mActivityFlag);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		mShareBtn = (Button) findViewById(R.id.share_btn);
		publishBtn = (Button) findViewById(R.id.base_topbar_right_btn);
		if (mode == MODE_JUST_GAME) {
			publishBtn.setVisibility(View.VISIBLE);
		} else {
			publishBtn.setVisibility(View.GONE);
		}
		// The subscription list is one string of game ids each followed by "%", e.g. "12%34%";
		// null means nothing was stored yet.
		mLocalGameId = this.getSharedPreferences("publish", Context.MODE_PRIVATE).getString("gameid", null);

		mShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ButtonUtils.isFastClick()) {
					shareGiftCard();
				}
			}
		});

		L.e("howe", "GiftAndGame*********initView");

		mAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), mFragments);
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(giftPageChangeListener);
		mViewPager.setScrollable(false);

		mTabBtn1.setOnCheckedChangeListener(tabCheckedChangeListener);
		mTabBtn2.setOnCheckedChangeListener(tabCheckedChangeListener);

		// Single-fragment modes hide the tab group and give the pager a top margin in its place;
		// only the two-page mode jumps to the restored tab.
		if (mode != MODE_ALL) {
			findViewById(R.id.gift_and_game_tab_group).setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.detail_tab_margin_top);
			mViewPager.setLayoutParams(lp);
		} else {
			mViewPager.setCurrentItem(mCurrentTab);
		}

	}

	/**
	 * Called after each successful game load: it sets the label from the stored subscription list
	 * and attaches the click handler that subscribes or cancels. Device-login users always see the
	 * subscribe label and are asked to log in when they tap.
	 */
	private void initPublishBtn() {
		if (mLocalGameId == null
				|| mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
			publishBtn.setText("订阅");
			publishBtn.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		} else {
			if (isPublish(mLocalGameId)) {
				isPublish = true;
				publishBtn.setText("取消订阅");
				publishBtn.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				publishBtn.setTextColor(Color.parseColor("#FFFFFF"));

			} else {
				isPublish = false;
				publishBtn.setText("订阅");
				publishBtn.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			}
		}

		publishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
					final AlertDialog dialog = new AlertDialog(GiftAndGameDetailActivity.this, R.style.alertDialog_style);
					dialog.setMessage("如果需要订阅，请先登录");
					dialog.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(GiftAndGameDetailActivity.this, NewLoginActivity.class));
							dialog.dismiss();
						}
					});
					dialog.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.cancel();
						}
					});
					dialog.show();
				} else {
					// Both requests send uid, mGameId and the device UUID; the handler switches on
					// msg.what, treating 200 as success, 502 as an expired login and everything
					// else as failure.
					deviceId = DeviceUtil.getDeviceUuid(GiftAndGameDetailActivity.this);
					if (!isPublish) {
						showProgress("订阅中,请稍后");
						HttpRequestHelper.getInstance().subscribeGame(GiftAndGameDetailActivity.this, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								Log.i("sm", msg.what + "   ppp");
								switch (msg.what) {
								case 200:
									isPublish = true;
									publishBtn.setText("取消订阅");
									// On success the id is appended to the stored list, e.g. "12%"
									// becomes "12%34%" for game 34, or "34%" when nothing was
									// stored.
									if (mLocalGameId != null) {
										StringBuffer sb = new StringBuffer(mLocalGameId);
										sb.append(mGameId);
										sb.append("%");
										GiftAndGameDetailActivity.this.getSharedPreferences("publish", Context.MODE_PRIVATE)
												.edit().putString("gameid", sb.toString()).commit();
									} else {
										StringBuffer sb = new StringBuffer();
										sb.append(mGameId);
										sb.append("%");
										GiftAndGameDetailActivity.this.getSharedPreferences("publish", Context.MODE_PRIVATE)
												.edit().putString("gameid", sb.toString()).commit();
									}
									// The explanatory dialog is shown only for the first
									// successful subscription; the "ispublish" flag suppresses it
									// afterwards.
									if (!getSharedPreferences("publish", Context.MODE_PRIVATE).getBoolean("ispublish", false)) {
										DialogUtils.showDialog(GiftAndGameDetailActivity.this, "提示",
												"订阅成功，如果推出该游戏新礼包会第一时间以推送方式通知您", null);
										getSharedPreferences("publish", Context.MODE_PRIVATE).edit().putBoolean("ispublish", true)
												.commit();
									}
									hideProgress();
									break;
								case 501:
									hideProgress();
									Toast.makeText(GiftAndGameDetailActivity.this, "订阅失败，请重试", Toast.LENGTH_SHORT).show();
									break;
								case 502:
									hideProgress();
									loginTimeOut();
									break;
								default:
									hideProgress();
									Toast.makeText(GiftAndGameDetailActivity.this, "订阅失败，请重试", Toast.LENGTH_SHORT).show();
									break;
								}
							};
						}, mApp.getUserManager().getUserInfo().getUid(), mGameId, deviceId);
					} else {
						showProgress("取消订阅中,请稍后");
						HttpRequestHelper.getInstance().subscribeCancel(GiftAndGameDetailActivity.this, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								case 200:
									isPublish = false;
									publishBtn.setText("订阅");
									if (mLocalGameId != null) {
										// Cancelling cuts the "<id>%" token out of the list:
										// "12%34%56%" split on "34%" gives "12%" and "56%",
										// rejoined by addString to "12%56%". When the list was
										// exactly "34%", split yields an empty array and the key
										// is set to null.
										String[] str = mLocalGameId.split(mGameId + "%");
										if (str.length != 0) {
											GiftAndGameDetailActivity.this.getSharedPreferences("publish", Context.MODE_PRIVATE)
													.edit().putString("gameid", addString(str)).commit();
										} else {
											GiftAndGameDetailActivity.this.getSharedPreferences("publish", Context.MODE_PRIVATE)
													.edit().putString("gameid", null).commit();
										}
									}
									hideProgress();
									break;
								case 501:
									hideProgress();
									Toast.makeText(GiftAndGameDetailActivity.this, "取消订阅失败，请重试", Toast.LENGTH_SHORT).show();
									break;
								case 502:
									hideProgress();
									loginTimeOut();
									break;
								default:
									hideProgress();
									Toast.makeText(GiftAndGameDetailActivity.this, "取消订阅失败，请重试", Toast.LENGTH_SHORT).show();
									break;
								}
							};
						}, mApp.getUserManager().getUserInfo().getUid(), mGameId, deviceId);
					}
				}
			}
		});
	}

	/**
	 * Confirming clears cache slot 10 and logs out of the third-party account, but unlike
	 * remotelogin it does not open the login screen; cancelling just closes the dialog.
	 */
	private void loginTimeOut() {
		final AlertDialog dialog = new AlertDialog(GiftAndGameDetailActivity.this, R.style.alertDialog_style);
		dialog.setMessage("登录超时，请重新登录");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataCacheUtils.saveCacheData(GiftAndGameDetailActivity.this, 10, null);
				logOut();
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	public void loadData() {
		// Single-fragment modes load at once; the two-page mode waits for both fragments and loads
		// the game only when an id is known, otherwise the gift callback supplies it. isSaved is
		// cleared after the first real load.
		switch (mode) {
		case MODE_JUST_GAME:
			loadGameData();
			isSaved = false;
			break;
		case MODE_JUST_GIFT:
			loadGiftData();
			isSaved = false;
			break;
		default:
			if (isAllFragmentInited()) {
				loadGiftData();
				if (!TextUtils.isEmpty(mGameId)) {
					loadGameData();
				}
				isSaved = false;
			}
			break;
		}
	}

	/**
	 * Only mShareBo is changed; mReceiveOrBo is left as it is.
	 */
	public void setStatus(boolean flag) {
		if (!flag) {
			mShareBo = false;
		} else {
			Log.i("AAS", "setStatus>>>33333");
			mShareBo = true;
		}
	}

	/**
	 * 重置领取和分享按钮的状态标记
	 */
	private void showOrHideShareButton() {
		mReceiveOrBo = true;
		mShareBo = true;
		Log.i("AAS", "showOrHideShareButton>>>>>>222222");

	}

	public long staTime, endTine;
	public String mNotice;
	private ScoreManager scoreManager;
	protected ImageView guide_b;

	public void loadGiftData() {

		// After a restore, the stored gift bean and tao list are reused without a request; if the
		// stored bean is missing, the method falls through to a normal load.
		if (isSaved) {
			L.e("howe", "loadGiftData giftBean=" + (mGiftBean == null) + " istao=" + isTao);
			mGiftBean = (GiftItemBean) lifeCycleManager.restoreObjectData(this, "GiftBean_detail");
			if (mGiftBean != null) {
				mGiftDetailFragment.fillData(mGiftBean);
				mGiftDetailFragment.showContentView();
				if (isTao) {
					mTaoCardList = (List<String>) lifeCycleManager.restoreObjectData(this, "Gift_tao");
					mGiftDetailFragment.fillTaoCardData(mTaoCardList);
				}
				showOrHideShareButton();
				return;
			}
		}

		// The loading view is shown only when no gift is on screen yet, so a reload over existing
		// content keeps it visible.
		if (mGiftBean == null) {
			mGiftDetailFragment.showLoadingView();
		}

		// Online, remote data is fetched with local data as a fallback; offline, only local data
		// is used and only if it exists.
		CachePolicy policy;
		if (NetworkConnectUtil.isNetworkConnected(this)) {
			policy = CachePolicy.REMOTE_FAIL_THEN_LOCAL;
		} else {
			policy = CachePolicy.LOCAL_ONLY_WHEN_EXIST;
		}
		L.e("howe", "aid=" + mActivityId + "    vip=" + mVipId);
		// The gift type follows which id onCreate found; with neither id, the page shows the
		// not-exist message and no request is made.
		if (mActivityId != null) {
			mApp.getGiftManager().getGiftDetail(IGiftManager.GiftType.Normal, mActivityId, policy, giftDetailDataCallback);
		} else if (mVipId != null) {
			mApp.getGiftManager().getGiftDetail(IGiftManager.GiftType.Vip, mVipId, policy, giftDetailDataCallback);
		} else {
			mGiftDetailFragment.showEmptyView(getString(R.string.gift_not_exist));
		}
	}

	/**
	 * Both branches post to the UI thread and skip the update once the activity is finishing,
	 * since the gift manager may answer from another thread.
	 */
	private IGiftManager.GetGiftDetailCallback giftDetailDataCallback = new IGiftManager.GetGiftDetailCallback() {

		@Override
		public void onSuccess(final GiftItemBean data, IGiftManager.DataSource from) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!isFinishing()) {
						mGiftBean = data;
						mGiftDetailFragment.fillData(data);
						// This is how a gift-first launch learns its game: with no content_id and
						// a mode other than gift-only, the gift's game_id becomes mGameId and the
						// game is loaded.
						if (TextUtils.isEmpty(mGameId) && mode != MODE_JUST_GIFT) {
							mGameId = data.getGame_id();
							loadGameData();
						}
						showOrHideShareButton();
					}
				}
			});
		}

		@Override
		public void onFailed(U9Error error, final IGiftManager.DataSource from) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 本地数据失败时只在无网络的情况下处理
					if (from == IGiftManager.DataSource.Local) {
						if (!NetworkConnectUtil.isNetworkConnected(getApplicationContext())) {
							if (mGiftBean == null) {
								mGiftDetailFragment.showReloadView();
							} else {
								mGiftDetailFragment.showContentView();
							}
							if (mGameBean == null) {
								if (mGameDetailFragment != null && mode != MODE_JUST_GIFT) {
									mGameDetailFragment.showReloadView();
								}
							} else if (mGameDetailFragment != null && mode != MODE_JUST_GIFT) {
								mGameDetailFragment.showContentView();
							}
						}
					} else {
						if (mGiftBean == null) {
							mGiftDetailFragment.showReloadView();
						} else {
							mGiftDetailFragment.showContentView();
						}
						if (mGameBean == null) {
							if (mGameDetailFragment != null && mode != MODE_JUST_GIFT) {
								mGameDetailFragment.showReloadView();
							}
						} else if (mGameDetailFragment != null && mode != MODE_JUST_GIFT) {
							mGameDetailFragment.showContentView();
						}
					}
				}
			});
		}
	};

	/**
	 * Sharing needs the chat app installed and a loaded gift with an activity id. The gift logo is
	 * loaded through the image loader; success scales it to 64×64 and failure falls back to the
	 * placeholder, and both send the same title, description and share URL. The outcome arrives
	 * later through mShareReceiver.
	 */
	public void shareGiftCard() {

		// 检验是否安装微信
		if (!WeChatHelper.isWeChatInstalled()) {
			Toast.makeText(GiftAndGameDetailActivity.this, "请安装微信客户端后重试", 1000).show();
			return;
		}
		if (mGiftBean == null || TextUtils.isEmpty(mGiftBean.getActivity_id())) {
			return;
		}
		L.e("howe", "\n++++++++++++++++++" + mGiftBean.getActivity_id());
		L.e("howe", "\n++++++++++++++++++" + mGiftBean.getShare_url());

		L.e("share", "*********************" + mGiftBean.getShare_url());
		ImageLoader.getInstance().loadImage(mGiftBean.getActivity_logo(), mOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				L.e("share", "onLoadingStarted");
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				L.e("share", "onLoadingFailed");
				WeChatHelper.sendTextToTimeLine(WeChatHelper.ShareCategory.SHARE_GIFT, mGiftBean.getActivity_name(),
						mGiftBean.getActivity_name(), mGiftBean.getShare_url(), ImgUtil.bmpToByteArray(
								BitmapFactory.decodeResource(GiftAndGameDetailActivity.this.getResources(), R.drawable.placeholder), true), 1);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				L.e("share", "onLoadingComplete");
				if (loadedImage != null) {
					// Shrinking to a 64×64 thumbnail keeps the byte array passed to the share call
					// small.
					Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, 64, 64, true);
					WeChatHelper.sendTextToTimeLine(WeChatHelper.ShareCategory.SHARE_GIFT, mGiftBean.getActivity_name(),
							mGiftBean.getActivity_name(), mGiftBean.getShare_url(), ImgUtil.bmpToByteArray(bitmap, true), 1);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				L.e("share", "onLoadingCancelled");
			}
		});
	}

	/**
	 * Needs a loaded gift with an activity id and a network; the result reaches
	 * taoGiftResultDataCallback, which fills the fragment's tao list.
	 */
	public void taoGiftCard() {
		if (mGiftBean == null || TextUtils.isEmpty(mGiftBean.getActivity_id())) {
			return;
		}

		if (NetWorkUtils.isNetworkAvailable(GiftAndGameDetailActivity.this)) {
			mGiftDetailFragment.showProgress("正在为您淘号中...");
			mApp.getGiftManager().taoGift(mGiftBean.getActivity_id(), taoGiftResultDataCallback);
		} else {
			mGiftDetailFragment.hideProgress();
			Toast.makeText(GiftAndGameDetailActivity.this, R.string.disconnect_download_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private IGiftManager.TaoGiftCallback taoGiftResultDataCallback = new IGiftManager.TaoGiftCallback() {

		// Stores the list and sets isTao so onSaveInstanceState keeps both; unlike the failure
		// path, no finishing check is made before updating the fragment.
		@Override
		public void onSuccess(final List<String> data) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					isTao = true;
					mTaoCardList = data;
					mGiftDetailFragment.hideProgress();
					mGiftDetailFragment.fillTaoCardData(data);
				}
			});
		}

		@Override
		public void onFailed(U9Error error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (!GiftAndGameDetailActivity.this.isFinishing()) {
						mGiftDetailFragment.hideProgress();
						Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.tao_card_failed), Toast.LENGTH_SHORT).show();
					}

				}
			});

		}
	};

	/**
	 * captchaValue is null for gifts without captcha protection; with no network the progress is
	 * hidden and a toast shown instead of sending.
	 */
	private void grabGiftCard(String activityId, String captchaValue) {
		if (NetWorkUtils.isNetworkAvailable(GiftAndGameDetailActivity.this)) {
			mGiftDetailFragment.showProgress("正在激烈的抢号中...");
			mApp.getGiftManager().receiveGift(activityId, captchaValue, mApp.getUserManager().getUserInfo().getUid(),
					grabGiftResultDataCallback);
		} else {
			mGiftDetailFragment.hideProgress();
			Toast.makeText(GiftAndGameDetailActivity.this, R.string.disconnect_download_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Device-login users are sent to login with request code 8196; logged-in users open
	 * PayActivity with the gift bean and request code 8195, and its outcome arrives in
	 * onActivityResult.
	 */
	public void buyGiftCard() {
		if (mGiftBean == null || TextUtils.isEmpty(mGiftBean.getActivity_id())) {
			return;
		}
		if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
			final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
			dialog.setMessage("为了您的账户安全，请先登录");
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GiftAndGameDetailActivity.this, NewLoginActivity.class);
					GiftAndGameDetailActivity.this.startActivityForResult(intent, 8196);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
			dialog.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_GIFT_ITEM", mGiftBean);
			intent.setClass(mApp, PayActivity.class);
			startActivityForResult(intent, 8195);
		}

	}

	/**
	 * Both outcomes are marshalled to the UI thread before the success and failure handlers touch
	 * dialogs and fragments.
	 */
	private IGiftManager.ReceiveGiftCallback grabGiftResultDataCallback = new IGiftManager.ReceiveGiftCallback() {

		@Override
		public void onSuccess(final ReceiveGiftResultBean.ResultBean data) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					doGrapGiftDataSuccess(data);
				}

			});
		}

		@Override
		public void onFailed(final U9Error error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					doGrapGiftDataFailure(error);
				}

			});
		}
	};

	/**
	 * Shared by the direct claim and the pay result in onActivityResult. It closes the captcha
	 * dialog, copies the card id to the clipboard, stores the card and, for a non-empty gift, a
	 * MyGiftBean, then switches the fragment to the claimed state, refreshes the score and sets
	 * mActivityFlag.
	 */
	public void doGrapGiftDataSuccess(ReceiveGiftResultBean.ResultBean bean) {
		if (isFinishing()) {
			return;
		}
		if (perDialog != null) {
			perDialog.dismiss();
		}
		if (bean == null) {
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.get_card_failed_retry), Toast.LENGTH_SHORT).show();
			return;
		}
		mGiftDetailFragment.hideProgress();
		// A result without a card id counts as a failure: only the retry toast is shown and
		// nothing is saved.
		if (!TextUtils.isEmpty(bean.getCard_id())) {
			copyText(bean.getCard_id());
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.get_card_success_msg), Toast.LENGTH_SHORT).show();

			CardBean cardBean = new CardBean();
			cardBean.setCard_id(bean.getCard_id());
			cardBean.setActivity_id(mGiftBean.getActivity_id());
			mFinalDb.save(cardBean);

			// 领取成功时要保存该礼包
			if (mGiftBean != null && !mGiftBean.isEmpty()) {
				MyGiftBean myGiftBean = new MyGiftBean();
				myGiftBean.setActivity_id(mGiftBean.getActivity_id());
				myGiftBean.setActivity_name(mGiftBean.getActivity_name());
				myGiftBean.setActivity_logo(mGiftBean.getActivity_logo());
				myGiftBean.setCard_id(bean.getCard_id());
				myGiftBean.setGame_id(mGiftBean.getGame_id());
				// The claim time is stored as System.currentTimeMillis written out as a decimal
				// string.
				myGiftBean.setGet_time("" + System.currentTimeMillis());
				mFinalDb.save(myGiftBean);
			}
			mGiftDetailFragment.setKeyText(cardBean.getCard_id());
			mApp.getScoreManager().getCurrentScore();
			mGiftDetailFragment.showReceiving();
			mGiftDetailFragment.setHasGetGiftStatus();
			mApp.getScoreManager().refreshScore();
			mActivityFlag = true;

		} else {
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.get_card_failed_retry), Toast.LENGTH_SHORT).show();
		}
	}

	private void doGrapGiftDataFailure(U9Error e) {
		// Each error code picks a reaction: -1, 19, 20 and 32 reload the captcha when its dialog
		// exists and keep it open for another try; 11 treats the error message as an
		// already-issued card id; 16 forces re-login; 999 and unknown codes close the dialog; 3
		// only hides the progress.
		if (isFinishing()) {
			return;
		}
		mGiftDetailFragment.hideProgress();
		switch (e.getCode()) {
		case -1:
			if (perDialog != null) {
				renewal();
			}
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 1:
		case 15:
			Toast.makeText(GiftAndGameDetailActivity.this, "领卡失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			break;
		case 11:
			// For code 11 the card id is copied, shown and stored as a CardBean, but no MyGiftBean
			// is saved and the score is not refreshed, unlike the success path.
			String cardId = e.getMessage();
			copyText(cardId);
			if (perDialog != null) {
				perDialog.dismiss();
			}
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.get_card_success_msg), Toast.LENGTH_SHORT).show();
			mGiftDetailFragment.setKeyText(cardId);
			CardBean cb = new CardBean();
			cb.setActivity_id(mGiftBean.getActivity_id());
			cb.setCard_id(cardId);
			mFinalDb.save(cb);
			mGiftDetailFragment.showReceiving();
			break;
		case 14:
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.score_not_enough), Toast.LENGTH_SHORT).show();
			break;
		case 16:
			remotelogin();
			if (perDialog != null) {
				perDialog.dismiss();
			}
			break;
		case 19:
			if (perDialog != null) {
				renewal();
			}
			Toast.makeText(GiftAndGameDetailActivity.this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 20:
			// 领取次数过多
			if (perDialog != null) {
				renewal();
			}
			Toast.makeText(GiftAndGameDetailActivity.this, "您的手机领取此卡包次数过多，不能继续领取!", Toast.LENGTH_SHORT).show();
			break;
		case 32:
			if (perDialog != null) {
				renewal();
			}
			Toast.makeText(GiftAndGameDetailActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			break;
		case 999:
			if (perDialog != null) {
				perDialog.dismiss();
			}
			Toast.makeText(GiftAndGameDetailActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			break;
		default:
			if (perDialog != null) {
				perDialog.dismiss();
			}
			if (e.getMessage() != null) {
				Toast.makeText(GiftAndGameDetailActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(GiftAndGameDetailActivity.this, "领卡失败", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * Reloads a new captcha image from url, clears the first four preview slots and restarts
	 * picking at slot 1; booleanlogo is cleared first so taps stay ignored until the new image
	 * arrives.
	 */
	private void renewal() {
		booleanlogo = false;
		mCaptchaImg.setImageDrawable(null);
		AQuery a = new AQuery(this);
		a.id(mCaptchaImg).image(url, false, false, 0, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				// Because booleanlogo was cleared beforehand, a non-200 response leaves taps
				// ignored and only shows the retry hint.
				if (status.getCode() == 200) {
					if (bm != null) {
						booleanlogo = true;
					} else {
						booleanlogo = false;
					}
				} else {
					Toast.makeText(GiftAndGameDetailActivity.this, "验证码读取失败，请点击“换一组”重试", Toast.LENGTH_SHORT).show();
				}
				// Calling super keeps the library's default handling of the loaded bitmap for
				// mCaptchaImg.
				super.callback(url, iv, bm, status);
			}
		});
		mCaptchaImg1.setImageBitmap(null);
		mCaptchaImg2.setImageBitmap(null);
		mCaptchaImg3.setImageBitmap(null);
		mCaptchaImg4.setImageBitmap(null);
		logo = 1;
	}

	/**
	 * The dialog has only a confirm button: it clears cache slot 10, logs out and opens the login
	 * screen.
	 */
	private void remotelogin() {
		final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
		dialog.setMessage("您的账号在其他设备登录,为了您的账户安全，请重新登录");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataCacheUtils.saveCacheData(GiftAndGameDetailActivity.this, 10, null);
				logOut();
				startActivity(new Intent(GiftAndGameDetailActivity.this, NewLoginActivity.class));
				dialog.cancel();
			}
		});
		dialog.show();
	}

	public void grabGiftCard() {
		// Decides how a claim proceeds from the gift's cost strings: both "0" means free;
		// otherwise energy and score are checked against the user's current values. When
		// app_captcha_protect is "1", a passing check opens captchaProtect instead of claiming
		// directly. For example energy "5", score "0" and 3 energy points fails and shows the
		// energy dialog.
		if (mGiftBean == null || TextUtils.isEmpty(mGiftBean.getActivity_id())) {
			return;
		}
		boolean isSign = false;
		String captcha = mGiftBean.getApp_captcha_protect();

		// The cost fields are compared as strings, so only the exact text "0" counts as free;
		// getScore or getEnergy returning null would throw here.
		if (mGiftBean.getScore().equals("0") && mGiftBean.getEnergy().equals("0")) {
			if (captcha != null && captcha.equals("1")) {
				captchaProtect();
			} else {
				grabGiftCard(mGiftBean.getActivity_id(), null);
			}

		} else if (!mGiftBean.getEnergy().equals("0") || !mGiftBean.getScore().equals("0")) {
			if (captcha != null && captcha.equals("1")) {

				// When both costs are set, both must be met; failure only shows a toast, with no
				// sign-in or earn-points shortcut.
				if (!mGiftBean.getEnergy().equals("0") && !mGiftBean.getScore().equals("0")) {
					if (Integer.valueOf(EnergyManager.GetInstance().getCurrentScore()) >= Integer.valueOf(mGiftBean.getEnergy())
							&& isScoreEnough()) {
						captchaProtect();
					} else {
						Toast.makeText(GiftAndGameDetailActivity.this, "您的领取条件不足，不能领取！", Toast.LENGTH_SHORT).show();
					}
				} else if (!mGiftBean.getEnergy().equals("0")) {
					if (Integer.valueOf(EnergyManager.GetInstance().getCurrentScore()) >= Integer.valueOf(mGiftBean.getEnergy())) {
						captchaProtect();
					} else {
						// If the sign-in flag is false, the dialog offers a button that opens
						// SignInActivity; if it is true, only an OK button is shown.
						isSign = EnergyManager.GetInstance().isSignInFlag();
						if (!isSign) {
							final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
							dialog.setMessage("您的能量点不足，签到可获得能量点");
							dialog.setPositiveButton1("取    消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setNegativeButton("去签到", new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									startActivity(new Intent(GiftAndGameDetailActivity.this, SignInActivity.class));
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
							dialog.setMessage("您的能量点不足，签到可获得能量点");
							dialog.setPositiveButton2("确    定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				} else {
					// Score-only gifts use isScoreEnough; falling short offers a button that opens
					// ScoreRuleActivity.
					if (isScoreEnough()) {
						captchaProtect();
					} else {
						final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
						dialog.setMessage("您的积分不足");
						dialog.setPositiveButton1("取    消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("赚积分", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								startActivity(new Intent(GiftAndGameDetailActivity.this, ScoreRuleActivity.class));
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}

			} else {

				// Same checks as the captcha branch above, but a passing check claims at once with
				// a null captcha value.
				if (!mGiftBean.getEnergy().equals("0") && !mGiftBean.getScore().equals("0")) {
					if (Integer.valueOf(EnergyManager.GetInstance().getCurrentScore()) >= Integer.valueOf(mGiftBean.getEnergy())
							&& isScoreEnough()) {
						grabGiftCard(mGiftBean.getActivity_id(), null);
					} else {
						Toast.makeText(GiftAndGameDetailActivity.this, "您的领取条件不足，不能领取！", Toast.LENGTH_SHORT).show();
					}
				} else if (!mGiftBean.getEnergy().equals("0")) {
					if (Integer.valueOf(EnergyManager.GetInstance().getCurrentScore()) >= Integer.valueOf(mGiftBean.getEnergy())) {
						grabGiftCard(mGiftBean.getActivity_id(), null);
					} else {
						isSign = EnergyManager.GetInstance().isSignInFlag();
						if (!isSign) {
							final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
							dialog.setMessage("您的能量点不足，签到可获得能量点");
							dialog.setPositiveButton1("取    消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setNegativeButton("去签到", new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									startActivity(new Intent(GiftAndGameDetailActivity.this, SignInActivity.class));
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
							dialog.setMessage("您的能量点不足，签到可获得能量点");
							dialog.setPositiveButton2("确    定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				} else {
					if (isScoreEnough()) {
						grabGiftCard(mGiftBean.getActivity_id(), null);
					} else {
						final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
						dialog.setMessage("您的积分不足");
						dialog.setPositiveButton1("取    消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("赚积分", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								startActivity(new Intent(GiftAndGameDetailActivity.this, ScoreRuleActivity.class));
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}

			}

		}

	}

	/**
	 * Joins the picks with commas, e.g. {"4","0","8","2"} gives "4,0,8,2"; every slot up to code
	 * must be filled first.
	 */
	private String getCaptcha() {
		String capt = "";
		for (int i = 0; i < captcha.length; i++) {
			if (i == 0) {
				capt = captcha[i];
			} else {
				capt += ("," + captcha[i]);
			}
		}
		return capt;
	}

	/**
	 * 1-based number of the next captcha slot to fill; it moves from 1 up to 5 as cells are tapped
	 * and back down via mCaptchaImg5's click handler.
	 */
	int logo = 1;

	private void captchaProtect() {
		// Builds the captcha dialog: picks the required length and device id, loads the image for
		// that device, then wires the undo, "change" and grid-tap handlers plus a typed-captcha
		// button.
		logo = 1;

		try {
			deviceId = DeviceUtil.getDeviceUuid(this);
			// If the length cannot be parsed or the device UUID lookup throws, the defaults are a
			// length of 4 and a fixed device id.
			code = Integer.parseInt(mGiftBean.getApp_captcha_info().getCode_length());
		} catch (Exception e) {
			deviceId = "asdfasdfadsf";
			code = 4;
			e.printStackTrace();
		}
		captcha = new String[code];
		url = "http://captcha.example/valid_code/app_device_squares/?device_id=" + deviceId;
		perDialog = new Dialog(this, R.style.alertDialog_style);
		perDialog.setContentView(R.layout.dialog_captcha);
		perDialog.setCanceledOnTouchOutside(true);
		perDialog.show();
		mCaptchaImg = (ImageView) perDialog.findViewById(R.id.captcha_img);
		mCaptchaImg1 = (ImageView) perDialog.findViewById(R.id.captcha_img_1);
		mCaptchaImg2 = (ImageView) perDialog.findViewById(R.id.captcha_img_2);
		mCaptchaImg3 = (ImageView) perDialog.findViewById(R.id.captcha_img_3);
		mCaptchaImg4 = (ImageView) perDialog.findViewById(R.id.captcha_img_4);
		mCaptchaImg5 = (ImageView) perDialog.findViewById(R.id.captcha_img_5);
		mChangeText = (TextView) perDialog.findViewById(R.id.change);
		booleanlogo = false;
		Log.i("ZX", "看看调了几次>>>>>>>>>11111");

		AQuery a = new AQuery(this);
		a.id(mCaptchaImg).image(url, false, false, 0, 0, new BitmapAjaxCallback() {
			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				if (status.getCode() == 200) {
					if (bm != null) {
						booleanlogo = true;
					} else {
						booleanlogo = false;
					}
				} else {
					Toast.makeText(GiftAndGameDetailActivity.this, "验证码读取失败，请点击“换一组”重试", Toast.LENGTH_SHORT).show();
				}
				super.callback(url, iv, bm, status);
			}
		});

		Log.i("ZX", "看看调了几次>>>>>>>>>22222");

		mLinearLayout1 = (LinearLayout) perDialog.findViewById(R.id.linearLayout1);

		// Works as an undo: from slot 5 down to slot 2 it clears the previous preview and steps
		// back, e.g. logo 3 clears mCaptchaImg2 and becomes 2; at 1 nothing happens. The captcha
		// entries themselves stay until overwritten.
		mCaptchaImg5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (logo == 5) {
					mCaptchaImg4.setImageBitmap(null);
					logo--;
				} else if (logo == 4) {
					mCaptchaImg3.setImageBitmap(null);
					logo--;
				} else if (logo == 3) {
					mCaptchaImg2.setImageBitmap(null);
					logo--;
				} else if (logo == 2) {
					mCaptchaImg1.setImageBitmap(null);
					logo--;

				}
			}
		});

		// 拦截点击，避免点到对话框内容区域时触发其他操作
		mLinearLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});

		// Same as renewal: fetches a fresh image, clears the four preview slots and resets picking
		// to slot 1.
		mChangeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				booleanlogo = false;
				mCaptchaImg.setImageDrawable(null);
				AQuery a = new AQuery(GiftAndGameDetailActivity.this);
				a.id(mCaptchaImg).image(url, false, false, 0, 0, new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						if (status.getCode() == 200) {
							if (bm != null) {
								booleanlogo = true;
							} else {
								booleanlogo = false;
							}
						} else {
							Toast.makeText(GiftAndGameDetailActivity.this, "验证码读取失败，请点击“换一组”重试", Toast.LENGTH_SHORT).show();
						}
						super.callback(url, iv, bm, status);
					}
				});
				mCaptchaImg1.setImageBitmap(null);
				mCaptchaImg2.setImageBitmap(null);
				mCaptchaImg3.setImageBitmap(null);
				mCaptchaImg4.setImageBitmap(null);
				logo = 1;
			}
		});

		// Maps a tap on the captcha image to one cell of a 3×3 grid below a header band, records
		// the cell index in the next slot and shows a crop of that cell as the slot's preview;
		// taps before the image is ready are ignored.
		mCaptchaImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("ZX", "点击验证码时booleanlogo的值>>>>>>>>>" + booleanlogo);
				if (!booleanlogo) {
					return false;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();

				// 验证码九宫格各区域的边界
				int bottom = dip2px(GiftAndGameDetailActivity.this, 215);
				// Worked example at density 2.0: right = 300 and bottom = 430, so the column
				// limits are 100 and 200.
				int left = 0;
				int right = dip2px(GiftAndGameDetailActivity.this, 150);
				int left1 = left + (right - left) / 3;
				int left2 = left + (right - left) / 3 * 2;
				// Offsets and sizes scale a 300-unit layout by right/300; at density 2.0 the
				// factor is 1.0, giving size 100, size1 99, top1 130 and top1_1 131.
				int left1_1 = (int) ((float) (right / 300.0) * 1.0f);
				int size = (int) ((float) (right / 300.0) * 100.0f);
				int size1 = (int) ((float) (right / 300.0) * 99.0f);
				int top1 = (int) ((float) (right / 300.0) * 130.0f);
				int top1_1 = (int) ((float) (right / 300.0) * 131.0f);
				// The band between top1 and bottom is split into three rows; continuing the
				// example, top2 = 130 + 300/3 = 230 and top3 = 130 + 200 = 330.
				int top2 = (int) ((float) top1 + (float) ((bottom - top1) / 3.0));
				int top3 = (int) (top1 + (float) ((bottom - top1) / 3.0) * 2.0f);

				// Turning the drawing cache off and on again rebuilds it, so obmp copies the image
				// as now shown, and the crops below are cut from that copy.
				mCaptchaImg.setDrawingCacheEnabled(false);
				mCaptchaImg.setDrawingCacheEnabled(true);
				obmp = Bitmap.createBitmap(mCaptchaImg.getDrawingCache());
				Log.i("zx", "你点击的x坐标为" + x);
				Log.i("zx", "你点击的y坐标为" + y);
				// Column comes from x and row from y, and the stored value is row*3 + column: 0–2
				// for the top row, 3–5 for the middle, 6–8 for the bottom. Taps exactly on a
				// boundary or outside the grid change nothing.
				if (x > left && x < left1) {
					if (y > top1 && y < top2) {
						// Each tap fills the slot named by logo and advances it, so picks are kept
						// in tap order.
						if (logo == 1) {
							captcha[0] = "0";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top1_1, size1, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "0";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top1_1, size1, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "0";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top1_1, size1, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "0";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top1_1, size1, size1));
							logo++;
							// With a four-pick captcha the fourth tap submits at once; a five-pick
							// captcha waits for the fifth tap, which submits without advancing
							// logo.
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "0";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top1_1, size1, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
					if (y > top2 && y < top3) {
						if (logo == 1) {
							captcha[0] = "3";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top2, size1, size));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "3";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top2, size1, size));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "3";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top2, size1, size));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "3";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top2, size1, size));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "3";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top2, size1, size));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
					if (y > top3 && y < bottom) {
						if (logo == 1) {
							captcha[0] = "6";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top3, size, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "6";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top3, size1, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "6";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top3, size1, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "6";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top3, size1, size1));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "6";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, left1_1, top1, size1, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
				} else if (x > left1 && x < left2) {
					if (y > top1 && y < top2) {
						if (logo == 1) {
							captcha[0] = "1";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, size, top1_1, size, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "1";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, size, top1_1, size, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "1";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, size, top1_1, size, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "1";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, size, top1_1, size, size1));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "1";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, 0, top1_1, size, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
					if (y > top2 && y < top3) {
						if (logo == 1) {
							captcha[0] = "4";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, size, top2, size, size));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "4";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, size, top2, size, size));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "4";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, size, top2, size, size));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "4";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, size, top2, size, size));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "4";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, 0, top2, size, size));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
					if (y > top3 && y < bottom) {
						if (logo == 1) {
							captcha[0] = "7";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, size, top3, size, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "7";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, size, top3, size, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "7";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, size, top3, size, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "7";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, size, top3, size, size1));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "7";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, 0, top3, size, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
				} else if (x > left2 && x < right) {
					if (y > top1 && y < top2) {
						if (logo == 1) {
							captcha[0] = "2";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top1_1, size1, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "2";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top1_1, size1, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "2";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top1_1, size1, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "2";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top1_1, size1, size1));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "2";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top1_1, size1, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
					if (y > top2 && y < top3) {
						if (logo == 1) {
							captcha[0] = "5";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top2, size1, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "5";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top2, size1, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "5";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top2, size1, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "5";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top2, size1, size1));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "5";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, 0, top1, size1, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
					if (y > top3 && y < bottom) {
						if (logo == 1) {
							captcha[0] = "8";
							mCaptchaImg1.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top3, size1, size1));
							logo++;
						} else if (logo == 2) {
							captcha[1] = "8";
							mCaptchaImg2.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top3, size1, size1));
							logo++;
						} else if (logo == 3) {
							captcha[2] = "8";
							mCaptchaImg3.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top3, size1, size1));
							logo++;
						} else if (logo == 4) {
							captcha[3] = "8";
							mCaptchaImg4.setImageBitmap(Bitmap.createBitmap(obmp, size * 2, top3, size1, size1));
							logo++;
							if (code == 4) {
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						} else if (logo == 5) {
							if (code == 5) {
								captcha[4] = "8";
								mCaptchaImg5.setImageBitmap(Bitmap.createBitmap(obmp, 0, top1, size1, size1));
								grabGiftCard(mGiftBean.getActivity_id(), getCaptcha());
							}
						}
					}
				}
				return false;
			}
		});

		mCaptchaEd = (EditText) perDialog.findViewById(R.id.captcha_ed);
		mCaptchaBt = (Button) perDialog.findViewById(R.id.captcha_bt);

		mCaptchaImg = (ImageView) perDialog.findViewById(R.id.captcha_img);
		mCaptchaEd = (EditText) perDialog.findViewById(R.id.captcha_ed);
		mCaptchaBt = (Button) perDialog.findViewById(R.id.captcha_bt);
		mCaptchaBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A text-only or whitespace entry shows a prompt; otherwise the typed text is sent
				// as the captcha value in place of the tapped cells.
				mCaptcha = mCaptchaEd.getText().toString();
				if (mCaptcha.trim().length() == 0) {
					Toast.makeText(GiftAndGameDetailActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					grabGiftCard(mGiftBean.getActivity_id(), mCaptcha);
				}
			}
		});
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 150dp at density 2.0 gives
	 * 300.5, which becomes 300.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * True when the needed score is at most the current one, e.g. need 50 with 50 held passes; a
	 * non-numeric score string makes Integer.valueOf throw NumberFormatException, which is not
	 * caught here.
	 */
	private boolean isScoreEnough() {
		int needScore = Integer.valueOf(mGiftBean.getScore());
		int haveScore = mApp.getScoreManager().getCurrentScore();
		return needScore <= haveScore;
	}

	@SuppressLint("NewApi")
	public void copyText(String text) {
		// Empty text is skipped and the rest is trimmed; API 11 and later use ClipData, older
		// devices the android.text clipboard, and any exception is swallowed so copying never
		// stops the claim flow.
		if (!TextUtils.isEmpty(text)) {
			try {
				String s = text.trim();
				if (Build.VERSION.SDK_INT >= 11) {
					ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("label", s);
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(s);
				}
			} catch (Exception e) {
			}
		}
	}

	public void loadGameData() {
		// Mirrors loadGiftData: a restored game bean is shown without a request and also refreshes
		// the download bar; with no game id the page shows the not-exist message.
		if (isSaved) {
			mGameBean = (GameBean) lifeCycleManager.restoreObjectData(this, "GameBean_detail");
			if (mGameBean != null) {
				Log.i("ZX", "我在GiftAndGameDetailActivity》》loadGameData中调用");
				mGameDetailFragment.fillData(mGameBean);
				mGameDetailFragment.showContentView();
				updateDownloadbarUi(mGameBean);
				return;
			}
		}

		if (mGameBean == null) {
			mGameDetailFragment.showLoadingView();
		}
		if (!TextUtils.isEmpty(mGameId)) {
			Log.i("ssj", "empty");
			CachePolicy policy;
			if (NetworkConnectUtil.isNetworkConnected(getApplicationContext())) {
				policy = CachePolicy.REMOTE_FAIL_THEN_LOCAL;
			} else {
				policy = CachePolicy.LOCAL_ONLY_WHEN_EXIST;
			}
			Log.i("ZX", "我在GiftAndGameDetailActivity》》这是第几次");
			// The request is keyed by the game id, so each game has its own cache entry under the
			// chosen policy.
			NikiFactory.getInstance().queryGameDetail(new NikiRequestParam() {

				@Override
				public RequestParams getParams() {
					RequestParams params = new RequestParams();
					params.put("game_id", mGameId);
					return params;
				}

				@Override
				public String getParamsKey() {
					return mGameId;
				}
			}, policy, gameDetailDataCallback);
		} else {
			mGameDetailFragment.showEmptyView(getString(R.string.game_not_exist));
		}

	}

	/**
	 * In the two-page mode without a game id, reloading the gift is what rediscovers the id
	 * through the gift callback.
	 */
	public void reloadGameData() {
		if (!TextUtils.isEmpty(mGameId)) {
			loadGameData();
		} else if (mode == MODE_ALL) {
			loadGiftData();
		}

	}

	private NikiQuery.DataReceiveCallback<GameBean> gameDetailDataCallback = new NikiQuery.DataReceiveCallback<GameBean>() {

		@Override
		public void onSuccess(final GameBean data, boolean isLocal) {
			if (isFinishing()) {
				return;
			}
			if (mGiftBean != null && !mGiftBean.isEmpty()) {
				data.setIcon(mGiftBean.getActivity_logo());
				data.setActivity_id(mGiftBean.getActivity_id());
			}
			mGameBean = data;
			mGameId = data.getGame_id();
			initPublishBtn();
			updateDownloadbarUi(data);
			Log.i("ZX", "我在GiftAndGameDetailActivity》》gameDetailDataCallback中调用");
			mGameDetailFragment.fillData(data);
		}

		@Override
		public void onFailed(U9Error error, boolean isLocal) {
			// 这里如果失败，本地没数据就显示刷新界面
			if (isLocal) {
				if (!NetworkConnectUtil.isNetworkConnected(getApplicationContext())) {
					if (mGameBean == null) {
						mGameDetailFragment.showReloadView();
					} else {
						mGameDetailFragment.showContentView();
					}
				}
			} else {
				if (mGameBean == null) {
					mGameDetailFragment.showReloadView();
				} else {
					mGameDetailFragment.showContentView();
				}
			}
		}
	};

	/**
	 * Concatenates the pieces in order with no separator, e.g. {"12%","56%"} gives "12%56%".
	 */
	public String addString(String[] str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			sb.append(str[i]);
		}
		return sb.toString();
	}

	/**
	 * Splits the stored list on "%" and compares whole tokens, so for "12%34%" game "34" matches
	 * but "3" does not.
	 */
	public boolean isPublish(String str) {
		String[] gameStr = str.split("%");
		boolean z = false;
		for (int i = 0; i < gameStr.length; i++) {
			if (gameStr[i].equals(mGameId)) {
				z = true;
				break;
			} else
				z = false;
		}
		return z;
	}

	/**
	 * Called by the fragments once ready; loadData in the two-page mode checks both flags through
	 * isAllFragmentInited.
	 */
	public void giftFragmentInited() {
		isGiftFragmentInited = true;
	}

	public void gameFragmentInited() {
		isGameFragmentInited = true;
	}

	public boolean isAllFragmentInited() {
		return isGiftFragmentInited && isGameFragmentInited;
	}

	private void fillGiftData(GiftItemBean bean) {
		if (mGiftDetailFragment != null) {
			Log.i("ZX", "我在GiftAndGameDetailActivity》》fillGiftData中调用");
			mGiftDetailFragment.fillData(bean);
		}
	}

	private void fillGameData(GameBean bean) {
		if (mGameDetailFragment != null) {
			mGameDetailFragment.fillData(bean);
		}
	}

	/**
	 * Keeps the chrome in step with the visible page: the gift page hides the download bar and
	 * publish button and shows the bottom bar; the game page shows them, and the channel check may
	 * hide the bottom bar. The page index then selects the fragment in mFragments to notify.
	 */
	private ViewPager.OnPageChangeListener giftPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pageId) {
			mCurrentTab = pageId;
			switch (pageId) {
			case TAB1:
				mReceiveOrBo = true;

				mBottomDownloadLayout.setVisibility(View.GONE);
				mCenterText.setText("礼包详情");
				mTabBtn1.setChecked(true);
				publishBtn.setVisibility(View.GONE);
				mBottomId.setVisibility(View.VISIBLE);
				break;
			case TAB2:
				mTabBtn2.setChecked(true);
				mCenterText.setText("游戏详情");
				mBottomDownloadLayout.setVisibility(View.VISIBLE);
				mReceiveOrBo = false;
				publishBtn.setVisibility(View.VISIBLE);
				if (XiaomiChannelsUtils.getChannelName(GiftAndGameDetailActivity.this)) {
					mBottomId.setVisibility(View.GONE);
				}
				break;
			}

			IFragmentCallback cb = (IFragmentCallback) mFragments.get(pageId);
			if (cb != null) {
				cb.onPageSelected();
			}
		}
	};

	/**
	 * Only the newly checked button acts; the resulting page change re-checks the same button,
	 * which is already checked, so the two listeners do not loop.
	 */
	private CompoundButton.OnCheckedChangeListener tabCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.gift_and_game_tab1:
					mViewPager.setCurrentItem(TAB1);
					break;
				case R.id.gift_and_game_tab2:
					mViewPager.setCurrentItem(TAB2);
					break;
				}
			}
		}
	};

	/**
	 * Each onApp* method acts only while mPname is empty, so once an installed package is recorded
	 * the bar stays in the installed state and later calls change nothing.
	 */
	public void onAppInstalled(GameBean gameBean) {
		if (TextUtils.isEmpty(mPname)) {
			mGameBean = gameBean;
			mPname = gameBean.getPackage_name();
			mBottomDownloadLayout.updateUIInInstalled();
		}

	}

	public void onAppInstalled(GameInfoParcelableBean bean) {
		if (TextUtils.isEmpty(mPname)) {
			mPname = bean.getPackageName();
			mBottomDownloadLayout.updateUIInInstalled();
		}

	}

	public void onAppCanDownload(GameBean gameBean) {
		if (TextUtils.isEmpty(mPname)) {
			if (gameBean == null) {
				return;
			}
			// 下载链接可能在这里被更新了
			mGameBean = gameBean;
			// A running task shows the downloading state at 0% until progress broadcasts arrive;
			// otherwise a partial download recorded in download.db shows the paused state.
			if (DownloadManager.getInstance().taskExists(mGameBean.getDownload_url())) {
				mBottomDownloadLayout.updateUIInDownloading(0);
			} else {
				FinalDb finalDb = FinalDb.create(this, "download.db");
				List<DownloadCacheBean> files = finalDb.findAllByWhere(DownloadCacheBean.class,
						"url='" + String.valueOf(gameBean.getDownload_url()).replace("'", "''") + "'");
				if (files != null && files.size() > 0) {
					// Percent uses one byte less than the completed size, e.g. 501 of 1000 bytes
					// gives 100*500/1000 = 50; a total of 0 skips this and shows the can-download
					// state.
					long startPos = files.get(0).getCompleteSize() - 1L;
					long total = files.get(0).getTotalSize();
					if (total > 0) {
						int percent = (int) (100 * startPos / total);
						mBottomDownloadLayout.updateUIInPause(percent);
						return;
					}
				}
				mBottomDownloadLayout.updateUIInCanDownload();

			}
		}
	}

	public void onAppCanInstall(GameBean gameBean) {
		if (TextUtils.isEmpty(mPname)) {
			mGameBean = gameBean;
			mBottomDownloadLayout.updateUIInCanInstall();
		}
	}

	private void updateDownloadbarUi(GameBean bean) {
		// 判断应用是否被安装
		if (!TextUtils.isEmpty(bean.getPackage_name())
				&& AndroidSystemUtil.isValidPackage(GiftAndGameDetailActivity.this, bean.getPackage_name())) {
			onAppInstalled(bean);
		} else if (!TextUtils.isEmpty(bean.getDownload_url())) {
			String downloadFilePath = AndroidSystemUtil.getApkFilePath(GiftAndGameDetailActivity.this, bean.getDownload_url());
			if (AndroidSystemUtil.isApkFileExists(downloadFilePath)) {
				onAppCanInstall(bean);
			} else {
				onAppCanDownload(bean);
			}

		}

		mReceiveOrBo = true;
		mShareBo = true;
		Log.i("AAS", "updateDownloadbarUi>>>>1111");
		// In game-only mode a bean without a download URL hides the bottom bar, and the receive
		// button is rewired to start the download prompt.
		if (mode == MODE_JUST_GAME) {
			if (bean.getDownload_url() == null || bean.getDownload_url().length() == 0) {
				((LinearLayout) findViewById(R.id.bottom_id)).setVisibility(View.GONE);
			}

			mBottomDownloadLayout.setVisibility(View.VISIBLE);
			mReceiveOrBo = false;
			Log.i("AAS", "updateDownloadbarUi>>>>4444");
			mReceiveOrTaoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDownloadBtnClick();
				}
			});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes an open comment box first; otherwise it sets the same result as the
		// top-left button and lets super finish, without first returning to the gift page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果评论框显示，这么搞
			if (mGameDetailFragment != null && mGameDetailFragment.isSendCommentLayoutShow()) {
				mGameDetailFragment.hideCommentEditLayout();
				return true;
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("activity_id", mActivityId);
				bundle.putBoolean("activity_flag", mActivityFlag);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownloadBtnClick() {
		if (mGameBean != null && mGameBean.getDownload_url() != null) {
			final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
			dialog.setMessage("游戏还未下载，现在下载吗？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(mGameBean.getDownload_url());
					intent.setData(content_url);
					startActivity(intent);
					YoYoApplication.mInstallingApps.put(mGameBean.getPackage_name(), mGameBean.getGame_id());
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.cancel();
				}
			});
			dialog.show();
		} else {
			Toast.makeText(this, "暂无下载", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onStartBtnClick() {
		if (!TextUtils.isEmpty(mPname)) {
			AndroidSystemUtil.startAppByPackage(this, mPname);
		}
	}

	@Override
	public void onInstallBtnClick() {
		if (mGameBean != null && !TextUtils.isEmpty(mGameBean.getDownload_url())) {
			String downloadPath = AndroidSystemUtil.getApkFilePath(this, mGameBean.getDownload_url());
			if (!TextUtils.isEmpty(downloadPath)) {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(new File(downloadPath)), "application/vnd.android.package-archive");
				startActivity(i);
			}
		}
	}

	@Override
	public void onPauseBtnClick() {
		downloading = false;
		Intent intent = new Intent("com.ixdedex.yoyo.generic.action.DOWNLOAD_STOP");
		intent.putExtra("url", mGameBean.getDownload_url());
		GiftAndGameDetailActivity.this.sendBroadcast(intent);
		if (mGameBean != null && mGameBean.getGame_name() != null && mGameBean.getGame_name().length() > 0) {
			HashMap<String, String> umentParams = new HashMap<String, String>();
			umentParams.put("game_name", mGameBean.getGame_name());
			MobclickAgent.onEvent(this, "UM_EVENT_DOWNLOAD_GAME_PAUSE", mGameBean.getGame_name());
		}
	}

	@Override
	public boolean onContinueBtnClick() {
		return downloadApk();
	}

	@Override
	public void onCancelDownloadBtnClick() {
		DialogUtils.showDialog(this, R.string.download_cancel_title, R.string.download_cancel_msg, R.string.confirm,
				R.string.cancel, new DialogUtils.IDialogCallBack() {

					@Override
					public void onConfirm(DialogInterface dialog) {
						Intent intent = new Intent("com.ixdedex.yoyo.generic.action.DOWNLOAD_DETELE");
						intent.putExtra("url", mGameBean.getDownload_url());
						sendBroadcast(intent);
						FinalDb.create(GiftAndGameDetailActivity.this, "download.db").deleteByWhere(DownloadCacheBean.class,
								"url='" + String.valueOf(mGameBean.getDownload_url()).replace("'", "''") + "'");
						mBottomDownloadLayout.updateUIInCanDownload();
						if (mGameBean != null && mGameBean.getGame_name() != null && mGameBean.getGame_name().length() > 0) {
							HashMap<String, String> umentParams = new HashMap<String, String>();
							umentParams.put("game_name", mGameBean.getGame_name());
							MobclickAgent.onEvent(GiftAndGameDetailActivity.this, "UM_EVENT_DOWNLOAD_GAME_CANCEL",
									mGameBean.getGame_name());
						}
						downloading = false;
						dialog.cancel();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	private boolean downloadApk() {
		// Starts UpdateAppService with a task only when the download manager has room and no task
		// exists for this URL; it returns true only then. A known gift adds a callback URI
		// carrying its activity id.
		boolean flag = false;
		if (mGameBean != null) {
			if (!DownloadManager.getInstance().canDownloand()) {
				Toast.makeText(this, R.string.app_download_full_tips, Toast.LENGTH_SHORT).show();
			} else if (!DownloadManager.getInstance().taskExists(mGameBean.getDownload_url())) {
				Intent updateinte = new Intent(this, UpdateAppService.class);
				DownloadTask task = new DownloadTask();
				task.setUrl(mGameBean.getDownload_url());
				task.setApp_name(mGameBean.getGame_name());
				task.setIcon(android.R.drawable.stat_sys_download);
				task.setUpdate(false);
				if (mGiftBean != null) {
					task.setCallbackUri("u9time://gift?activity_id=" + mGiftBean.getActivity_id());
				}
				String pname = mGameBean.getPackage_name();
				if (!TextUtils.isEmpty(pname)) {
					task.setPname(pname);
				}
				updateinte.putExtra("task", task);
				startService(updateinte);
				mBottomDownloadLayout.setProgressText(getString(R.string.connecting));
				YoYoApplication.mInstallingApps.put(mGameBean.getPackage_name(), mGameBean.getGame_id());
				downloading = true;
				flag = true;
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		// A download flagged before recreation or a pause is resumed by the bar when the screen
		// comes back.
		if (downloading) {
			mBottomDownloadLayout.continueDownload();
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存现在到状态到bundle
		if (mode == MODE_JUST_GIFT && mGiftBean == null) {
			return;
		}

		if (mode == MODE_JUST_GAME && mGameBean == null) {
			return;
		}

		if (mode == MODE_ALL && (mGameBean == null || mGiftBean == null)) {
			return;
		}

		lifeCycleManager.saveIsSaved(outState, mClass, true);
		lifeCycleManager.saveTab(outState, mClass, mCurrentTab);
		lifeCycleManager.saveDownloading(outState, mClass, downloading);
		if (mGameBean != null) {
			lifeCycleManager.saveObjectData(this, "GameBean_detail", mGameBean);
		}

		if (mGiftBean != null) {
			lifeCycleManager.saveObjectData(this, "GiftBean_detail", mGiftBean);
			lifeCycleManager.saveIsTao(outState, mClass, isTao);
			lifeCycleManager.saveObjectData(this, "Gift_tao", mTaoCardList);
		}
		// The bar's download is paused for the recreation while the flag stays true, so onCreate
		// restores it and onResume continues it.
		if (downloading) {
			mBottomDownloadLayout.pauseDownload();
			downloading = true;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	private void registerReceiver() {

		mDownloadReceiver = new DownloadReceiver();
		IntentFilter downlaodReceiverFilter = new IntentFilter();
		downlaodReceiverFilter.addAction("com.ixdedex.yoyo.action_downloading");
		downlaodReceiverFilter.addAction("com.ixdedex.yoyo.action_downloaded");
		downlaodReceiverFilter.addAction("com.ixdedex.yoyo.action_downloadfailuar");
		registerReceiver(mDownloadReceiver, downlaodReceiverFilter);

		mInstalledReceiver = new InstalledReceiver();
		IntentFilter installedReceiverFilter = new IntentFilter();
		installedReceiverFilter.addAction("com.ixdedex.yoyo.generic.action.APP_INSTALLED");
		installedReceiverFilter.addAction("com.ixdedex.yoyo.generic.action.SHOW_DIALOG");
		registerReceiver(mInstalledReceiver, installedReceiverFilter);

		mShareReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				Log.e("share", "onReceive/gift");
				L.e("howe", "1++++++receive wx " + arg1.getIntExtra("BROADCAST_KEY", 0));
				// A result of 0 logs the share event and asks the score manager to credit it, then
				// falls through to -2 to clear isShareDoing; -4 and other codes clear it and show
				// an error toast unless finishing.
				switch (arg1.getIntExtra("BROADCAST_KEY", 0)) {
				case 0:

					if (mGiftBean.getActivity_name() != null && !TextUtils.isEmpty(mGiftBean.getActivity_name())) {
						HashMap<String, String> eventParams = new HashMap<String, String>();
						eventParams.put("gift_name", mGiftBean.getActivity_name());
						MobclickAgent.onEvent(GiftAndGameDetailActivity.this, "UM_EVENT_SHARE_GIFT", eventParams);
					}

					if (scoreManager != null) {
						scoreManager.shareGift();
					}
				case -2:

					isShareDoing = false;
					break;
				case -4:
					isShareDoing = false;
					if (!isFinishing()) {
						Toast.makeText(GiftAndGameDetailActivity.this, R.string.share_wx_auth_error, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					isShareDoing = false;
					if (!isFinishing()) {
						Toast.makeText(GiftAndGameDetailActivity.this, R.string.share_error, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(AppConfig.WxShare.ACTION_SHARE_GIFT_CALLBACK);
		registerReceiver(mShareReceiver, filter1);

		mLbm = LocalBroadcastManager.getInstance(this);
		IntentFilter f = new IntentFilter();
		f.addAction("SM_ACTION_SCORE_CHANGE");
		mLbm.registerReceiver(mScoreChangeReciver, f);
	}

	private void unregisterReceiver() {
		// Each receiver is released only if it was created, and the local one through the same
		// LocalBroadcastManager used to register it.
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
		}
		if (mInstalledReceiver != null) {
			unregisterReceiver(mInstalledReceiver);
		}
		if (mShareReceiver != null) {
			unregisterReceiver(mShareReceiver);
		}
		if (mScoreChangeReciver != null) {
			mLbm.unregisterReceiver(mScoreChangeReciver);
		}
	}

	private class InstalledReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					if ("com.ixdedex.yoyo.generic.action.APP_INSTALLED".equalsIgnoreCase(action)) {
						String pname = intent.getStringExtra("pname");
						if (mGameBean != null && !TextUtils.isEmpty(pname) && mGameBean != null
								&& !TextUtils.isEmpty(mGameBean.getPackage_name()) && pname.contains(mGameBean.getPackage_name())) {
							mBottomDownloadLayout.updateUIInInstalled();

							// 友盟统计安装游戏
							if (mGameBean.getGame_name() != null && mGameBean.getGame_name().length() > 0) {
								HashMap<String, String> umentParams = new HashMap<String, String>();
								umentParams.put("game_name", mGameBean.getGame_name());
								MobclickAgent.onEvent(GiftAndGameDetailActivity.this, "UM_EVENT_DOWNLOAD_INSTALL_DONE",
										mGameBean.getGame_name());
							}

						}
					} else if ("com.ixdedex.yoyo.generic.action.SHOW_DIALOG".equalsIgnoreCase(action)) {
						int score = intent.getIntExtra("score", 1);
						String title = "安装游戏成功";
						// Both places in the message use the same value, e.g. score 10 reads as 10
						// points for this install and 10 per game; a missing extra defaults to 1.
						String message = "恭喜!您获得了" + score + "积分\n\n温馨提示:每次下载安装游戏都能获取" + score + "积分,每款游戏限领一次";
						DialogUtils.showDialog(context, title, message, null);
					}
				}
			}

		}
	}

	private class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();
				String url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(action) && mGameBean != null && !TextUtils.isEmpty(mGameBean.getDownload_url())
						&& mGameBean.getDownload_url().equalsIgnoreCase(url)) {
					if ("com.ixdedex.yoyo.action_downloading".equalsIgnoreCase(action)) {
						int percent = intent.getIntExtra("percent", 0);
						mBottomDownloadLayout.updateUIInDownloading(percent);
					} else if ("com.ixdedex.yoyo.action_downloadfailuar".equalsIgnoreCase(action)) {
						mBottomDownloadLayout.updateUIInError();
					} else if ("com.ixdedex.yoyo.action_downloaded".equalsIgnoreCase(action)) {
						if (mGameBean.getGame_name() != null && mGameBean.getGame_name().length() > 0) {
							HashMap<String, String> umentParams = new HashMap<String, String>();
							umentParams.put("game_name", mGameBean.getGame_name());
							MobclickAgent.onEvent(GiftAndGameDetailActivity.this, "UM_EVENT_DOWNLOAD_GAME_DONE", umentParams);
						}
						mBottomDownloadLayout.updateUIInCanInstall();
					}
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code, not the request code: 12289 logs the pay error and
		// refills the gift page, 12290 passes the pay result to doGrapGiftDataSuccess as a claimed
		// card, and 12291 refills the gift page.
		switch (resultCode) {
		case 12289:
			Log.e("yoyo", "RESULT_CODE_PAY_ERROR");
			String msg = data.getStringExtra("INTENT_EXTRA_KEY_ORDER_ERROR_MSG");
			doOrderStatusError(msg);
			break;
		case 12290:
			ReceiveGiftResultBean resultBean = (ReceiveGiftResultBean) data.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_PAY_RESULT");
			doGrapGiftDataSuccess(resultBean.getResult());
			break;
		case 12291:
			mGiftDetailFragment.fillData(mGiftBean);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doOrderStatusError(String msg) {
		mGiftDetailFragment.fillData(mGiftBean);
	}

	private void showDialog(String title, String message) {
		DialogUtils.showDialog(GiftAndGameDetailActivity.this, title, message, null);
	}

	/**
	 * Static accessors for the shared last share time; no other code in this class touches it.
	 */
	public static Long getLastShareGiftTime() {
		return LastShareGiftTime;
	}

	public static void setLastShareGiftTime(Long lastShareGiftTime) {
		LastShareGiftTime = lastShareGiftTime;
	}
}
