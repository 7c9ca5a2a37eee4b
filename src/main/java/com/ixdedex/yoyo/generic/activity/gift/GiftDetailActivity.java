/*
 * Shows one gift pack's details and lets the user claim a code, take a recycled code, reserve the
 * game or buy the pack. initView reads the pack id and price extras from the launching Intent.
 * initData then fetches the detail bean, which feeds showData and showButtomView and starts
 * requestConnectGift for related packs. Button taps go through onClick to CheckState, which
 * branches on login state and on each button's current label, so the labels set in showButtomView
 * act as the page's state. The captcha dialog, the claim and recycled-code flows and the refresh
 * countdown share fields such as mGiftDetailBean, logo, mCaptcha, mTime and mTimer.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.util.TimeUtils;
import com.jy.library.widget.AlertDialogYOYO;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;
import com.ixdedex.yoyo.generic.activity.discover.ActivityCenter;
import com.ixdedex.yoyo.generic.activity.discover.AppRecommendActivity;
import com.ixdedex.yoyo.generic.activity.discover.SignInActivity;
import com.ixdedex.yoyo.generic.activity.discover.WebdiscuzzActivity;
import com.ixdedex.yoyo.generic.activity.pay.PayActivity;
import com.ixdedex.yoyo.generic.adapter.ConnectGiftAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseShareActivity;
import com.ixdedex.yoyo.generic.bean.AppKeyBean;
import com.ixdedex.yoyo.generic.bean.GamePackage;
import com.ixdedex.yoyo.generic.bean.gift.ConnectGiftBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.gift.NewTaoHaoBean;
import com.ixdedex.yoyo.generic.bean.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.bean.gift.TaoHaoBean;
import com.ixdedex.yoyo.generic.bean.login.LoginBean;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.common.DownloadUtils;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.widget.GiftInfoDialog;
import com.ixdedex.yoyo.generic.widget.ListViewForScrollView;
import com.ixdedex.yoyo.generic.widget.MyScrollView;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as mContext, mOptions, mDistanceGift, mSharedGetBgView, mShareLay and the loading,
 * content and reload view switches come from BaseShareActivity. This class is also the click
 * listener for its own views and for the ad image inside mGiftInfoDialog.
 */
public class GiftDetailActivity extends BaseShareActivity implements
		View.OnClickListener {

	private MyScrollView mScView;
	private RoundedImageView mHeaderMgView;
	private TextView mGameNameTv;
	private TextView mGiftNameTv;

	private TextView mXiaoHaoTv;
	private TextView mLastPercentTv;
	private ImageView mNoMoneyMgView;
	private TextView mNoMoneyTv;
	private ImageView mJiFenMgView;
	private TextView mJiFenTv;
	private ImageView mEnergyMgView;
	private TextView mEnergyTv;
	private ImageView mRmbMgView;
	private TextView mRmbTv;

	private TextView mAndroidTv;
	private TextView mIosTv;
	private TextView mIosYueYuTv;

	/**
	 * Pack id from the activity_id extra. It is sent with the detail, claim and recycled-code
	 * requests and handed back to the caller on exit.
	 */
	public String mActivityId;
	/**
	 * Static and only written here in onRightMgViewClick, which sets it to 1 together with
	 * mActivityName just before sharing.
	 */
	public static int shareType = 0;
	public static String mActivityName = "";
	/**
	 * Item count sent with the related-packs request.
	 */
	private String LIST_NUM = "200";
	/**
	 * special_type and price extras; "0" with a positive price makes showButtomView offer the
	 * single buy button.
	 */
	private String mSpecialType;
	private String mPrice;
	private String mVipId;

	private TextView mZhuYiTv;

	private TextView mLibaoContentTv;
	private TextView mUserContentTv;

	private TextView mLastDataTv;

	private LinearLayout mGiftConnectll;
	private ListViewForScrollView mListViewll;
	private List<ConnectGiftBean> mList;
	private ConnectGiftAdapter mAdapter;

	private LinearLayout mBuCangLl;
	private View mBuCangFenGe;

	private LinearLayout mGongHuiLl;

	private LinearLayout mHuoDongLl;
	private TextView mHuoDongTv;
	private LinearLayout mShouYouPayLl;
	private LinearLayout mZhuYill;

	private GiftDetailBean mGiftDetailBean;

	/**
	 * Scroll fraction last passed to doAnimal; the else branch of the scroll listener only checks
	 * it and never updates it.
	 */
	float mPercent;
	/**
	 * True only after a captcha image has loaded with status 200 and a non-null bitmap; the grid
	 * touch handler ignores taps while it is false.
	 */
	boolean booleanlogo = false;
	/**
	 * 1-based captcha slot that the next grid tap fills; refreshText and renewal put it back to 1.
	 */
	int logo = 1;
	/** 捕获图片验证码集合 */
	private ImageView mCaptchaImg, mCaptchaImg1, mCaptchaImg2, mCaptchaImg3,
			mCaptchaImg4, mCaptchaImg5;
	/**
	 * Request code for the login screen opened from showDial; onActivityResult sends it to the
	 * non-purchase branch.
	 */
	private final int REQUEST_CODE = -1;
	/**
	 * One grid-cell index per captcha slot, sized to code in lingHao and joined by getCaptcha.
	 */
	private String[] mCaptcha;
	/**
	 * Number of captcha pieces to pick, parsed from the captcha info, or 4 if parsing fails.
	 */
	private int code;
	/**
	 * Captcha dialog. It stays null until lingHao first needs a captcha, which is why grabGiftCard
	 * and showLingHaoSucess check it before touching it.
	 */
	private Dialog mPerDialog;
	private String mUrl;
	private GetShareGiftScoreReciever mReciever;
	private BaseProgressDialog mProgressDialog;
	private TextView mTaoHaoTv;
	private TextView mLingHaoTv;
 	/**
 	 * A single dialog reused for both the recycled-code list and the claim result; each show call
 	 * switches its layout before displaying it.
 	 */
 	private GiftInfoDialog mGiftInfoDialog;
	private TextView mChangeText;
	/**
	 * Card id from the latest claim or purchase on this page. The view buttons fall back to it
	 * when the bean has no card id.
	 */
	private String mLingCardId;
	private LinearLayout mTwoBtnLl;
	private LinearLayout mOneBtnLl;
	private TextView mOneBtnTv;
	/**
	 * Records whether a logged-out user tapped claim (mLingTag) or buy (mBuyTag), so showDiaOrNot
	 * can act after the login broadcast.
	 */
	private int mClickTag = 0;
	private int mLingTag = 1;
	private int mBuyTag = 2;
	/**
	 * Set once a code is claimed or bought here and returned to the caller as isLing.
	 */
	private boolean mIsLing;
	/**
	 * The first share-required claim failure shows the share overlay; later ones only show a
	 * toast.
	 */
	private boolean mIsFirstLing = false;
	private List<GamePackage> mGaPakList;
	private String mGameId;
	/**
	 * Launcher activities of the installed apps, queried once in initView and searched when
	 * matching the pack's game to an installed package.
	 */
	private List<ResolveInfo> mAllApps;
	/**
	 * Component of the installed game's launcher activity, filled by the package match in
	 * showTaoDia and showLingHaoSucess and used by the launch-game button.
	 */
	private String mPackageName;
	private String mName;
	/**
	 * Created on the main thread; the countdown's TimerTask posts its label changes through it
	 * because the Timer runs on its own thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A cancelled java.util.Timer cannot schedule again, so every path that ends a countdown
	 * replaces this with a new Timer.
	 */
	private Timer mTimer;
	/**
	 * Seconds left on the refresh cooldown. 16 means idle and 0 means just finished; showTaoDia
	 * and onResume treat both as "no countdown running".
	 */
	private int mTime = 16;
	/**
	 * Makes the first showTaoDia call always fetch a list, whatever mTime holds.
	 */
	private boolean mIsFirstTao = true;
	/**
	 * Which refresh button, in the plain or with-game layout, is counting down, so onResume can
	 * re-enable the right one.
	 */
	private int mChangeNextBtn = -1;
	private DisplayImageOptions mPicOptions;
	private final int TWO_BTN = 2;
	private final int ONE_BTN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver handles share-reward messages and login changes. The permission argument
		// means only senders holding AppConfig.PERMISSION_INNER_BROADCAST reach it, and onDestroy
		// unregisters it.
		mReciever = new GetShareGiftScoreReciever();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixdedex.share_gift_score");
		intentFilter.addAction("com.ixdedex.action_login_state_changed");
		registerReceiver(mReciever, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
		mTimer = new Timer();

		// Options for the ad image in the gift dialog: rounded corners of radius 28 and ARGB_4444,
		// which stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
		mPicOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.mipmap.activity_ad_default)
				.showImageForEmptyUri(R.mipmap.activity_ad_default).cacheOnDisc(true)
				.setFillet(true)
				.setFilletRadius(28f)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReciever);
		// Cancels requests in the shared queue tagged with this activity; the GiftManager calls
		// pass this activity as their first argument.
		HttpClient.getQueue().cancelAll(this);
	}

	@Override
	protected void initView(LayoutInflater inflater) {

		mLeftMgView.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		// The activity_id, special_type, price and vip_id extras are read here, before initData,
		// because the detail request and showButtomView depend on them.
		mActivityId = intent.getStringExtra("activity_id");
		mSpecialType = intent.getStringExtra("special_type");
		mPrice = intent.getStringExtra("price");
		mVipId = intent.getStringExtra("vip_id");
		// Launcher activities are queried once here. A game installed while the page is open is
		// not seen by the package match.
		PackageManager mPackageManager = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		View view = inflater.inflate(R.layout.activity_gift_detail, null);

		mScView = (MyScrollView) view
				.findViewById(R.id.activity_gift_detail_sv);

		mHeaderMgView = (RoundedImageView) view
				.findViewById(R.id.activity_gift_detail_header_mgView);
		mGameNameTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_game_name_tv);
		mGiftNameTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_name_tv);
		mXiaoHaoTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_xiaohao_tv);
		mLastPercentTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_last_tv);
		mNoMoneyMgView = (ImageView) view
				.findViewById(R.id.activity_gift_detail_free_img);
		mNoMoneyTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_free_tv);
		mJiFenMgView = (ImageView) view
				.findViewById(R.id.activity_gift_detail_jifen_mgView);

		mJiFenTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_jifen_tv);
		mEnergyMgView = (ImageView) view
				.findViewById(R.id.activity_gift_detail_energy_mgView);
		mEnergyTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_energy_tv);
		mRmbMgView = (ImageView) view
				.findViewById(R.id.activity_gift_detail_rmb_mgView);
		mRmbTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_rmb_tv);
		mAndroidTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_android_tv);
		mIosTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_IOS_tv);
		mIosYueYuTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_JailBreak_tv);

		mZhuYill = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_care_ll);
		mZhuYiTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_care_tv);

		mLibaoContentTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_libao_content_tv);
		mUserContentTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_user_content_tv);
		mLastDataTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_lastdate_tv);

		mGiftConnectll = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_gift_connect_ll);
		mListViewll = (ListViewForScrollView) view
				.findViewById(R.id.activity_gift_detail_listview_ll);

		mBuCangLl = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_bucang_ll);
		mBuCangFenGe = (View) view
				.findViewById(R.id.activity_gift_detail_bucang_view);

		mGongHuiLl = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_gonghui_ll);

		mHuoDongLl = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_huodong_ll);
		mHuoDongTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_huodong_gift_tv);
		mShouYouPayLl = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_yx_3_ll);

		mLingHaoTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_linghao_tv);//领号
		mTaoHaoTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_taohao_tv);//淘号

		mTwoBtnLl = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_buttom_two_ll);
		mOneBtnLl = (LinearLayout) view
				.findViewById(R.id.activity_gift_detail_buttom_only_one_ll);
		mOneBtnTv = (TextView) view
				.findViewById(R.id.activity_gift_detail_only_one_tv);

		mProgressDialog = new BaseProgressDialog(this,getString(R.string.get_card_waitting_msg),true,false);
		mGiftInfoDialog = new GiftInfoDialog(GiftDetailActivity.this,
				R.style.alertDialog_style);

		mHeaderMgView.setOnClickListener(this);
		mLingHaoTv.setOnClickListener(this);
		mTaoHaoTv.setOnClickListener(this);
		mOneBtnTv.setOnClickListener(this);
		mSharedGetBgView.setOnClickListener(this);
		mBuCangLl.setOnClickListener(this);

		// The inflated layout is attached through the base class before initData, because initData
		// may switch straight to the reload view.
		addToContentLayoutTopMargin(view);

		initData();

		mScView.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollY) {
				// Up to mDistanceGift the scroll offset becomes a fraction for doAnimal. Beyond
				// it, doAnimal(1f) runs whenever the stored fraction is below 1.
				if (scrollY <= mDistanceGift) {
					mPercent = scrollY / mDistanceGift;
					doAnimal(mPercent);
				} else {
					if (mPercent < 1) {
						doAnimal(1f);
					}
				}
			}
		});
	}

	private void initData() {

		// A network state of 0 is handled as offline: a toast and the reload view, with no request
		// sent.
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "请求失败，请检查网络");
			showReloadViewGameDetail();
		} else {
			showLoadingView();
			// The user id comes from the stored account; the claim path in lingHao instead checks
			// the separate user_id preference.
			String user_id = SharePreferenceUtil.getAccount(mContext)
					.getUser_id();
			GiftManager.OnResultListener listener = new GiftManager.OnResultListener() {

				@Override
				public void OnResult(boolean result, Object obj) {
					// Only the first bean of the returned list is used. A failed call, a null
					// result or an empty list all show the reload view.
					if (result && obj != null) {
						List<GiftDetailBean> list = (List<GiftDetailBean>) obj;
						if (list != null && list.size() > 0) {
							mGiftDetailBean = list.get(0);
							// The related-packs request is started before rendering, so its reply
							// can arrive while or after showData runs.
							requestConnectGift(mGiftDetailBean);
							showData(mGiftDetailBean);
							showContentView();
						} else {
							showReloadViewGameDetail();
						}
					} else {
						showReloadViewGameDetail();
					}

				}
			};
			GiftManager.getGiftDetail(this, mActivityId, mVipId, user_id,
					GiftDetailBean.class, listener);
		}
	}

	private void requestConnectGift(final GiftDetailBean bean) {
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		GiftManager.OnResultListener listener = new GiftManager.OnResultListener() {

			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					mList = (List<ConnectGiftBean>) obj;

					if (mList != null && mList.size() > 0) {
						// Ten or more related packs get a footer row.
						if (mList.size() >= 10) {
							ListViewUtils.addFooter(mListViewll, mContext);
						}
						mAdapter = new ConnectGiftAdapter(mContext, mList);
						mListViewll.setAdapter(mAdapter);
						mScView.scrollTo(0, 1);
						mListViewll
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Footer rows added to a ListView report id -1, so tapping
										// the footer does nothing.
										if (id == -1L) {

										} else {
											ConnectGiftBean bean = mList
													.get(position);
											// special_type "2" packs open PayGiftActivity: through
											// StartUtils when logged out, or directly with
											// activity_id and game_id when logged in.
											if (bean.getSpecial_type().equals(
													"2")) {
												if (!YoYoApplication.mIsLogin) {
													StartUtils
															.StartToPayGift(
																	GiftDetailActivity.this,
																	mContext,
																	PayGiftActivity.class,
																	bean.getActivity_id(),
																	bean.getGame_id());
												} else {
													Intent intent = new Intent(
															mContext,
															PayGiftActivity.class);
													intent.putExtra(
															"activity_id",
															bean.getActivity_id());
													intent.putExtra(
															"game_id",
															bean.getGame_id());
													startActivity(intent);
												}

											} else {
												// Any other pack opens a nested detail page with
												// request code 0. Its activity_id and isLing reply
												// lets onActivityResult mark the matching row as
												// claimed.
												Intent intent = new Intent(
														mContext,
														GiftDetailActivity.class);
												intent.putExtra("activity_id",
														bean.getActivity_id());

												intent.putExtra(
														"special_type",
														bean.getSpecial_type());
												intent.putExtra("price",
														bean.getPrice());
												startActivityForResult(intent,
														0);
											}
										}
									}
								});
					} else {
						// An empty list hides only the related section, but a failed request
						// replaces the whole page with the reload view.
						mGiftConnectll.setVisibility(View.GONE);
					}
				} else {
					showReloadViewGameDetail();
				}

			}
		};
		GiftManager.getConnectGift(this, bean.getGame_id(), user_id,
				bean.getActivity_id(), LIST_NUM, ConnectGiftBean.class,
				listener);
	}

	private void showData(final GiftDetailBean bean) {

		// The buttons are set first; for already-claimed packs showButtomView pops the code dialog
		// before the rest of the page is filled.
		showButtomView(bean);

		ImageLoaderUtils.loadImg(bean.getActivity_logo(), mHeaderMgView,
				mOptions);

		mGameNameTv.setText(bean.getGame_name());
		mGiftNameTv.setText(bean.getShort_activity_name());

		// left_percent is a fraction. For example "0.456" becomes 45.6 and is truncated to 45 for
		// the remaining label. A missing or non-numeric value throws here.
		int percent = (int) (Float.parseFloat(bean.getLeft_percent()) * 100);

		mLastPercentTv.setText(String
				.format(getString(R.string.remaining), percent+""));

		// Each cost badge appears only for a non-empty value other than "0"; more than one of
		// points, energy and price can show at once.
		if (!TextUtils.isEmpty(bean.getScore()) && bean.getScore() != null
				&& !bean.getScore().equals("0")) {
			mJiFenTv.setVisibility(View.VISIBLE);
			mJiFenTv.setText(bean.getScore() + "积分");
		}
		if (!TextUtils.isEmpty(bean.getEnergy()) && bean.getEnergy() != null
				&& !bean.getEnergy().equals("0")) {
			mEnergyTv.setVisibility(View.VISIBLE);
			mEnergyTv.setText(bean.getEnergy() + "能量");
		}
		if (!TextUtils.isEmpty(bean.getPrice()) && bean.getPrice() != null
				&& !bean.getPrice().equals("0")) {
			mRmbTv.setVisibility(View.VISIBLE);
			// Price is stored in hundredths of a yuan: "1500" is shown as 15.0元.
			mRmbTv.setText(new Float(bean.getPrice()).floatValue() / 100 + "元");
		}
		// The free label shows only when points, energy and price are all empty or "0". CheckState
		// later reads that label's visibility to let logged-out users claim.
		if (TextUtils.isEmpty(bean.getScore()) || bean.getScore().equals("0")) {
			if (TextUtils.isEmpty(bean.getEnergy())
					|| bean.getEnergy().equals("0")) {
				if (TextUtils.isEmpty(bean.getPrice())
						|| bean.getPrice().equals("0")) {
					mNoMoneyTv.setVisibility(View.VISIBLE);
				}
			}
		}

		String platform = bean.getPlatform();
		if (platform != null) {
			int plaf = Integer.parseInt(platform);
			// The cases follow a sum of 1 for iOS, 2 for Android and 4 for jailbroken iOS; for
			// example 6 = 2 + 4 shows Android and jailbroken iOS. Other values show no platform.
			switch (plaf) {
			case 1:
				// iOS
				mIosTv.setVisibility(View.VISIBLE);
				break;
			case 2:
				// android
				mAndroidTv.setVisibility(View.VISIBLE);
				break;
			case 3:
				// iOS and android
				mAndroidTv.setVisibility(View.VISIBLE);
				mIosTv.setVisibility(View.VISIBLE);
				break;
			case 4:
				// jailbroken iOS
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			case 5:
				// iOS and jailbroken iOS
				mIosTv.setVisibility(View.VISIBLE);
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			case 6:
				// android and jailbroken iOS
				mAndroidTv.setVisibility(View.VISIBLE);
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;
			case 7:
				// android and iOS and jailbroken iOS
				mAndroidTv.setVisibility(View.VISIBLE);
				mIosTv.setVisibility(View.VISIBLE);
				mIosYueYuTv.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		String extroInfo = bean.getExtra_intro();
		if (!TextUtils.isEmpty(extroInfo)) {
			mZhuYill.setVisibility(View.VISIBLE);
			mZhuYiTv.setText(extroInfo);
		}

		// StringFilter normalises brackets and the exclamation mark before the text is parsed as
		// HTML; empty text falls back to a placeholder.
		String content = StringFilter(bean.getBase_info());
		if (TextUtils.isEmpty(content)) {
			mLibaoContentTv.setText("暂无礼包内容");
		} else {
			mLibaoContentTv.setText(Html.fromHtml(content.trim()));
		}

		String desc = bean.getDescription();
		if (TextUtils.isEmpty(desc)) {
			mUserContentTv.setText("暂无领取方式");
		} else {
			mUserContentTv.setText(Html.fromHtml(desc.trim()));
		}

		// An end time of "0" means the code never expires. Otherwise both timestamps have the
		// zero_three string appended before formatting, and the date line is skipped if either is
		// null.
		if ("0".equals(bean.getEnd_time())) {
			mLastDataTv.setText("有效期:  永久");
		} else if (bean.getEnd_time() != null && bean.getMod_time() != null) {
			String startTime = TimeUtils.getFormatTime(bean.getMod_time()
					+ getString(R.string.zero_three), "yyyy年MM月dd日");
			String endTime = TimeUtils.getFormatTime(bean.getEnd_time()
					+ getString(R.string.zero_three), "yyyy年MM月dd日");
			mLastDataTv.setText("有效期: " + startTime + " 至 " + endTime);
		}

		// A non-empty game_union_id shows the divider and makes the guild row open a web view on
		// that value joined by "&" to the app's context parameters; otherwise both are hidden.
		if (!TextUtils.isEmpty(bean.getGame_union_id())) {
			mBuCangFenGe.setVisibility(View.VISIBLE);
			mGongHuiLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(GiftDetailActivity.this,
							DefWebViewActivity.class);
					intent.putExtra("url", bean.getGame_union_id() + "&"
							+ YoYoApplication.getContextParam());
					startActivity(intent);
					StartUtils.enterActivityAnim(GiftDetailActivity.this);
				}
			});
		} else {
			mBuCangFenGe.setVisibility(View.GONE);
			mGongHuiLl.setVisibility(View.GONE);
		}
		final String mActionId = bean.getUser_activity_num();
		final String gameId = bean.getGame_id();
		// A user_activity_num other than "0" shows the game-activity row, which opens
		// ActivityCenter for the game. The click handler checks the same condition again before
		// starting it.
		if (!mActionId.equals("0")) {
			mHuoDongLl.setVisibility(View.VISIBLE);
			mBuCangFenGe.setVisibility(View.VISIBLE);
			mHuoDongTv.setText(bean.getGame_name() + "活动");
			final String baseUrl = bean.getUser_activity_url();
			String game_name = bean.getGame_name();
			mHuoDongLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (!TextUtils.isEmpty(mActionId)
							&& !mActionId.equals("0")) {
						intent.setClass(mContext, ActivityCenter.class);
						intent.putExtra("game_id", gameId);
						mContext.startActivity(intent);
					}
				}
			});
		}

		// A yx_game_id other than "0" shows the mobile-game payment row, which opens a titled web
		// view on that id.
		if (!bean.getYx_game_id().equals("0")) {
			mShouYouPayLl.setVisibility(View.VISIBLE);
			mBuCangFenGe.setVisibility(View.VISIBLE);
			final String baseUrl = bean.getYx_game_id();
			mShouYouPayLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StartUtils.StartToDef3yxWebViewActivityWithTitle(
							GiftDetailActivity.this, baseUrl, "");
				}
			});
		}
	}

	/** 底部显示
	 * @param bean
	 */
	private void showButtomView(GiftDetailBean bean) {

		// Both flags are compared with equals below, so a null activity_flag or has_tao would
		// throw.
		String activityFlag = bean.getActivity_flag();
		String activityHasTao = bean.getHas_tao();

		Log.v("HttpClient","flag："+activityFlag+" hasTao:"+activityHasTao);

		//显示购买
		if (!TextUtils.isEmpty(mSpecialType) && mSpecialType.equals("0")) {
			// Buy mode needs special_type "0" from the Intent and a positive integer price. It is
			// skipped when flag "9" shows the pack is already claimed, and it returns before the
			// flag table below.
			if (!TextUtils.isEmpty(mPrice) && Integer.parseInt(mPrice) > 0) {

				if(!activityFlag.equals("9")){
					mTwoBtnLl.setVisibility(View.GONE);
					mOneBtnLl.setVisibility(View.VISIBLE);
					mOneBtnTv.setText("购买");
					mOneBtnTv.setBackgroundResource(R.drawable.activity_gift_detail_buy_bg);
					return;
				}
			}
		}

		//可以淘号  领号  可以领号  预订
		if (activityFlag.equals("1") && activityHasTao.equals("0")) {
			mTwoBtnLl.setVisibility(View.GONE);
			mOneBtnLl.setVisibility(View.VISIBLE);
			mOneBtnTv.setText("领号");
		}else if(activityFlag.equals("1") && activityHasTao.equals("1")){
			mTwoBtnLl.setVisibility(View.VISIBLE);
			mOneBtnLl.setVisibility(View.GONE);
			mLingHaoTv.setText("领号");
			mTaoHaoTv.setText("淘号");
		}else if(activityFlag.equals("2")){
			mTwoBtnLl.setVisibility(View.VISIBLE);
			mOneBtnLl.setVisibility(View.GONE);
			mLingHaoTv.setText("预订");
			mTaoHaoTv.setText("淘号");

			//已经领取  可以淘号  领号  已经领取
		}else if(activityFlag.equals("9") && activityHasTao.equals("0")){
			mTwoBtnLl.setVisibility(View.GONE);
			mOneBtnLl.setVisibility(View.VISIBLE);
			mOneBtnTv.setText("查看");
			showLingHaoSucess(bean.getCard_id());
		}else if(activityFlag.equals("9") && activityHasTao.equals("1")){
			mTwoBtnLl.setVisibility(View.VISIBLE);
			mOneBtnLl.setVisibility(View.GONE);
			mLingHaoTv.setText("查看");
			mTaoHaoTv.setText("淘号");
			showLingHaoSucess(bean.getCard_id());
		}else if(activityFlag.equals("0")){
			mTwoBtnLl.setVisibility(View.GONE);
			mOneBtnLl.setVisibility(View.VISIBLE);
			mOneBtnTv.setText("预订");
		}

	}

	/**
	 * 替换全角括号和感叹号，去掉『』
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// Example: "【礼包】！『限时』" becomes "[礼包]!限时". Full-width brackets and "！" are swapped for
		// ASCII, and 『 and 』 are deleted. A null input throws.
		String s = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll(
				"！", "!");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header image opens the game's detail page with game_id from the loaded bean.
		case R.id.activity_gift_detail_header_mgView:
			Intent intent = new Intent(mContext, NewGameDetailActivity.class);
			intent.putExtra("game_id", "" + mGiftDetailBean.getGame_id());
			startActivity(intent);
			StartUtils.enterActivityAnim(this);
			break;
		// The store row opens StoreRecordActivity under the gameId extra.
		case R.id.activity_gift_detail_bucang_ll:// 商店跳转
			Intent storeIntent = new Intent(this, StoreRecordActivity.class);
			storeIntent.putExtra("gameId", mGiftDetailBean.getGame_id());
			startActivity(storeIntent);
			StartUtils.enterActivityAnim(this);
			break;
		case R.id.activity_gift_detail_linghao_tv:// 领号
			CheckState(v);
			break;
		case R.id.activity_gift_detail_taohao_tv:// 淘号监听
			CheckState(v);
			break;
		case R.id.activity_gift_detail_only_one_tv:
			CheckState(v);
			break;
		// Tapping the ad image in the gift dialog follows the bean's ad skip fields. Skip type "1"
		// with a game id targets the game; any other case targets the ad's activity id.
		case R.id.dialog_img:

			String skipType = mGiftDetailBean.getAd_skip_type();
			String skipUrl = mGiftDetailBean.getAd_skip_url();
			String skipActivityId = mGiftDetailBean.getAd_skip_activity_id();
			String skipGameId = mGiftDetailBean.getAd_skip_game_id();
			if (!TextUtils.isEmpty(skipGameId) && skipType.equals("1")) {
				JumpTypeUtils.SkipTo(this, mContext, skipType, skipGameId, "",
						skipUrl);
			} else {
				JumpTypeUtils.SkipTo(this, mContext, skipType, skipActivityId,
						"", skipUrl);
			}

			break;
		// Tapping the share overlay's grey background hides it again.
		case R.id.activity_gift_detail_grey_bg_rl:
			mSharedGetBgView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void CheckState(View view) {
		if (YoYoApplication.mIsLogin) {
			switch (view.getId()) {
			case R.id.activity_gift_detail_linghao_tv:
				// The label text decides the action; it is set by showButtomView and changed to
				// "查看" by grabGiftCard and onActivityResult.
				String btnName = mLingHaoTv.getText().toString();

				if (btnName.equals("领号")) {
					lingHao();//领号中
				} else if (btnName.equals("查看")) {
					// The card id from the server wins; mLingCardId covers a code claimed or
					// bought on this page after the bean was loaded.
					if(!TextUtils.isEmpty(mGiftDetailBean.getCard_id())){
						showLingHaoSucess(mGiftDetailBean.getCard_id());
					}else {
						showLingHaoSucess(mLingCardId);
					}
				} else if (btnName.equals("预订")) {// 预订
					yuDing();
				}
				break;
			case R.id.activity_gift_detail_taohao_tv:// 淘号
				taoHao();
				break;
			case R.id.activity_gift_detail_only_one_tv:
				String oneBtn = mOneBtnTv.getText().toString();

				if (oneBtn.equals("领号")) {
					lingHao();//领号中
				} else if (oneBtn.equals("淘号")) {
					taoHao();
				} else if (oneBtn.equals("预订")) {
					yuDing();
				} else if (oneBtn.equals("查看")) {
					if(!TextUtils.isEmpty(mGiftDetailBean.getCard_id())){
						showLingHaoSucess(mGiftDetailBean.getCard_id());
					}else {
						showLingHaoSucess(mLingCardId);
					}
				} else if (oneBtn.equals("购买")) {
					// Purchase goes to PayActivity with request code 8195 and the whole bean.
					// onActivityResult reads the outcome under result codes 12290 and 12289.
					Intent intent = new Intent();
					intent.putExtra("INTENT_EXTRA_KEY_GIFT_ITEM", mGiftDetailBean);
					intent.setClass(YoYoApplication.getInstance(),PayActivity.class);
					startActivityForResult(intent,8195);
				}
				break;

			default:
				break;
			}
		} else {
			switch (view.getId()) {
			case R.id.activity_gift_detail_linghao_tv:
				String btnName = mLingHaoTv.getText().toString();
				if (btnName.equals("领号")) {
					// A logged-out user may claim a free pack directly; any cost sends them to
					// login with mClickTag recording the attempt.
					if(mNoMoneyTv.getVisibility() == View.VISIBLE){//免费
						lingHao();//领号中
						return;
					}
					mClickTag = mLingTag;
				} else if (btnName.equals("查看")) {
					if(!TextUtils.isEmpty(mGiftDetailBean.getCard_id())){
						showLingHaoSucess(mGiftDetailBean.getCard_id());
					}else {
						showLingHaoSucess(mLingCardId);
					}
					return;
				}
				break;
			case R.id.activity_gift_detail_taohao_tv:// 淘号
				// The recycled-code list is available without logging in.
				taoHao();
				return;
			case R.id.activity_gift_detail_only_one_tv:
				String oneBtn = mOneBtnTv.getText().toString();
				if (oneBtn.equals("领号")) {
					if(mNoMoneyTv.getVisibility() == View.VISIBLE){//免费
						lingHao();//领号中
						return;
					}
					mClickTag = mLingTag;
				} else if (oneBtn.equals("购买")) {
					mClickTag = mBuyTag;
				}
				break;
			default:
				break;
			}
			// Reached by every logged-out tap that did not return, including reserve and unmatched
			// labels; the login screen's broadcast later triggers initData and showDiaOrNot.
			startActivity(new Intent(this, LoginAndRegisterActivity.class));
			StartUtils.enterLoginAnim(this);
		}
	}

	/** 预订
	 *
	 */
	private void yuDing() {
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "“网络连接失败，请检查网络");
		} else {
			MobclickAgent.onEvent(mContext, "UM_EVENT_RESERVATION");
			// A reservation already stored on the device shows the success dialog without a
			// request.
			boolean isSub = isPublish(getLocalGameId());
			if (isSub) {
				DialogUtils.showDialog(GiftDetailActivity.this, "提示", "您已经成功预订该游戏", null);
			} else {
				String user_id = SharePreferenceUtil.getAccount(mContext)
						.getUser_id();
				String game_id = mGiftDetailBean.getGame_id();
				GiftManager.OnResultListener listener = new GiftManager.OnResultListener() {
					@Override
					public void OnResult(boolean result, Object obj) {
						// A missing "result" key makes getJSONObject throw, so server errors are
						// read from the "error" object in the catch block. Code 3008 asks to log
						// in again, code 3006 is treated as already reserved, and other codes
						// toast the server message.
						if (obj != null) {
							JSONObject json = null;
							try {
								json = new JSONObject(obj.toString());
								JSONObject success = json.getJSONObject("result");
								if (success != null) {
									DialogUtils.showDialog(GiftDetailActivity.this, "提示", "您已经成功预订该游戏", null);
								} else {
									ToastUtils.showToast(
											YoYoApplication.getInstance(), "订阅失败，请重试");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								try {
									JSONObject jsonObject = json
											.getJSONObject("error");
									String code = jsonObject.getString("code");
									String message = jsonObject
											.getString("message");
									if (code.equals("3008")) {
										showDia();
									} else if (code.equals("3006")) {// 3006
										// 用户已经订阅
										DialogUtils.showDialog(GiftDetailActivity.this, "提示", "您已经成功预订该游戏", null);
									} else {
										ToastUtils.showToast(mContext,
												message);
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
									ToastUtils.showToast(
											YoYoApplication.getInstance(),
											"订阅失败，请重试");
								}

							}

						}
					}
				};
				GiftManager.getYuDing(this, user_id, game_id,
						TaoHaoBean.class, listener);
			}
		}

	}

	private void showDia() {
		// The confirm button opens the login screen and closes the dialog; cancel only closes it.
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);
		dialog.setMessage("你的账号在其他设备上登陆，请重新登陆");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(LoginAndRegisterActivity.class);
				StartUtils.enterLoginAnim(GiftDetailActivity.this);
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void taoHao() {
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		} else {
			// The "tao" preference is saved before the warning is shown, so the warning appears
			// once per install even if the user cancels it.
			boolean hasTao = SharePreferenceUtil.getBoolean(mContext,
					"tao", false);
			if (!hasTao) {
				final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
						R.style.alertDialog_style);
				dialog.setMessage("淘到的号被其他玩家领取过一次，您可以碰碰运气尝试激活");
				// The positive slot is labelled cancel and only dismisses; the negative slot
				// confirms and opens the list.
				dialog.setPositiveButton("取    消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showTaoDia();
					}
				});
				SharePreferenceUtil.saveBoolean(mContext, "tao",
						true);
				dialog.show();
			} else {
				showTaoDia();
			}
		}
	}

	public void showTaoDia() {
		 // A pack with an ad picture uses the dialog layout with an ad image, loaded with
		 // mPicOptions and clickable through onClick; otherwise the image is hidden.
		 if(mGiftDetailBean != null
				&& !TextUtils.isEmpty(mGiftDetailBean.getAd_pic())){
			 mGiftInfoDialog.setTaoLayoutWithAd();
			 mGiftInfoDialog.getPicImg().setVisibility(View.VISIBLE);
			 ImageLoader.getInstance().displayImage(mGiftDetailBean.getAd_pic(),mGiftInfoDialog.getPicImg(), mPicOptions);
			 mGiftInfoDialog.setAdImgClick(this);
		 }else{
			 mGiftInfoDialog.getPicImg().setVisibility(View.GONE);
			 mGiftInfoDialog.setTaoLayout();
		 }

		mGiftInfoDialog.setTitle("淘号成功点击卡号复制");

		// The first call always fetches. Later calls fetch only when no countdown is running
		// (mTime 16 or 0); during a countdown the list already in the dialog is shown again.
		if (mIsFirstTao) {
			refreshTaoHaoList();
			mIsFirstTao = false;
		} else {
			if (mTime == 16 || mTime == 0) {
				refreshTaoHaoList();
			} else {
				if (mGiftInfoDialog.isShowing()) {
					mGiftInfoDialog.showTao();
				} else {
					mGiftInfoDialog.show();
					mGiftInfoDialog.showTao();
				}
			}
		}

		// Each layout has its own refresh button. Both fetch a new list, start the cooldown on
		// their own button and record which one in mChangeNextBtn for onResume.
		mGiftInfoDialog.setTaoBtnClickV2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshTaoHaoList();
				mChangeNextBtn = TWO_BTN;

				countDown(mGiftInfoDialog.mTaoGetAnotherGroupBtnGame);
			}
		});// 淘号换一组直接刷新
		mGiftInfoDialog.setTaoBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshTaoHaoList();
				mChangeNextBtn = ONE_BTN;

				countDown(mGiftInfoDialog.mTaoGetAnotherGroupBtn);
			}
		});// 淘号换一组直接刷新
		mGiftInfoDialog.setAccessClickTaoGame(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A button labelled "下载游戏" opens the game's detail page. Otherwise it launches the
				// installed game through the component stored by the package match below.
				if(mGiftInfoDialog.getAccessClickTaoTag().getText().equals("下载游戏")){
					Intent intent =new Intent(mContext, NewGameDetailActivity.class);
					intent.putExtra("game_id", ""+mGiftDetailBean.getGame_id());
					startActivity(intent);
					mGiftInfoDialog.dismiss();
				}else{
					Intent launchIntent = new Intent();
					ComponentName componentName = new ComponentName(mPackageName,mName);
					launchIntent.setAction(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setComponent(componentName);
					startActivityForResult(launchIntent, 0);
					mGiftInfoDialog.dismiss();
					MobclickAgent.onEvent(mContext, "UM_EVENT_ENTERGAME");
				}
			}
		});

		// The pack's game is looked up in the saved localgamepacks list. On the first entry with
		// the same game id, an installed package with a launcher activity stores that component
		// and shows the game button. A matched entry whose package is not installed returns with
		// no game button. With no matching entry, the download button appears only when the bean
		// has an Android download URL.
		mGameId = mGiftDetailBean.getGame_id();
		mGaPakList = (List<GamePackage>) LifeCycleManager.getInstance()
				.restoreObjectData(mContext, "localgamepacks");
		if(mGaPakList != null && mGaPakList.size() > 0){
			for (int i = 0; i < mGaPakList.size(); i++) {
					if (mGameId.equals(mGaPakList.get(i).getGame_id())) {
						String packageName = mGaPakList.get(i).getPackage_name();
						for (int j = 0; j < mAllApps.size(); j++) {
							if(packageName.equals(mAllApps.get(j).activityInfo.packageName)){
								mPackageName = mAllApps.get(j).activityInfo.packageName;
								mName = mAllApps.get(j).activityInfo.name;
								mGiftInfoDialog.showTaoIncludeGame();//包括游戏
								return;
							}
						}
						return;
					}
			}
		}

			if(!TextUtils.isEmpty(mGiftDetailBean.getAndroid_down_url())){
				mGiftInfoDialog.getAccessClickTaoTag().setText("下载游戏");
				mGiftInfoDialog.showTaoIncludeGame();
			}
	}


	/**
	 * 淘号刷新
	 */
	private void refreshTaoHaoList() {
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络异常,请检查网络");
		} else {
			mProgressDialog.show();
			mProgressDialog.setMessage("请稍候...");
			String userId = SharePreferenceUtil.getAccount(mContext)
					.getUser_id();
			GiftManager.OnResultListener listener = new GiftManager.OnResultListener() {
				@Override
				public void OnResult(boolean result, Object obj) {
					// The progress dialog is closed before the result is checked, so it is gone on
					// every outcome.
					mProgressDialog.dismiss();

					if (result && obj != null) {
						// A success body is parsed with fastjson as an array of NewTaoHaoBean,
						// handed to the dialog with the pack id, and the recycled-code view is
						// shown, opening the dialog first if needed.
						List<NewTaoHaoBean> mTaoHaoBeans = (List<NewTaoHaoBean>) JSON
								.parseArray(obj.toString(), NewTaoHaoBean.class);
						mGiftInfoDialog.setData(mTaoHaoBeans);
						mGiftInfoDialog.setActivityId(mActivityId);
						mGiftInfoDialog.notifyData();
						if (mGiftInfoDialog.isShowing()) {
							mGiftInfoDialog.showTao();
						} else {
							mGiftInfoDialog.show();
							mGiftInfoDialog.showTao();
						}

					} else if (!result && obj != null) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							String message = json.getString("message");
							int code = json.getInt("code");
							// Code 1006, the same code grabGiftCard handles as a local signature
							// error, fetches new key data through getNewSign; other error codes
							// toast the server message.
							if (code == 1006) {
								getNewSign();
							} else {
								ToastUtils.showToast(mContext, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.showToast(mContext, "淘号失败");
					}
				}
			};
			GiftManager.getTaoHaoHasTaoNums(this, userId, mActivityId,
					NewTaoHaoBean.class, listener);
		}
	}

	/**
	 * 领号
	 */
	private void lingHao() {
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		} else {
			// The user_id preference must be set before claiming. When it is empty, the user is
			// asked to retry while YoYoApplication requests a new id.
			String user_id = SharePreferenceUtil.getString(mContext,
					"user_id", "");
			if (TextUtils.isEmpty(user_id)) {
				ToastUtils.showToast(mContext, "请尝试重新领取");
				YoYoApplication.requestUserId();
				return;
			}
			// app_captcha_protect 0 claims at once with an empty captcha string; 1 opens the grid
			// captcha dialog; other values do nothing.
			int protect = mGiftDetailBean.getApp_captcha_protect();
			/**
			 * 0不需要图片验证 1需要
			 */
			if (protect == 0) {
				grabGiftCard(mGiftDetailBean.getActivity_id(), "");
			} else if (protect == 1) {
				try {
					// The piece count comes from code_length. Any parse failure, including missing
					// captcha info, falls back to 4.
					code = Integer.parseInt(mGiftDetailBean.getApp_captcha_info().getCode_length());
				} catch (Exception e) {
					code = 4;
					e.printStackTrace();
				}
				mCaptcha = new String[code];
				// The captcha image address carries this device's id; refreshText reuses the
				// stored mUrl.
				mUrl = "http://ka.giftcenter.example/valid_code/app_device_squares?device_id="
						+ YoYoApplication.getDeviceId_2();
				mPerDialog = new Dialog(this, R.style.alertDialog_style);
				// 设置它的ContentView
				mPerDialog.setContentView(R.layout.popuwindow_linghao_layout);
				// 点击Dialog外部消失
				mPerDialog.setCanceledOnTouchOutside(true);

				// 当Dialog取消的时候调用
				mPerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						renewal();
					}
				});

				mPerDialog.show();
				mCaptchaImg = (ImageView) mPerDialog
						.findViewById(R.id.captcha_img);
				mCaptchaImg1 = (ImageView) mPerDialog
						.findViewById(R.id.captcha_img_1);
				mCaptchaImg2 = (ImageView) mPerDialog
						.findViewById(R.id.captcha_img_2);
				mCaptchaImg3 = (ImageView) mPerDialog
						.findViewById(R.id.captcha_img_3);
				mCaptchaImg4 = (ImageView) mPerDialog
						.findViewById(R.id.captcha_img_4);
				mCaptchaImg5 = (ImageView) mPerDialog
						.findViewById(R.id.captcha_img_5);
				mChangeText = (TextView) mPerDialog.findViewById(R.id.change);

				AQuery aQuery = new AQuery(this);

				// In AQuery's image call, the two false flags turn off memory and file caching, so
				// each load fetches a new captcha. The callback sets booleanlogo before
				// super.callback puts the bitmap on the view.
				aQuery.id(mCaptchaImg).image(mUrl, false, false, 0, 0,
						new BitmapAjaxCallback() {

							@Override
							protected void callback(String url, ImageView iv,
													Bitmap bm, AjaxStatus status) {
								int codeStatus = status.getCode();
								if (codeStatus == 200) {
									if (bm != null) {
										booleanlogo = true;
									} else {
										booleanlogo = false;
									}
								} else {
									ToastUtils.showToast(GiftDetailActivity.this,
											"验证码读取失败，请点击“换一组”重试");
								}
								super.callback(url, iv, bm, status);
							}
						});
				// The fifth preview also works as a backspace for the first four slots. After
				// three taps logo is 4, so a tap clears the third preview and logo drops to 3; the
				// old mCaptcha entry is overwritten by the next pick.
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
				mChangeText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refreshText();
					}
				});
				// A view keeps only one OnTouchListener, so this one is replaced by the grid
				// listener set next.
				mCaptchaImg.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});

				mCaptchaImg.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Taps are ignored until the captcha has loaded; refreshText and renewal
						// clear the flag.
						if (booleanlogo) {
							int x = (int) event.getX();
							int y = (int) event.getY();

							// Turning the drawing cache off and on again forces a new snapshot of
							// the current image, which createBitmap then copies.
							mCaptchaImg.setDrawingCacheEnabled(false);
							mCaptchaImg.setDrawingCacheEnabled(true);

							Bitmap bitmap = Bitmap.createBitmap(mCaptchaImg
									.getDrawingCache());

							// landscape_count is the number of columns and vertical_count the
							// number of rows. The cells are square, with their side taken from the
							// bitmap width.
							int line = Integer.parseInt(mGiftDetailBean.getApp_captcha_info()
									.getLandscape_count());
							int series = Integer.parseInt(mGiftDetailBean.getApp_captcha_info()
									.getVertical_count());

							float lines = line;
							int[] width = new int[line + 1];
							int[] height = new int[series + 1];

							// 按横向格数等分出正方形格子的边长
							int square = (int) (bitmap.getWidth() / lines);
							for (int i = 0; i < width.length; i++) {
								width[i] = square * i;
							}
							// Row boundaries are measured up from the bottom of the bitmap, so
							// height[0] is the bottom edge.
							for (int i = 0; i < height.length; i++) {
								height[i] = bitmap.getHeight() - square * i;
							}
							// Moves the first column's left edge to 2 px and lifts the boundary
							// above the bottom row by 2 px. Both the hit test and the cropped
							// preview use these adjusted values.
							width[0] = 2;
							height[1] = height[1] - 2;
							for (int i = 0; i < width.length - 1; i++) {
								for (int j = 0; j < height.length - 1; j++) {
									// height[] runs from the bottom up, so j counts rows from the
									// top. Example: a 300x200 bitmap with 3 by 2 cells gives
									// height [200,98,0]; a tap at (150,50) lands in i=1, j=0, and
									// the stored index j*line+i is 0*3+1 = 1.
									if (x > width[i] && x < width[i + 1]
											&& y > height[height.length - j - 1]
											&& y < height[height.length - j - 2]) {
										// logo is the 1-based slot the next tap fills. The tap
										// that fills the last slot (the fourth, or the fifth for a
										// five-piece captcha) sends the request, and later taps
										// change nothing until the captcha is reset.
										if (logo == 1) {
											mCaptcha[0] = (j * line + i) + "";
											mCaptchaImg1.setImageBitmap(Bitmap
													.createBitmap(
															bitmap,
															width[i],
															height[height.length
																	- j - 1],
															square, square));
										} else if (logo == 2) {
											mCaptcha[1] = (j * line + i) + "";
											mCaptchaImg2.setImageBitmap(Bitmap
													.createBitmap(
															bitmap,
															width[i],
															height[height.length
																	- j - 1],
															square, square));
										} else if (logo == 3) {
											mCaptcha[2] = (j * line + i) + "";
											mCaptchaImg3.setImageBitmap(Bitmap
													.createBitmap(
															bitmap,
															width[i],
															height[height.length
																	- j - 1],
															square, square));
										} else if (logo == 4) {
											mCaptcha[3] = (j * line + i) + "";
											mCaptchaImg4.setImageBitmap(Bitmap
													.createBitmap(
															bitmap,
															width[i],
															height[height.length
																	- j - 1],
															square, square));
											// With four pieces the claim is sent on the fourth
											// pick; a five-piece captcha waits for the fifth.
											if (code == 4) {
												grabGiftCard(mGiftDetailBean
														.getActivity_id(),
														getCaptcha());
											}
										} else if (logo == 5 && code == 5) {
											mCaptcha[4] = (j * line + i) + "";
											mCaptchaImg5.setImageBitmap(Bitmap
													.createBitmap(
															bitmap,
															width[i],
															height[height.length
																	- j - 1],
															square, square));
											grabGiftCard(mGiftDetailBean
													.getActivity_id(),
													getCaptcha());
										}
										logo++;
									}
								}
							}
						}
						// Returning false leaves the gesture unconsumed, and after an unconsumed
						// down event Android sends no further events of that gesture, so each tap
						// is handled once at its down event.
						return false;
					}
				});
			}
		}

	}

	/**
	 * 验证码刷新
	 */
	private void refreshText() {

		// The flag is cleared before reloading so taps on the old image are ignored. The first
		// four previews and the slot index are reset; mCaptcha entries are overwritten by later
		// picks.
		booleanlogo = false;
		mCaptchaImg.setImageDrawable(null);
		AQuery aQuery = new AQuery(this);
		aQuery.id(mCaptchaImg).image(mUrl, false, false, 0, 0,
				new BitmapAjaxCallback() {

					@Override
					protected void callback(String url, ImageView iv,
											Bitmap bm, AjaxStatus status) {
						int codeStatus = status.getCode();
						if (codeStatus == 200) {
							if (bm != null) {
								booleanlogo = true;
							} else {
								booleanlogo = false;
							}
						} else {
							ToastUtils.showToast(GiftDetailActivity.this,
									"验证码读取失败，请点击“换一组”重试");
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

	/**
	 * 获取验证用数字拼接
	 *
	 * @return
	 */
	private String getCaptcha() {
		// Joins the slot indices with commas, so ["1","7","4","0"] becomes "1,7,4,0". With 4 or 5
		// pieces it is called only after every slot has been set.
		String capt = "";
		for (int i = 0; i < mCaptcha.length; i++) {
			if (i == 0) {
				capt = mCaptcha[i];
			} else {
				capt = capt + "," + mCaptcha[i];

			}
		}
		return capt;
	}

	private void grabGiftCard(final String activityId, String captcha) {
		// Checks connectivity through NetWorkUtils, unlike the other request methods, which read
		// YoYoApplication.mNetState.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			mProgressDialog.show();
			mProgressDialog.setMessage("请稍候...");
			String user_id = SharePreferenceUtil.getAccount(mContext)
					.getUser_id();
			GiftManager.OnResultListener listener = new GiftManager.OnResultListener() {

				@Override
				public void OnResult(boolean result, Object obj) {
					mProgressDialog.dismiss();
					if (result && obj != null) {
						// On success the result is the card id. Visible claim buttons are
						// relabelled "查看" so the next tap reopens the code dialog, and mIsLing is
						// set for the caller.
						mLingCardId = (String) obj;
						if(mOneBtnTv.getVisibility() == View.VISIBLE){
							mOneBtnTv.setText("查看");
						}
						if(mLingHaoTv.getVisibility() == View.VISIBLE){
							mLingHaoTv.setText("查看");
						}
						mIsLing = true;
						ToastUtils.showToast(GiftDetailActivity.this,
								"抢号成功！号码已经复制到粘贴板，请尽快使用！");

						showLingHaoSucess(mLingCardId);
					} else if (!result && obj != null) {
						// Failures arrive as a JSON object; optInt and optString return 0 and ""
						// for absent keys. Any failure first clears the captcha picks when the
						// captcha dialog exists.
						JSONObject error = (JSONObject) obj;
						int code = error.optInt("code");
						String message = error.optString("message");
						int recommend = error.optInt("recommend");
						int share = error.optInt("share");
						int type = error.optInt("type");
						String url = error.optString("url");

						if (mPerDialog != null) {
							renewal();
						}
						switch (code) {
						case 14:// 积分不足
							showScordDialog();
							break;
						case 20:
							if (mPerDialog != null) {
								mPerDialog.dismiss();
							}
							ToastUtils.showToast(GiftDetailActivity.this,
									message);
							break;
						case 999:// 应用推荐或分享后领取
							if (mPerDialog != null) {
								mPerDialog.dismiss();
							}
							// A recommend flag takes precedence over share; with neither, a
							// non-empty message is shown as a toast.
							if(recommend == 1){
								showGoAppRecomOrNot(message);
							}else if(share == 1){
								showGreyBgOrNot(message);
							}else{
								if(!TextUtils.isEmpty(message)){
									ToastUtils
											.showToast(GiftDetailActivity.this, message);
								}
							}

							break;
						case 16:// 账号在其他设备登录
							if (mPerDialog != null) {
								mPerDialog.dismiss();
							}
							showDial();
							break;
						case 21:// 能量点不足
							showEnergyDialog();
							break;
						case 998:// 参与活动
							if (mPerDialog != null) {
								mPerDialog.dismiss();
							}
							if (type == 1) {//  为活动礼包
								showActOrNot(url);
							}
							break;
						case 1006:// 本地签名错误
							if (mPerDialog != null) {
								mPerDialog.dismiss();
							}
							getNewSign();
							break;
						// Unlisted codes toast the server message and load a new captcha if the
						// dialog exists; otherwise a second generic toast follows.
						default:
							ToastUtils.showToast(GiftDetailActivity.this,
									message);
							if (mPerDialog != null) {
								refreshText();
							} else {
								ToastUtils.showToast(GiftDetailActivity.this,
										"异常出错... ...");
							}
							break;
						}
					} else {
						// A failure with no body shows the generic server-error toast. Packs that
						// need a captcha also get a new image when the dialog exists.
						if (mGiftDetailBean != null) {
							if (mGiftDetailBean.getApp_captcha_protect() == 1) {
								if (mPerDialog != null) {
									refreshText();
								}
								ToastUtils
										.showToast(GiftDetailActivity.this,
												"服务器出现了一个问题，我们正在紧张地寻找答案");
							} else {
								ToastUtils
										.showToast(GiftDetailActivity.this,
												"服务器出现了一个问题，我们正在紧张地寻找答案");
							}
						} else {
							ToastUtils.showToast(GiftDetailActivity.this,
									"服务器出现了一个问题，我们正在紧张地寻找答案");
						}

					}
				}
			};
			GiftManager.getGift(this, user_id, mActivityId, captcha,
					LoginBean.class, listener);
		} else {
			if (mPerDialog != null) {
				mPerDialog.dismiss();
			}
			ToastUtils.showToast(this, "网络异常，请检查网络");
		}
	}
	private void getNewSign(){
		// Asks OperationManager for new key data. On success it starts DownloadUtils on the
		// returned key_32_url; a failure with a message shows that message.
		OperationManager.getSinaInfo(mContext, AppKeyBean.class,
				new OperationManager.OnResultListener() {

					@Override
					public void OnResult(boolean result, Object obj) {
						if(result && obj != null){
							AppKeyBean bean = (AppKeyBean)obj;
							DownloadUtils download = new DownloadUtils(bean.getKey_32_url());
							download.execute("");
						}else if(!result && obj != null){
							String msg = (String)obj;
							ToastUtils.showToast(mContext,msg);
						}
					}
				});
	}
	private void showGreyBgOrNot(String message) {

		if(mIsFirstLing){
			ToastUtils.showToast(mContext, "好东西不要独享哦！分享后即可领取该礼包！");
		}else{
			// The first share-required failure shows the share overlay, which the user hides by
			// tapping its grey background.
			mSharedGetBgView.setVisibility(View.VISIBLE);
			mIsFirstLing = true;
		}

	}

	private void renewal() {
		// Unlike refreshText, no new image is loaded here, so the empty captcha ignores taps until
		// the user taps the change link.
		booleanlogo = false;
		mCaptchaImg.setImageDrawable(null);
		mCaptchaImg1.setImageBitmap(null);
		mCaptchaImg2.setImageBitmap(null);
		mCaptchaImg3.setImageBitmap(null);
		mCaptchaImg4.setImageBitmap(null);
		logo = 1;
	}

	/**
	 * 账号登录
	 */
	private void showDial() {
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);
		dialog.setMessage("您的账号在其他设备登录,为了您的账户安全，请重新登录");
		dialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login screen is opened with REQUEST_CODE; its reply reaches the non-purchase
				// branch of onActivityResult.
				startActivityForResult(
						new Intent(GiftDetailActivity.this,
								LoginAndRegisterActivity.class), REQUEST_CODE);
				StartUtils.enterLoginAnim(GiftDetailActivity.this);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 积分不够
	 */
	private void showScordDialog() {
		// The captcha dialog is closed first so the points dialog is not stacked on it. The
		// earn-points button opens a help page in the default web view, and a toast repeats the
		// message.
		if (mPerDialog != null) {
			mPerDialog.dismiss();
		}
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);

		dialog.setMessage("您的积分不足");
		dialog.setPositiveButton("取    消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("赚积分", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartUtils
						.StartToDefWebview(
								GiftDetailActivity.this,
								"http://img.giftportal.example/templates/default/app/v204/help_score.html");
				dialog.dismiss();
			}
		});
		dialog.show();
		ToastUtils.showToast(this, "您的积分不足");
	}

	/**
	 * 能量 不足
	 */
	private void showEnergyDialog() {
		// The captcha dialog is closed first; the check-in button opens SignInActivity with the
		// title "签到".
		if (mPerDialog != null) {
			mPerDialog.dismiss();
		}
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);

		dialog.setMessage("您的能量点不足，签到可获得能量点");
		dialog.setPositiveButton("取    消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("去签到", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StartUtils.StartToWithTitle(GiftDetailActivity.this,
						GiftDetailActivity.this, SignInActivity.class, "签到");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showActOrNot(final String url) {

		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);
		dialog.setMessage("该礼包为活动礼包，点击相关活动页后领取");
		dialog.setPositiveButton1("取    消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("参加活动", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity URL from the claim error is opened in WebdiscuzzActivity.
				Intent intent = new Intent(GiftDetailActivity.this,
						WebdiscuzzActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showGoAppRecomOrNot(String message) {
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);
		dialog.setMessage(message);
		dialog.setPositiveButton("取    消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("确    定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The recommendation page receives this pack's id along with its title.
				StartUtils.StartToWithTitle(GiftDetailActivity.this,
						GiftDetailActivity.this, AppRecommendActivity.class, "应用推荐",
						mActivityId);
			}
		});
		dialog.show();
	}

	private void showLingHaoSucess(final String cardId) {
		// Closes the captcha dialog, then shows the code in mGiftInfoDialog, using the ad layout
		// when the bean has an ad picture.
		if (mPerDialog != null) {
			mPerDialog.dismiss();
		}

        if(mGiftDetailBean != null
                && !TextUtils.isEmpty(mGiftDetailBean.getAd_pic())){
            mGiftInfoDialog.setReceivingLayoutWithAd();
            mGiftInfoDialog.getPicImg().setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mGiftDetailBean.getAd_pic(),mGiftInfoDialog.getPicImg(), mPicOptions);
            mGiftInfoDialog.setAdImgClick(this);
        }else{
            mGiftInfoDialog.getPicImg().setVisibility(View.GONE);
            mGiftInfoDialog.setReceivingLayout();
        }

		mGiftInfoDialog.setTitle("领号成功");
		mGiftInfoDialog.setGiftCodeTextView(cardId, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showToast(GiftDetailActivity.this,
						"号码已经复制到粘贴板，请尽快使用！");
			}
		});// 领号
		// Both copy buttons, one per layout variant, copy the same code captured in this call's
		// cardId.
		mGiftInfoDialog.setCopyBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showToast(GiftDetailActivity.this,
						"号码已经复制到粘贴板，请尽快使用！");
				copyText(cardId);
			}
		});
		mGiftInfoDialog.setCopyBtnClickV2(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showToast(GiftDetailActivity.this,
						"号码已经复制到粘贴板，请尽快使用！");
				copyText(cardId);
			}
		});
		mGiftInfoDialog.setAccessClickCopyGame(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = mGiftInfoDialog.getAccessClickTaoTag().getText().toString();
				// A button labelled "下载游戏" opens the game's detail page; otherwise it launches the
				// installed game through mPackageName and mName.
				if(mGiftInfoDialog.getAccessClickCopyTag().getText().equals("下载游戏")){
					Intent intent =new Intent(mContext, NewGameDetailActivity.class);
					intent.putExtra("game_id", ""+mGiftDetailBean.getGame_id());
					startActivity(intent);
					mGiftInfoDialog.dismiss();
				}else{
					Intent launchIntent = new Intent();
					ComponentName componentName = new ComponentName(mPackageName,mName);
					launchIntent.setAction(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setComponent(componentName);
					startActivityForResult(launchIntent, 0);
					mGiftInfoDialog.dismiss();
					MobclickAgent.onEvent(mContext, "UM_EVENT_ENTERGAME");
				}
			}
		});

		if (mGiftInfoDialog.isShowing()) {
			mGiftInfoDialog.showReceiving();
		} else {
			mGiftInfoDialog.show();
			mGiftInfoDialog.showReceiving();
		}

		// Same package match as in showTaoDia, but it switches the copy layout, through
		// showCopyIncludeGame and the copy tag, instead of the recycled-code layout.
		mGameId = mGiftDetailBean.getGame_id();
		mGaPakList = (List<GamePackage>) LifeCycleManager.getInstance()
				.restoreObjectData(mContext, "localgamepacks");
		if(mGaPakList != null && mGaPakList.size() > 0) {
			for (int i = 0; i < mGaPakList.size(); i++) {
				if (mGameId.equals(mGaPakList.get(i).getGame_id())) {
					String packageName = mGaPakList.get(i).getPackage_name();
					for (int j = 0; j < mAllApps.size(); j++) {
						if (packageName.equals(mAllApps.get(j).activityInfo.packageName)) {
							mPackageName = mAllApps.get(j).activityInfo.packageName;
							mName = mAllApps.get(j).activityInfo.name;
							mGiftInfoDialog.showCopyIncludeGame();
							return;
						}
					}
					return;
				}
			}
		}

		if(!TextUtils.isEmpty(mGiftDetailBean.getAndroid_down_url())){
			mGiftInfoDialog.getAccessClickCopyTag().setText("下载游戏");
			mGiftInfoDialog.showCopyIncludeGame();
		}
	}
	

    @SuppressLint("NewApi")
	public void copyText(String text) {
        // Empty or null text is ignored. Otherwise the trimmed text goes to the content
        // ClipboardManager on API 11 and later, or the older text ClipboardManager before that;
        // failures are only logged.
        if (TextUtils.isEmpty(text)) return;
        try {
            String s = text.trim();
        	
            if (Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", s);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(s);
            }
		}catch (Exception e){
			e.printStackTrace();
			Log.v("HttpClient","copy error");
		}
    }

	@Override
	protected void loadData() {
		// The base class's reload action simply repeats the detail request.
		initData();
	}

	@Override
	protected void onLeftMgViewClick() {
		// Returns activity_id and isLing with result code -1, the value of Activity.RESULT_OK. A
		// parent detail page reads them in its onActivityResult to mark the row claimed.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("activity_id", mActivityId);
		bundle.putBoolean("isLing", mIsLing);
		intent.putExtras(bundle);
		setResult(-1, intent);
		finish();
		StartUtils.outActivityAnim(this);
	}

	public class GetShareGiftScoreReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context con, Intent intent) {
			String action = intent.getAction();
			// A share-reward broadcast shows its toast_msg in a dialog. A login-state change
			// reloads the page and lets showDiaOrNot act on the tap recorded in mClickTag.
			if (action.equals("com.ixdedex.share_gift_score")) {
				String toast_msg = intent.getStringExtra("toast_msg");
				Log.v("HttpClient",toast_msg);
				DialogUtils.showDialog(GiftDetailActivity.this,null,toast_msg,null);
			}else if(action.equals("com.ixdedex.action_login_state_changed")){
				initData();
				showDiaOrNot();
			}

		}

	}

	@Override
	protected void onRightMgViewClick() {
		// Sharing uses the pack name, base_info reduced from HTML to plain text, the share URL and
		// the logo, then slides the share panel in.
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		} else {
			shareType = 1;
			mActivityName = mGiftDetailBean.getActivity_name();
			ShareUtils.share(this, mGiftDetailBean.getActivity_name(), Html
							.fromHtml(mGiftDetailBean.getBase_info()).toString(),
					mGiftDetailBean.getShare_url(), mGiftDetailBean.getActivity_logo(), null, false);
			mShareTerraceLay.startAnimation(showAction);
			mShareLay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	/**
	 * gameIds is a "%"-separated list of reserved game ids. For example "12%34" matches game "34".
	 * The " " default from getLocalGameId matches no non-blank id.
	 */
	public boolean isPublish(String gameIds) {
		boolean found = false;
		String mGameId = mGiftDetailBean.getGame_id();
		if (mGameId != null) {
			String[] gameStr = gameIds.split("%");
			for (int i = 0; i < gameStr.length; i++) {
				if (gameStr[i].equals(mGameId)) {
					found = true;
					return true;
				}
			}
		}

		return found;
	}

	private String getLocalGameId() {
		SharedPreferences sharedPreferences = getSharedPreferences("publish",
				MODE_PRIVATE);
		// Reads the reserved game ids saved under gameid in the private publish preferences.
		String gameId = sharedPreferences.getString("gameid", " ");
		return gameId;

	}

	/**
	 * 按键捕捉
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back returns the same activity_id and isLing result as the title bar's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("activity_id", mActivityId);
			bundle.putBoolean("isLing", mIsLing);
			intent.putExtras(bundle);
			setResult(-1, intent);
			finish();
			StartUtils.outActivityAnim(this);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8195 is the PayActivity purchase. Result 12290 carries the paid card id and is
		// handled like a successful claim; 12289 shows a payment-failed toast.
		if(requestCode == 8195){
			if(resultCode == 12290){
				ReceiveGiftResultBean result = (ReceiveGiftResultBean)data.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_PAY_RESULT");
				mLingCardId = result.getResult().getCard_id();
				if (mOneBtnTv.getVisibility() == View.VISIBLE) {
					mOneBtnTv.setText("查看");
					mOneBtnTv.setBackgroundResource(R.drawable.activity_gift_detail_linghao_bg);
				}
				if (mLingHaoTv.getVisibility() == View.VISIBLE) {
					mLingHaoTv.setText("查看");
					mOneBtnTv.setBackgroundResource(R.drawable.activity_gift_detail_linghao_bg);
				}
				mIsLing = true;
				ToastUtils.showToast(GiftDetailActivity.this,
						"抢号成功！号码已经复制到粘贴板，请尽快使用！");
				showLingHaoSucess(mLingCardId);
			}else if(resultCode == 12289){
				ToastUtils.showToast(this,"支付失败，请重试!");
			}
		}else{
			// Other replies come from nested detail pages. When isLing is true, the related row
			// with the same activity id is set to flag "9" and the list is redrawn.
			if (data != null && data.getExtras() != null) {
				String activityId = data.getExtras().getString("activity_id");
				boolean isLing = data.getExtras().getBoolean("isLing");
				if (isLing) {// 加个判断，只有为true时才履行下面的操作
					for (int i = 0; i < mList.size(); i++) {
						String gId = mList.get(i).getActivity_id();
						if (gId != null) {
							if(gId.equals(activityId)){
								if (isLing) {
									mList.get(i).setActivity_flag("9");
									mAdapter.notifyDataSetChanged();
								}
								return;
							}
						}
					}
				}
			}
		}

	}
	
	/**
	 * After a login broadcast, reopens the code dialog only if the user had tapped claim or buy
	 * while logged out and the bean already has a card id.
	 */
	private void showDiaOrNot(){

		if (mOneBtnTv.getVisibility() == View.VISIBLE) {
			String btnName = mLingHaoTv.getText().toString();
			if (mClickTag == mLingTag) {
				if (btnName.equals("查看")) {
					if(!TextUtils.isEmpty(mGiftDetailBean.getCard_id())){
						showLingHaoSucess(mGiftDetailBean.getCard_id());
					}
				}
			} else if (mClickTag == mBuyTag) {
				if (btnName.equals("查看")) {
					if(!TextUtils.isEmpty(mGiftDetailBean.getCard_id())){
						showLingHaoSucess(mGiftDetailBean.getCard_id());
					}
				}
			}
		} else if (mLingHaoTv.getVisibility() == View.VISIBLE) {
			if (mClickTag == mLingTag) {
				if (mLingHaoTv.getText().toString().equals("查看")) {
					if(!TextUtils.isEmpty(mGiftDetailBean.getCard_id())){
						showLingHaoSucess(mGiftDetailBean.getCard_id());
					}
				}
			}
		}
		
		
	}
	
	/**
	 * 倒计时
	 */
	private void countDown(final TextView view) {
		// Captures the current Timer so this task cancels the one it runs on, even after mTimer is
		// replaced.
		final Timer timer = mTimer;
		timer.schedule(new TimerTask() {
			public void run() {
				// Each posted update reads mTime when it runs on the main thread, so the label can
				// already show the decremented value.
				mHandler.post(new Runnable() {
					public void run() {
						view.setText("换一组(" + mTime + ")");
						view.setEnabled(false);
						view.setBackgroundResource(R.drawable.base_btn11_bg);
					}
				});
				// Counts down once a second from 16. At 0 the button is re-enabled and restyled,
				// mTimer is replaced and mTime goes back to 16, and this Timer is cancelled.
				mTime--;
				if (mTime == 0) {
					mHandler.post(new Runnable() {
						public void run() {
							view.setText("换一组");
							view.setEnabled(true);
							mTimer = new Timer();
							mTime = 16;
							view.setBackgroundResource(R.drawable.base_btn6_bg);
						}
					});
					timer.cancel();

				}
			}
		}, 0, 1000);
	}

	@Override
	protected String getShareId() {
		return mActivityId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mTimer != null) {
			// A countdown still running when the page resumes is ended: the recorded button is
			// re-enabled, the Timer is cancelled and replaced, and mTime is reset to 16.
			if (mTime != 16 && mTime != 0) {
				if (mChangeNextBtn == ONE_BTN) {
					mGiftInfoDialog.mTaoGetAnotherGroupBtn.setText("换一组");
					mGiftInfoDialog.mTaoGetAnotherGroupBtn.setEnabled(true);
					mGiftInfoDialog.mTaoGetAnotherGroupBtn
							.setBackgroundResource(R.drawable.base_btn6_bg);
				} else if (mChangeNextBtn == TWO_BTN) {
					mGiftInfoDialog.mTaoGetAnotherGroupBtnGame.setText("换一组");
					mGiftInfoDialog.mTaoGetAnotherGroupBtnGame
							.setEnabled(true);
					mGiftInfoDialog.mTaoGetAnotherGroupBtnGame
							.setBackgroundResource(R.drawable.base_btn6_bg);
				}
				mTimer.cancel();
				mTimer = new Timer();
				mTime = 16;
			}
		}
	}
}
