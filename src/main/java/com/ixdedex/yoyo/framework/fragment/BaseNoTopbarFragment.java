/*
 * Gives a full-page variant of BaseFragment. After the base view is built the top bar is hidden,
 * and every content view added through addToContentLayout loses its top margin, so content and the
 * loading or empty pages fill the whole page. Empty-page clicks do nothing unless a subclass
 * overrides onEmptyViewClick.
 */
package com.ixdedex.yoyo.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ClassName: BaseNoTopbarFragment
 * 不含topbar的fragment：topbar隐藏，内容和加载/重新加载/空页面填满整个页面
 */
public abstract class BaseNoTopbarFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		hideTopBar();
		return view;
	}

	/**
	 * 内容view不留topbar的位置
	 */
	@Override
	protected void addToContentLayout(View view) {
		super.addToContentLayout(view);
		// The cast needs the view's layout params to be FrameLayout params once the base call has
		// added it. Setting them back makes the layout pick up the zero margin.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.topMargin = 0;
		view.setLayoutParams(lp);
	}

	/**
	 * 空页面点击：默认不处理
	 */
	@Override
	protected void onEmptyViewClick() {
	}
}
