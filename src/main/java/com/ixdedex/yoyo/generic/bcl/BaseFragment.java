/*
 * Base fragment that builds a shared frame holding a top bar, a content area and loading, reload,
 * empty and error overlays, then gives subclasses hooks for their own views, data loading and bar
 * clicks. onCreateView inflates the frame once, binds the bar and overlay views, then calls the
 * subclass initView(LayoutInflater). A subclass places its view with addToContentLayout before
 * calling any show* method, since those methods toggle mContentView. Each show* method with a body
 * leaves exactly one of content, loading, reload, empty or error visible. One click listener
 * routes bar and overlay taps to the hook methods, and reload and error taps call loadData.
 */
package com.ixdedex.yoyo.generic.bcl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.ToastUtils;

/**
 * Of IFragmentCallback, only onBackKeyDown is implemented here; resume, pause, destroy and
 * onPageSelected are left to concrete subclasses.
 */
public abstract class BaseFragment extends Fragment implements
		IFragmentCallback {

	/**
	 * root view
	 */
	protected FrameLayout mRootView;
	/**
	 * context object
	 */
	protected Context mContext;
	/**
	 * time of the last back key press
	 */
	private long mExitTime = 0;
	/**
	 * content layout
	 */
	protected FrameLayout mContentLayout;

	/**
	 * loading view when loading data
	 */
	private View mLoadingView;

	/**
	 * Overlay shown by showReloadView; tapping it calls loadData to retry.
	 */
	private View mReloadView;

	/**
	 * Overlay shown by showErrorView; tapping it also calls loadData.
	 */
	private View mErrorView;

	/**
	 * Overlay shown by showEmptyView; tapping it goes to onEmptyViewClick.
	 */
	private View mEmptyView;

	/**
	 * top bar
	 */
	protected RelativeLayout mTopbar;

	/**
	 * title bar
	 */
	private View mTitleBar;

	/**
	 * left button
	 */
	protected ImageView mLeftImg;
	
	/**
	 * margin right view
	 */
	protected ImageView mMarginRighMgView;

	/**
	 * Right bar button; tapping it goes to onRightBtnClick.
	 */
	protected ImageView mRightImg;
	
	/**
	 * MyFragment left img
	 */
	protected ImageView mMyFragmentLeftImg;
	
	/**
	 * MyFragment message img
	 */
	protected ImageView mFragmentMyMsgMgView;

	/**
	 * center text
	 */
	protected TextView mCenterText;
	
	/**
	 * top bar number text
	 */
	protected TextView mTopbarMunText;
	
	/**
	 * MyFragment message dot img
	 */
	protected ImageView mFragmentMyMesDotMgView;

	/**
	 * content view
	 */
	protected View mContentView;
	
	/**
	 * animation
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * animation img View
	 */
	private ImageView mLoadAnimationMgView;
	
	
	/**
	 * search EditText
	 */
	
	protected EditText mSearchEdt;
	
	/**
	 * search img
	 */
	
	public ImageView mSearchBaPiMgView;
	
	/**
	 * mGiftMgView img
	 */
	
	public ImageView mGiftMgView;


	

	/**
	 * On create view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept once built, so inflation, binding and the subclass initView run
		// only on the first call, and later calls return the same frame.
		if (mRootView == null) {
			mRootView = (FrameLayout) inflater.inflate(R.layout.activity_base,
					null);
			// The application context is kept rather than the activity.
			mContext = YoYoApplication.getInstance();
			// Base bindings must come first so that mContentLayout, the bar fields and
			// addToContentLayout are usable inside the subclass initView.
			initView(mRootView);
			initView(inflater);
		}
		return mRootView;
	}

	/**
	 * Initialize view
	 * 
	 * @param parent
	 */
	private void initView(View parent) {
		
		mTitleBar = parent.findViewById(R.id.base_title);
		
		mLeftImg = (ImageView) parent.findViewById(R.id.base_topbar_left_mgView);
		mMyFragmentLeftImg = (ImageView) parent.findViewById(R.id.base_topbar_myfragment_left_mgView);
		mFragmentMyMsgMgView = (ImageView) parent.findViewById(R.id.fragment_my_msg_mgView);
		mFragmentMyMesDotMgView = (ImageView) parent.findViewById(R.id.fragment_my_mes_dot_mgView);
		mRightImg = (ImageView) parent.findViewById(R.id.base_topbar_right_mgView);
		mMarginRighMgView = (ImageView) parent.findViewById(R.id.base_topbar_right_margin_mgView);
		mCenterText = (TextView) parent.findViewById(R.id.base_topbar_center_tv);
		mTopbarMunText = (TextView) parent.findViewById(R.id.topbar_mun_text);
		mSearchEdt = (EditText) parent.findViewById(R.id.base_topbar_search_gift_edt);
		mSearchBaPiMgView = (ImageView) parent.findViewById(R.id.base_topbar_search_gift_baping_mgView);
		mGiftMgView = ((ImageView) parent.findViewById(R.id.base_topbar_gift_mgview));
		
		mTopbar = (RelativeLayout) parent.findViewById(R.id.base_topbar_top_rl);
		
		mContentLayout = (FrameLayout) parent.findViewById(R.id.base_content_layout);

		mLoadingView = parent.findViewById(R.id.base_loading_view);
		mReloadView = parent.findViewById(R.id.base_reload_view);
		mEmptyView = parent.findViewById(R.id.base_empty_view);
		mErrorView = parent.findViewById(R.id.base_error_view);
		
		mLoadAnimationMgView= (ImageView)parent.findViewById(R.id.base_load_animation_mgView);
		
		/**
		 * set BackGround Resources
		 */
		if (YoYoApplication.mGlobalDarw == null) {
			// The drawable is loaded once and cached in a static field of the application, so
			// every BaseFragment shares one instance.
			YoYoApplication.mGlobalDarw=getResources().getDrawable(R.drawable.base_load_animation);
		}
		
		
		mLoadAnimationMgView.setBackground(YoYoApplication.mGlobalDarw);
		// The cast requires base_load_animation to be an animation-list; the animation is started
		// in showLoadingView and stopped by stopAnim.
		animationDrawable = (AnimationDrawable) mLoadAnimationMgView.getBackground();

		// One listener serves all these views and dispatches on the view id.
		mLeftImg.setOnClickListener(onClickListener);
		mMyFragmentLeftImg.setOnClickListener(onClickListener);
		mFragmentMyMsgMgView.setOnClickListener(onClickListener);
		mRightImg.setOnClickListener(onClickListener);
		mMarginRighMgView.setOnClickListener(onClickListener);
		mReloadView.setOnClickListener(onClickListener);
		mEmptyView.setOnClickListener(onClickListener);
		mErrorView.setOnClickListener(onClickListener);
	}

	/** 设置listEmpty的提示文本 */
	protected void setListEmptyTipText(String text) {
	}

	/**
	 * 隐藏顶部条
	 */
	protected void hideTopBar() {
		mTitleBar.setVisibility(View.GONE);
		// One full-size params object with a zero top margin is shared by the three overlays so
		// they fill the frame once the title bar is gone.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = 0;
		mReloadView.setLayoutParams(lp);
		mLoadingView.setLayoutParams(lp);
		mEmptyView.setLayoutParams(lp);
	}
	
	/**
	 * show search TopBar
	 */
	
	protected void showSearchTopBar() {
		// Swaps the bar's search image for the editable search field.
		mSearchEdt.setVisibility(View.VISIBLE);
		mSearchBaPiMgView.setVisibility(View.GONE);
	}

	/**
	 * Records the view as mContentView for the show* methods. Any existing params must be
	 * FrameLayout.LayoutParams or null, and hasTitle must not be null because it is unboxed.
	 */
	protected void addToContentLayout(View view, Boolean hasTitle) {
		mContentView = view;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
				.getLayoutParams();
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// The top margin pushes content below the bar: topbar_height when a title is shown,
		// otherwise the no_tilte dimension.
		if (hasTitle) {
			lp.topMargin = getActivity().getResources().getDimensionPixelSize(
					R.dimen.topbar_height);
		} else {
			lp.topMargin = getActivity().getResources().getDimensionPixelSize(
					R.dimen.no_tilte);
		}
		view.setLayoutParams(lp);
		// Index 0 puts the content first in child order, so later children of mContentLayout draw
		// over it.
		mContentLayout.addView(view, 0);
	}

	/**
	 * show content view
	 */
	protected void showContentView() {
		// Throws if called before addToContentLayout has set mContentView.
		mContentView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		
		/**
		 * stop animation
		 * **/
		stopAnim();
	}

	/**
	 * show loading view
	 */
	protected void showLoadingView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		/**
		 * start Animation
		 */
		if (animationDrawable !=null) {
			// The shared frame animation runs only while loading; the content and reload states
			// stop it through stopAnim.
			animationDrawable.start();
		}
	}
	
	
	
	/**
	 * stopAnim
	 */
	
	public void stopAnim() {
		if (animationDrawable !=null) {
		   animationDrawable.stop();
		}
	}

	/**
	 * if showing reload view
	 * 
	 * @return <code>true</code> if showing reload view; <code>false</code>
	 *         otherwise.
	 */
	protected boolean isShowingReloadView() {
		// True only while the reload overlay is the visible state.
		return mReloadView.getVisibility() == View.VISIBLE;
	}

	/**
	 * show reload view
	 */
	protected void showReloadView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.GONE);
		
		stopAnim();
	}

	/**
	 * 显示无数据界面
	 */
	protected void showEmptyView(String hint) {
	}

	/**
	 * 显示无数据界面
	 */
	protected void showEmptyView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
	}

	protected void showErrorView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Initialize subclass views
	 */
	protected abstract void initView(LayoutInflater inflater);

	/**
	 * load data
	 */
	protected abstract void loadData();

	/**
	 * left button clicked
	 */
	protected abstract void onLeftBtnClick();
	
	/**
	 * MyFragment left button clicked
	 */
	protected void onMyFragmentLeftBtnClick() {}
	
	/**
	 * MyFragment Right button clicked
	 */
	protected void onMyFragmentRightMsg() {}

	/**
	 * right button clicked
	 */
	protected abstract void onRightBtnClick();
	/**
	 * margin right view clicked
	 */
	protected abstract void onMarginRighMgViewClick();
	/**
	 * empty view clicked
	 */
	protected abstract void onEmptyViewClick();

	/**
	 * Click button listener
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Reload and error taps share one case and retry through loadData; ids not listed are
			// ignored.
			switch (view.getId()) {
			case R.id.base_topbar_left_mgView:
				onLeftBtnClick();
				break;
			case R.id.base_topbar_myfragment_left_mgView:
				onMyFragmentLeftBtnClick();
				break;
			case R.id.fragment_my_msg_mgView:
				onMyFragmentRightMsg();
				break;
			case R.id.base_topbar_right_mgView:
				onRightBtnClick();
				break;
			case  R.id.base_topbar_right_margin_mgView:
			    onMarginRighMgViewClick();
			    break;
			case R.id.base_empty_view:
				onEmptyViewClick();
				break;
			case R.id.base_reload_view:
			case R.id.base_error_view:
				loadData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * start an activity
	 * 
	 * @param targerClass
	 */
	protected void startActivity(Class targerClass) {
		// getActivity() must be non-null, so both helpers may only be called while the fragment is
		// attached.
		Intent intent = new Intent(getActivity(), targerClass);
		getActivity().startActivity(intent);
	}

	/**
	 * start an activity with bundle
	 * 
	 * @param targerClass
	 * @param bundle
	 */
	protected void startActivity(Class targerClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), targerClass);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		getActivity().startActivity(intent);
	}

	/**
	 * Press back twice within two seconds to exit
	 */
	@Override
	public void onBackKeyDown() {
		if (getActivity() != null) {

			// Example: a press at t=10000 shows the toast and stores 10000. A press at t=11500
			// differs by 1500, which is not over 2000, so the app exits. A press at t=12500
			// instead would show the toast again.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastUtils.showToast(getActivity(),  "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {

				if (getActivity() != null) {
					getActivity().finish();
				}

				// After the host activity is finished, the whole process is ended, not just the
				// activity.
				System.exit(0);
			}
		}
	}

}
