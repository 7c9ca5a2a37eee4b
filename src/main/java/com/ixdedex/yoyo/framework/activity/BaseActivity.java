/*
 * Base screen for activities that share a top bar, a content frame and three status views
 * (loading, reload, empty), all inflated from one common layout. onCreate inflates that layout,
 * binds the shared views and their clicks, and then hands over to the subclass's initView. The
 * subclass puts its own view into the frame with addToContentLayout and switches between content
 * and status views with the show methods. Top bar clicks go to onLeftBtnClick or onRightBtnClick,
 * and a tap on the reload view runs loadData again. Analytics sessions follow onResume and
 * onPause.
 */
package com.ixdedex.yoyo.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.umeng.analytics.MobclickAgent;

/**
 * ClassName: BaseActivity
 * 带topbar的activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements GestureDetector.OnGestureListener {

	protected View mTopBar;

	protected Button mLeftBtn;

	protected Button mLeftBtn1;

	protected ImageView mLeftImg;

	protected Button mRightBtn;

	protected Button mRightBtn1;

	protected ImageView mRightImg;

	protected TextView mCenterText;

	/** topbar field end **/

	private View mLoadingView;

	private View mEmptyView;

	private View mReloadView;

	/**
	 * Content View 添加到 FrameLayout 变量mContentLayout中
	 */
	public FrameLayout mContentLayout;

	/**
	 * Set only by addToContentLayout; every show method changes its visibility, so it must be set
	 * before any of them is called.
	 */
	public View mContentView;

	public RelativeLayout mBaseTopbarRl;

	/**
	 * One listener for all shared views: the left image and both left buttons go to
	 * onLeftBtnClick, the right ones go to onRightBtnClick, the reload view reruns loadData and
	 * the empty view closes the activity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.base_topbar_left_img:
			case R.id.base_topbar_left_btn:
			case R.id.base_topbar_left_btn1:
				onLeftBtnClick();
				break;
			case R.id.base_topbar_right_img:
			case R.id.base_topbar_right_btn:
			case R.id.base_topbar_right_btn1:
				onRightBtnClick();
				break;
			case R.id.base_reload_view:
				loadData();
				break;
			case R.id.base_empty_view:
				finish();
				break;

			default:
				break;
			}
		}
	};


	/**
	 * Called once from onCreate after the shared views are bound, so subclasses can use the top
	 * bar fields here and should add their content view here.
	 */
	protected abstract void initView(LayoutInflater inflater);

	
	/**
	 * Also called each time the user taps the reload view, so it must be safe to run more than
	 * once.
	 */
	protected abstract void loadData();

	protected abstract void onLeftBtnClick();

	protected abstract void onRightBtnClick();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frame_activity_base);

		// Must run first, because the subclass initView that follows relies on these fields being
		// bound.
		initView();

		initView(LayoutInflater.from(this));

	}

	private void initView() {

		mTopBar = findViewById(R.id.base_top_bar);

		mLeftImg = (ImageView) findViewById(R.id.base_topbar_left_img);
		mLeftBtn = (Button) findViewById(R.id.base_topbar_left_btn);
		mLeftBtn1 = (Button) findViewById(R.id.base_topbar_left_btn1);

		mRightImg = (ImageView) findViewById(R.id.base_topbar_right_img);
		mRightBtn = (Button) findViewById(R.id.base_topbar_right_btn);
		mRightBtn1 = (Button) findViewById(R.id.base_topbar_right_btn1);
		mCenterText = (TextView) findViewById(R.id.base_topbar_center_text);
		mBaseTopbarRl = (RelativeLayout) findViewById(R.id.base_topbar_rl);

		mContentLayout = (FrameLayout) findViewById(R.id.base_content_layout);

		mLoadingView = findViewById(R.id.base_loading_view);

		mReloadView = findViewById(R.id.base_reload_view);

		mEmptyView = findViewById(R.id.base_empty_view);

		// All eight shared views use one listener, which routes each click by the view's id.
		mLeftImg.setOnClickListener(onClickListener);
		mRightImg.setOnClickListener(onClickListener);
		mLeftBtn.setOnClickListener(onClickListener);
		mLeftBtn1.setOnClickListener(onClickListener);
		mRightBtn.setOnClickListener(onClickListener);
		mRightBtn1.setOnClickListener(onClickListener);
		mReloadView.setOnClickListener(onClickListener);
		mEmptyView.setOnClickListener(onClickListener);
	}

	/**
	 * Records the view as mContentView so the show methods can toggle it, and then adds it to the
	 * frame.
	 */
	protected void addToContentLayout(View view) {
		mContentView = view;
		mContentLayout.addView(view);
	}

	protected void hideTopBar() {
		mTopBar.setVisibility(View.GONE);
		// Replaces the frame's layout params with full-size ones and a top margin of 0, so the
		// content fills the space the hidden bar used.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = 0;
		mContentLayout.setLayoutParams(lp);
	}

	/**
	 * Each of the four show methods makes exactly one of content, loading, reload and empty
	 * visible and hides the other three.
	 */
	protected void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	protected void showLoadingView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	protected void showReloadView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
	}

	protected void showEmptyView(String msg) {
		// A null or empty message keeps the text the empty view already shows.
		if (!TextUtils.isEmpty(msg)) {
			((TextView) mEmptyView.findViewById(R.id.frame_empty_text))
					.setText(msg);
		}
		showEmptyView();
	}

	protected void showEmptyView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	protected void startActivity(Class targerClass) {
		Intent intent = new Intent(this, targerClass);
		startActivity(intent);
	}

	protected void startActivity(Class targerClass, Bundle extras) {
		Intent intent = new Intent(this, targerClass);
		// A null bundle starts the activity with no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Override for OnGestureListener */

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The check's result is not used here, so a fling always returns false.
		if (isScrollingLeft(e1, e2)) {
		}
		return false;

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * True when the second event lies to the right of the first, for example x going from 100 to
	 * 300.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

}
