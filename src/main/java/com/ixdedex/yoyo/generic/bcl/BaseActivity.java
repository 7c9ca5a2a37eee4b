/*
 * Screen base class that wraps every subclass in a shared shell: a top bar, a content frame, and
 * overlays for loading, reload, empty and error states. A subclass builds its content in
 * initView(inflater), adds it with addToContentLayout, then switches states with the show methods,
 * while reload and error taps call loadData again. Each activity also gets a bottom share panel
 * whose platform buttons start a share, send a score request and report results through
 * broadcasts. Activities register with the application, report resume and pause to analytics, and
 * relaunch the app from the splash screen when state is restored.
 */
package com.ixdedex.yoyo.generic.bcl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.SplashActivity;
import com.ixdedex.yoyo.generic.activity.discover.GamePlayingActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.common.ScoreManager;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

import org.egret.egretruntimelauncher.utils.LogUtil;

public abstract class BaseActivity extends FragmentActivity{
	protected Context mContext;
	protected DisplayImageOptions mOptions;	
	protected RelativeLayout mShareLay;
    protected LinearLayout mShareTerraceLay;
    /**
     * Static, so every instance uses one pair of share animations; each onCreate replaces both
     * through animation().
     */
    protected static Animation hideAction = null;
    protected static Animation showAction = null;
    protected static boolean menuShowed = false;
    protected RelativeLayout mShareSinaOn;
    protected View mSharedGetBgView;
    /**
     * Filled in onCreate as density-scaled pixels: at density 2.0 the gift distance is 334 and the
     * game distance is 204.
     */
    protected float mDistanceGift;
	protected float mDistanceGame;
	private FrameLayout mContentLayout;
	private View mTitleBar,mEmptyView,mReloadView,mLoadingView,mErrorView,mReloadViewGameDetail;
	protected View mSearchActivityTitle;
	private View mContentView;
	protected RelativeLayout mTopRl;
	protected ImageView mLeftMgView,mRighMgView,mMarginRighMgView,mRightMgView;
	protected TextView mCenterTv,mRightTv,mRight0Tv, mTopbarMunText;
	protected TextView mReloadTxt;
	protected Button mSkipBtn;
	protected TextView mLeftCancle;
	protected abstract void initView(LayoutInflater inflater);
	protected abstract void loadData();//加载数据，点击重新加载时也会调用
	protected abstract void onLeftMgViewClick();
	protected abstract void onRightMgViewClick();
	protected abstract void onMarginRighMgViewClick();
	private ImageView mLoadAnimationMgView;
	private AnimationDrawable animationDrawable;
	/**
	 * One listener serves every top bar and overlay view, routing by view id to the abstract click
	 * hooks, to closing, or to loadData.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.base_topbar_left_mgView:
				onLeftMgViewClick();
				break;
			case R.id.base_topbar_right_mgView:
				onRightMgViewClick();
				break;
			case R.id.base_topbar_right_margin_mgView:
				onMarginRighMgViewClick();
				break;
			// Tapping the empty view finishes the screen and runs the exit animation, the same
			// path the back key takes.
			case R.id.base_empty_view:
				finish();
				closeActivity();
				break;
			case R.id.base_reload_view:
			case R.id.base_error_view:
			case R.id.base_reload_view_gamedetail:
				loadData();
				break;
			}
		}
	};
	/**
	 * The order matters: the shell layout must be set before initView() binds its views, and those
	 * views must exist before the subclass's initView(inflater) calls addToContentLayout or sets
	 * titles.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// This holds the application instance rather than the activity, and it is the context
		// handed to the account lookup and score request.
		mContext=YoYoApplication.getInstance();
		initView();
		initView(LayoutInflater.from(this));
		mOptions=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.mipmap.placeholder)
		.showImageForEmptyUri(R.mipmap.placeholder)
		.cacheOnDisc(true)
		.setFillet(true)
		.setFilletRadius(28)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		// Both run after the subclass setup; the share buttons read hideAction only when clicked,
		// so animation() running second still supplies it in time.
		share();
		animation();
		YoYoApplication.getInstance().registerActivity(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		mDistanceGift = 167 * density;
		mDistanceGame = 102 * density;
	}
	/**
	 * Binds the shell views and hooks them to the shared click listener; the loading animation is
	 * taken from the background that was just set, so start and stop act on that drawable.
	 */
	private void initView() {
		mTitleBar=findViewById(R.id.base_title);
		mTopRl  = (RelativeLayout) findViewById(R.id.base_topbar_top_rl);
		mLeftMgView=(ImageView)findViewById(R.id.base_topbar_left_mgView);
		mLeftCancle = (TextView)findViewById(R.id.base_topbar_left_cancle);
		mRighMgView=(ImageView)findViewById(R.id.base_topbar_right_mgView);
		mSkipBtn = (Button)findViewById(R.id.base_topbar_skip_btn);
		mMarginRighMgView=(ImageView)findViewById(R.id.base_topbar_right_margin_mgView);
		mRightMgView = (ImageView)findViewById(R.id.base_topbar_gift_mgview);
		mTopbarMunText = (TextView)findViewById(R.id.topbar_mun_text);
		mCenterTv=(TextView)findViewById(R.id.base_topbar_center_tv);
		mRightTv=(TextView)findViewById(R.id.base_topbar_right_tv);
		mRight0Tv=(TextView)findViewById(R.id.base_topbar_rightTv);
		mContentLayout=(FrameLayout)findViewById(R.id.base_content_layout);
		mEmptyView=findViewById(R.id.base_empty_view);
		mReloadView=findViewById(R.id.base_reload_view);
		mReloadViewGameDetail = findViewById(R.id.base_reload_view_gamedetail);
		mLoadingView=findViewById(R.id.base_loading_view);
		mErrorView=findViewById(R.id.base_error_view);
		mSharedGetBgView = findViewById(R.id.activity_gift_detail_grey_bg_rl);
		mLoadAnimationMgView= (ImageView) findViewById(R.id.base_load_animation_mgView);
		mSearchActivityTitle = findViewById(R.id.base_search_title);
		mReloadTxt=(TextView)findViewById(R.id.include_reload_text);
		//全局共享的加载动画，只创建一次
		if(YoYoApplication.mGlobalDarw == null){
			YoYoApplication.mGlobalDarw = getResources().getDrawable(R.drawable.base_load_animation);
		}
		// Every activity uses the same global drawable as its loading background, created once
		// above.
		mLoadAnimationMgView.setBackground(YoYoApplication.mGlobalDarw);
		animationDrawable = (AnimationDrawable) mLoadAnimationMgView.getBackground();
		
		mLeftMgView.setOnClickListener(onClickListener);
		mRighMgView.setOnClickListener(onClickListener);
		mMarginRighMgView.setOnClickListener(onClickListener);
		mEmptyView.setOnClickListener(onClickListener);
		mReloadView.setOnClickListener(onClickListener);
		mReloadViewGameDetail.setOnClickListener(onClickListener);
		mErrorView.setOnClickListener(onClickListener);
	}
	/**
	 * Content fills the frame but is pushed down by the top bar height so it sits below the title
	 * bar, and it becomes the view the show methods toggle.
	 */
	protected void addToContentLayout(View view) {
		mContentView=view;
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)view.getLayoutParams();
		if (lp==null) {
			lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		lp.topMargin=getResources().getDimensionPixelSize(R.dimen.topbar_height);
		view.setLayoutParams(lp);
		// Index 0 places the content first in the FrameLayout, so the state overlays added in the
		// layout draw over it.
		mContentLayout.addView(view,0);
	}
	/**
	 * Here the content starts at the very top, under the title bar, whose background is made fully
	 * transparent so doAnimal can fade it in later.
	 */
	protected void addToContentLayoutTopMargin(View view) {
		mContentView=view;
		FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)view.getLayoutParams();
		if (lp==null) {
			lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		lp.topMargin=0;
		view.setLayoutParams(lp);
		mContentLayout.addView(view,0);
		// mutate() gives this background its own state, so the alpha change does not spread to
		// other users of the same drawable.
		mTitleBar.getBackground().mutate().setAlpha(0);
	}
	/**
	 * The percentage maps onto alpha 0 to 255, e.g. 0.5 gives (int) 127.5 = 127.
	 */
	protected void doAnimal(float percentage){
		int alp = (int) (255 * percentage);
		LogUtil.i("tag","zhixingle");
		mTitleBar.getBackground().mutate().setAlpha(alp);
	}
	/**
	 * Requires a prior addToContentLayout call, since mContentView is set only there.
	 */
	protected void showContentView(){
		mContentView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		mReloadViewGameDetail.setVisibility(View.GONE);
		stopAnim();
	}
	/**
	 * The frame animation runs only while the loading overlay is shown; the content, reload and
	 * error show methods stop it again.
	 */
	protected void showLoadingView(){
		mReloadViewGameDetail.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		if(animationDrawable!=null){
			animationDrawable.start();
		}
	}
	protected void showReloadView(){
		mReloadViewGameDetail.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.VISIBLE);//连接失败处理
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		stopAnim();
	}
	/**
	 * A second reload overlay; its click also runs loadData.
	 */
	protected void showReloadViewGameDetail() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mReloadViewGameDetail.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		stopAnim();
	}
	protected void showEmptyView(){
		mReloadViewGameDetail.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}
	protected void showErrorView(){
		mReloadViewGameDetail.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
	}
	protected void setCenterTitle(String str){
		mCenterTv.setText(str);
	}
	protected void startActivity(Class targerClass) {
		Intent intent = new Intent(this, targerClass);
		startActivity(intent);
	}
	/**
	 * A null bundle just starts the activity with no extras.
	 */
	protected void startActivity(Class targerClass, Bundle bundle) {
		Intent intent = new Intent(this, targerClass);
		if(bundle!= null){
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	/**
	 * Analytics session tracking pairs this call with the one in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void stopAnim(){
		if(animationDrawable!=null){
			animationDrawable.stop();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		YoYoApplication.getInstance().unregisterActivity(this);
	}
	/**
	 * The content frame gets fresh full-size params with no top margin, so it takes the space of
	 * the hidden bar.
	 */
	protected void hideTopBar(){
		mTitleBar.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin=0;
		mContentLayout.setLayoutParams(lp);
	}
	
	
	/**
	 * The share panel starts hidden; tapping the dimmed overlay or any button slides the platform
	 * row down and then hides the overlay.
	 */
	protected void share(){
		mShareLay = (RelativeLayout) findViewById(R.id.share_lay);
		mShareLay.setVisibility(View.GONE);
		mShareTerraceLay = (LinearLayout) findViewById(R.id.share_terrace_lay);
		mShareLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShareTerraceLay.startAnimation(hideAction);
				
				closeShareBg();
				
			}
		});
		TextView mShareWeiBoOn = (TextView)findViewById(R.id.share_weibo);
		mShareWeiBoOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShareBg();
				mShareTerraceLay.startAnimation(hideAction);
				// Weibo uses its own share action builder, and the other platforms share one
				// builder; each share also sends the score request right away, before the share
				// result is known.
				ShareUtils.getShareWeiboAction()
				.setPlatform(SHARE_MEDIA.SINA)
				.setCallback(mShareListener).share();
				sendRequestToServerShare();
			}
		});
		TextView mShareQqOn = (TextView)findViewById(R.id.share_qq_friend);
		mShareQqOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShareBg();
				mShareTerraceLay.startAnimation(hideAction);
				ShareUtils.getShareAction()
				.setPlatform(SHARE_MEDIA.QQ)
				.setCallback(mShareListener).share();
				sendRequestToServerShare();
			}
		});
		TextView mShareQzoneOn = (TextView)findViewById(R.id.share_qq_circle);
		mShareQzoneOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShareBg();
				mShareTerraceLay.startAnimation(hideAction);
				ShareUtils.getShareAction()
				.setPlatform(SHARE_MEDIA.QZONE)
				.setCallback(mShareListener).share();
				sendRequestToServerShare();
			}
		});
		TextView mShareWxcircle = (TextView)findViewById(R.id.share_weixin_circle);
		mShareWxcircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShareBg();
				mShareTerraceLay.startAnimation(hideAction);
				ShareUtils.getShareAction()
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(mShareListener).share();
				sendRequestToServerShare();
			}
		});
		TextView mShareWechat = (TextView)findViewById(R.id.share_weixin_friend);
		mShareWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShareBg();
				mShareTerraceLay.startAnimation(hideAction);
				ShareUtils.getShareAction()
				.setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(mShareListener).share();
				sendRequestToServerShare();
			}
		});
		// Cancel only closes the panel and starts no share.
		TextView mCancle = (TextView)findViewById(R.id.share_cancle);
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeShareBg();
				mShareTerraceLay.startAnimation(hideAction);
			}
		});
		
	}
	/**
	 * Both are vertical slides by the panel's own height: show moves from one height below up into
	 * place, hide moves back down, and fillAfter keeps the end position. Each runs 300 ms.
	 */
	public void animation(){
		showAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f, 
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(300);
		showAction.setFillAfter(true);
		hideAction = new TranslateAnimation(
			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f,
			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,1.0f);
		hideAction.setDuration(300);
		hideAction.setFillAfter(true);
		menuShowed = false;
	}
	/**
	 * The 300 ms delay matches hideAction's duration, so the overlay disappears only after the
	 * panel has slid out.
	 */
	public void closeShareBg(){
		mShareLay.postDelayed(new Runnable() {
			@Override
			public void run() {
				mShareLay.setVisibility(View.GONE);
			}
		}, 300);
	}
	/**
	 * On success, a score broadcast goes out only when ScoreManager.mChangeScore is non-empty;
	 * shareType 1 selects the gift action, 2 or 3 the game action, and the toast reports success
	 * in every case.
	 */
	UMShareListener mShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (!TextUtils.isEmpty(ScoreManager.mChangeScore )) {
				Intent intent = new Intent();
				// 分享礼包详情
				if (GiftDetailActivity.shareType == 1) {
					sendBroadcastAboutShare(intent, "com.ixdedex.share_gift_score");
				}
				// 分享资讯页游戏详情-------
				else if (GiftDetailActivity.shareType == 2) {
					sendBroadcastAboutShare(intent, "com.ixdedex.share_game_score");
				}
				// 分享游戏详情
				else if (GiftDetailActivity.shareType == 3) {
					sendBroadcastAboutShare(intent, "com.ixdedex.share_game_score");
				}
			}
			ToastUtils.showToast(BaseActivity.this, "分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			String eMsg = t.getMessage();
			switch (platform) {
			case QQ:
			case QZONE:
				ToastUtils.showToast(BaseActivity.this, "设备未安装QQ客户端");
				break;
			case WEIXIN:
			case WEIXIN_CIRCLE:
				ToastUtils.showToast(BaseActivity.this, "设备未安装微信客户端");
				break;
			default:
				ToastUtils.showToast(BaseActivity.this, "分享失败[" + eMsg + "] "+ eMsg);
				break;
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};
	//获取分享的礼包ID
	protected String getShareId(){
		// Subclasses override this to supply the id sent with the type 8 score request when
		// shareType is 1.
		return "";
	}
	// 分享获得积分后发送广播
	public void sendBroadcastAboutShare(Intent intent,String msg) {
		// The caller picks the action; the "toast_msg" extra carries the current score change text
		// for receivers.
		intent.setAction(msg);
		intent.putExtra("toast_msg", ScoreManager.mChangeScore);
		sendBroadcast(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK receives the result that the platform app returns to this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("HttpClient","onActivityResult");
	}
	
	//向后台发送请求获取分享的积分
	private void sendRequestToServerShare(){
		// The user id comes from the stored account; branches follow GiftDetailActivity.shareType,
		// and any value other than 1, 2 or 3 sends nothing.
		String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
		// 分享礼包
		if(GiftDetailActivity.shareType == 1){
			HashMap<String, String> eventParams = new HashMap<>();
			eventParams.put("gift_name",GiftDetailActivity.mActivityName);
			MobclickAgent.onEvent(this, "UM_EVENT_SHARE_GIFT",eventParams);
			ScoreManager.requestScore(this,mContext,userId,8,getShareId());
		}
		//分享资讯页游戏详情
		else if(GiftDetailActivity.shareType == 2){
			ScoreManager.requestScore(this,mContext,userId,4,NewGameDetailActivity.mGameId);
		}
		//分享游戏详情
		else if(GiftDetailActivity.shareType == 3){
			ScoreManager.requestScore(this,mContext,userId,4,GamePlayingActivity.game_id);
		}
	}
	//恢复状态时重启应用
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A SplashActivity launch is scheduled one second ahead, then the process exits, so a
		// restored activity is never shown and the app starts over from the splash screen.
		Intent intent = new Intent(YoYoApplication.getInstance().getApplicationContext(),SplashActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(YoYoApplication.getInstance().getApplicationContext(), 0,intent, 0);
		AlarmManager mgr = (AlarmManager) YoYoApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
		System.exit(-1);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes with the exit animation and returns true to consume the key; other
		// keys go to the default handling.
		boolean rs = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			closeActivity();
			rs = true;
		}else{
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
	public void closeActivity(){
		// Called right after finish() in both the empty view and back key paths.
		StartUtils.outActivityAnim(this);
	}
}
