/*
 * Base fragment that inflates a shared frame holding a top bar, a content area and loading, reload
 * and empty overlay views. It then hands control to the subclass through initView(LayoutInflater),
 * where the subclass can add its own view with addToContentLayout. The show methods switch which
 * of content, loading, reload and empty is visible. One click listener routes top-bar, reload and
 * empty-view clicks to abstract hooks. The back key opens an exit dialog that finishes the
 * activity and ends the process.
 */
package com.ixdedex.yoyo.framework.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.DialogUtils;

public abstract class BaseFragment extends Fragment implements
		IFragmentCallback {
	protected FrameLayout mRootView;
	protected FrameLayout mContentLayout;
	protected View mContentView;
	protected ImageView mLeftImg;
	protected ImageView mRightImg;
	protected Button mLeftBtn;
	protected Button mRightBtn;
	protected TextView mCenterText;
	protected RelativeLayout mTopbar;
	private View mLoadingView;
	private View mReloadView;
	private View mEmptyView;
	private TextView mListEmptyTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned root to the
		// container itself.
		mRootView = (FrameLayout) inflater.inflate(
				R.layout.frame_fragment_base, null);
		// The common views must be bound before the subclass hook runs, because addToContentLayout
		// and the show methods use these fields.
		initView(mRootView);
		initView(inflater);
		return mRootView;
	}

	/**
	 * 初始化通用View
	 * 
	 */
	private void initView(View parent) {
		mLeftImg = (ImageView) parent.findViewById(R.id.base_topbar_left_img);
		mRightImg = (ImageView) parent.findViewById(R.id.base_topbar_right_img);
		mLeftBtn = (Button) parent.findViewById(R.id.base_topbar_left_btn);
		mRightBtn = (Button) parent.findViewById(R.id.base_topbar_right_btn);
		mCenterText = (TextView) parent
				.findViewById(R.id.base_topbar_center_text);
		mTopbar = (RelativeLayout) parent.findViewById(R.id.base_topbar_rl);
		mContentLayout = (FrameLayout) parent
				.findViewById(R.id.base_content_layout);
		mLoadingView = parent.findViewById(R.id.base_loading_view);
		mReloadView = parent.findViewById(R.id.base_reload_view);
		mEmptyView = parent.findViewById(R.id.base_empty_view);
		mListEmptyTip = (TextView) parent.findViewById(R.id.base_list_empty_tip);

		// Left image and left button share one handler, as do the two right controls; see the
		// switch in onClickListener.
		mLeftImg.setOnClickListener(onClickListener);
		mRightImg.setOnClickListener(onClickListener);
		mLeftBtn.setOnClickListener(onClickListener);
		mRightBtn.setOnClickListener(onClickListener);
		mReloadView.setOnClickListener(onClickListener);
		mEmptyView.setOnClickListener(onClickListener);
	}

	protected void setListEmptyTipText(String text) {
		if (text != null) {
			mListEmptyTip.setText(text);
		}
	}

	protected void hideTopBar() {
		mTopbar.setVisibility(View.GONE);//需要设为GONE,立即生效
		// Reload, loading and list-empty-tip views get fresh match-parent params with a zero top
		// margin, replacing whatever params they had.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.topMargin = 0 ;
		mReloadView.setLayoutParams(lp);
		mLoadingView.setLayoutParams(lp);
		mListEmptyTip.setLayoutParams(lp);
	}

	/**
	 * 将子类内容view 加入到页面中
	 * 
	 * @param view
	 */
	protected void addToContentLayout(View view) {
		mContentView = view;

		// Existing params are reused, so a view that already has params must hold
		// FrameLayout.LayoutParams or this cast throws; a view without params gets match-parent.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
				.getLayoutParams();
		if (lp == null) {
			lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		// Needs an attached activity, because the margin is read from its resources.
		lp.topMargin = getActivity().getResources().getDimensionPixelSize(
				R.dimen.frame_activity_base_content_margin_top);
		view.setLayoutParams(lp);
		// Index 0 puts the content first in drawing order, beneath any other children of the
		// content layout.
		mContentLayout.addView(view, 0);
	}

	/**
	 * 显示内容view，并隐藏Loading View，重新加载VIew，空页面VIew
	 */
	protected void showContentView() {
		// Requires addToContentLayout to have run first, since mContentView is null until then.
		// Unlike loading and reload, this leaves the list-empty tip untouched.
		mContentView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	/**
	 * 显示正在加载View,内容View等不显示
	 */
	protected void showLoadingView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		mReloadView.setVisibility(View.GONE);
		mListEmptyTip.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}
	
	protected boolean isShowingReloadView() {
		return mReloadView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 显示网络重新加载View,内容View等不显示
	 */
	protected void showReloadView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.VISIBLE);
		mListEmptyTip.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}

	protected void showEmptyView(String msg){
		// A null or empty message keeps the text the empty view already shows.
		if(!TextUtils.isEmpty(msg)){
			TextView textview = (TextView)mEmptyView.findViewById(R.id.frame_empty_text);
			textview.setText(msg);
		}
		showEmptyView();
	}
	
	/**
	 * 显示没有数据tip，内容View等不显示
	 */
	protected void showEmptyView() {
		mContentView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mReloadView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * getActivity() must be non-null here; a detached fragment would fail on the call.
	 */
	protected void startActivity(Class targerClass) {
		Intent intent = new Intent(getActivity(), targerClass);
		getActivity().startActivity(intent);
	}

	protected void startActivity(Class targerClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), targerClass);
		if(bundle != null) {
			intent.putExtras(bundle);
		}
		getActivity().startActivity(intent);
	}

	/**
	 * Dispatches clicks by view id to the subclass hooks; ids not listed are ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.base_topbar_left_img:
			case R.id.base_topbar_left_btn:
				onLeftBtnClick();
				break;
			case R.id.base_topbar_right_img:
			case R.id.base_topbar_right_btn:
				onRightBtnClick();
				break;
			case R.id.base_reload_view:
				// Tapping the reload view retries through the subclass's loadData.
				loadData();
				break;
			case R.id.base_empty_view:
				onEmptyViewClick();
				break;
			}
		}
	};

	protected abstract void onLeftBtnClick();

	protected abstract void onRightBtnClick();

	protected abstract void onEmptyViewClick();

	protected abstract void loadData();

	/**
	 * Called from onCreateView once the common views are bound; the subclass builds its content
	 * here.
	 */
	protected abstract void initView(LayoutInflater inflater);

	@Override
	public void onBackKeyDown() {
		// Skipped when the fragment is detached, since the dialog needs an activity.
		if(getActivity() != null) {
			DialogUtils.showDialog(getActivity(), R.string.dialog_exit_title,
					R.string.dialog_exit_msg, new DialogUtils.IDialogCallBack() {
						
						@Override
						public void onConfirm(DialogInterface dialog) {
							// Checked again because confirmation happens later, when the fragment
							// may have been detached.
							if(getActivity() != null) {
								getActivity().finish();
							}
							// Terminates the whole process even after finishing the activity.
							System.exit(0);
						}
						
						@Override
						public void onCancel() {
						}
					});
		}
	}

}
