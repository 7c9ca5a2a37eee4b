/*
 * Builds a two-page tab screen under a search top bar. initView inflates the layout, fills a
 * ViewPager with a gift page and a game page, and wires two radio buttons to it. Tapping a radio
 * button moves the pager through TabClickListener, and swiping the pager rechecks the matching
 * button in onPageSelected, so the two stay in step. The search field opens the search screen. A
 * top-bar icon opens an overlay layer held by MainActivity, whose visibility this fragment reads
 * and sets directly, so the host activity must be a MainActivity.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.MainActivity;
import com.ixdedex.yoyo.generic.activity.search.NewSearchActivity;
import com.ixdedex.yoyo.generic.adapter.ViewPagerAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.fragment.gift.LeftGiftFragment;
import com.ixdedex.yoyo.generic.fragment.gift.RightGameFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private ViewPager mViewPager;
	private RadioButton mLeftRadioBtn,mRightRadioBtn;
	private List<BaseFragment> giftFragList = new ArrayList<BaseFragment>();
	/**
	 * Page indexes for the two tabs; they must match the order in which pages are added to
	 * giftFragList (0 is the gift page, 1 the game page).
	 */
	public final int GIFT_BUTTOM = 0;
	public final int GAME_BUTTOM = 1;
	@Override
	protected void onLeftBtnClick() {
		
	}


	@Override
	protected void onRightBtnClick() {
		
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	

	@Override
	protected void initView(LayoutInflater inflater) {
		showSearchTopBar();
		// A saved default search text becomes the hint, padded with three leading spaces; with
		// nothing saved the hint is left unchanged.
		String def_search_text = SharePreferenceUtil.getString(mContext, "def_search_text", "");
		if (!TextUtils.isEmpty(def_search_text)) {
			mSearchEdt.setHint("   " + def_search_text);
		}
		View view = inflater.inflate(R.layout.fragment_gift, null);
		mLeftRadioBtn = (RadioButton) view.findViewById(R.id.fragment_gift_left_radioBtn);
		mRightRadioBtn = (RadioButton) view.findViewById(R.id.fragment_gift_right_radioBtn);
		mViewPager = (ViewPager) view.findViewById(R.id.fragment_gift_vp);
		mLeftRadioBtn.setOnClickListener(new TabClickListener(GIFT_BUTTOM));
		mRightRadioBtn.setOnClickListener(new TabClickListener(GAME_BUTTOM));
		// The icon is VISIBLE when mBaPis has entries and the overlay is hidden. It is INVISIBLE,
		// keeping its space, when there are entries and the overlay is showing. It is GONE when
		// mBaPis is empty.
		if (YoYoApplication.mBaPis.size() > 0 && ((MainActivity)getActivity()).mViewPageLay.getVisibility() != View.VISIBLE) {  //如果bapi size > 0 且bapi窗不可见
			mSearchBaPiMgView.setVisibility(View.VISIBLE);
		} else if(YoYoApplication.mBaPis.size() > 0 && ((MainActivity)getActivity()).mViewPageLay.getVisibility() == View.VISIBLE){
			mSearchBaPiMgView.setVisibility(View.INVISIBLE);
		} else {
			mSearchBaPiMgView.setVisibility(View.GONE);
		}
		addToContentLayout(view, true);
		// Clearing first keeps the list at exactly two pages if initView runs again on the same
		// instance.
		giftFragList.clear();
		
		giftFragList.add(new LeftGiftFragment());
		giftFragList.add(new RightGameFragment());
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(),giftFragList));
		mViewPager.setOnPageChangeListener(this);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild either one.
		mViewPager.setOffscreenPageLimit(2);
		mSearchEdt.setOnClickListener(this);
		mSearchBaPiMgView.setOnClickListener(this);
	}


	@Override
	public void resume() {
		
	}


	@Override
	public void pause() {
	}

	@Override
	public void destroy() {
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		// Only positions 0 and 1 exist; any other value changes nothing.
		switch (arg0) {
		case 0:
			mLeftRadioBtn.setChecked(true);
			mRightRadioBtn.setChecked(false);
			break;
		case 1:
			mRightRadioBtn.setChecked(true);
			mLeftRadioBtn.setChecked(false);
			break;
		default:
			break;
		}
	}
	
	private class TabClickListener implements View.OnClickListener{
		private int index;

		/**
		 * The analytics events fire here, once per listener built in initView, not on each tap:
		 * one event for the gift tab and two for the game tab.
		 */
		public TabClickListener(int i) {
				index = i;
				if(i == GIFT_BUTTOM){
					MobclickAgent.onEvent(getActivity(), "UM_EVENT_HOT_GIFT_TAB");
				}else if(i == GAME_BUTTOM){
					MobclickAgent.onEvent(getActivity(), "UM_EVENT_GAMETAB");
					MobclickAgent.onEvent(getActivity(), "UM_EVENT_REC_GIFT_TAB");
				}
		}

		@Override
		public void onClick(View v) {
				// Passing false jumps straight to the page without the scroll animation;
				// onPageSelected then updates both radio buttons.
				mViewPager.setCurrentItem(index, false);
		}
		
	}


	@Override
	public void onPageSelected() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_topbar_search_gift_edt:
			//统计新搜索页的点击次数.
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_NEW_SEARCH_CLICK");
			startActivity(NewSearchActivity.class);
			break;
		case R.id.base_topbar_search_gift_baping_mgView:
			showBaPing();
			break;
		}

	}
	@Override	
	protected void onEmptyViewClick() {
	}

	@Override
	protected void onMarginRighMgViewClick() {
		
	}
	/**
	 * Shows the overlay fully opaque together with mChaImg. On API 14 and up it then plays the
	 * animator from R.animator.scalex, pivoted on the center of mRightImg; for example, left 300
	 * and width 40 give pivotX 320.
	 */
	private void showBaPing() {
		((MainActivity)getActivity()).mViewPageLay.setVisibility(View.VISIBLE);
		
		((MainActivity)getActivity()).mViewPageLay.getBackground().setAlpha(255);
		((MainActivity)getActivity()).mChaImg.setVisibility(View.VISIBLE);
		
		String SDK_VERSION = Build.VERSION.SDK;
		if (Integer.parseInt(SDK_VERSION) >= 14) {
			try {
	            int width,pivotX,height,pivotY;
	            width = mRightImg.getWidth();
	            pivotX=mRightImg.getLeft();
	            height = mRightImg.getHeight();
	            pivotY = mRightImg.getTop();
	            Animator alpha = AnimatorInflater.loadAnimator(getActivity(), R.animator.scalex   );
	            ((MainActivity)getActivity()).mViewPageLay.setPivotX(width/2+pivotX);
	            ((MainActivity)getActivity()).mViewPageLay.setPivotY(height/2+pivotY);
	            alpha.setTarget(((MainActivity)getActivity()).mViewPageLay);
	            alpha.start();
		       } catch (Exception e) {
		    	   e.printStackTrace();
		    	   ((MainActivity)getActivity()).mViewPageLay.getBackground().setAlpha(255);
		   		
		   		   ((MainActivity)getActivity()).mChaImg.setVisibility(View.VISIBLE);
		   		
		       }
		}
		
  	    // INVISIBLE matches the state initView chooses while the overlay is showing.
  	    mSearchBaPiMgView.setVisibility(View.INVISIBLE);
	}
	
}
