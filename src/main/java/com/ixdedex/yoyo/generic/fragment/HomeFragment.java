/*
 * Shows a web page under the same search top bar as the gift tab, with the WebViewFragment base
 * loading whatever addUrl returns. initSonData sets the search hint and the overlay icon state,
 * then routes taps on the search field and icon to onClick. setUrl replaces the default address,
 * but only for reads of addUrl made after it.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.MainActivity;
import com.ixdedex.yoyo.generic.activity.search.NewSearchActivity;
import com.ixdedex.yoyo.generic.bcl.WebViewFragment;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.umeng.analytics.MobclickAgent;

public class HomeFragment extends WebViewFragment implements View.OnClickListener{

	private String mUrl;

	@Override
	protected void initSonData() {
		showSearchTopBar();
		// An empty saved text leaves the hint untouched; otherwise it is shown after three spaces.
		String def_search_text = SharePreferenceUtil.getString(mContext, "def_search_text", "");
		if (!TextUtils.isEmpty(def_search_text)) {
			mSearchEdt.setHint("   " + def_search_text);
		}
		
		// The overlay icon state follows the same three cases as on the gift tab: shown, INVISIBLE
		// while the overlay is up, or GONE with no entries.
		if (YoYoApplication.mBaPis.size() > 0 && ((MainActivity)getActivity()).mViewPageLay.getVisibility() != View.VISIBLE) {  //如果bapi size > 0 且bapi窗不可见
			mSearchBaPiMgView.setVisibility(View.VISIBLE);
		} else if(YoYoApplication.mBaPis.size() > 0 && ((MainActivity)getActivity()).mViewPageLay.getVisibility() == View.VISIBLE){
			mSearchBaPiMgView.setVisibility(View.INVISIBLE);
		} else {
			mSearchBaPiMgView.setVisibility(View.GONE);
		}		
		mSearchEdt.setOnClickListener(this);
		mSearchBaPiMgView.setOnClickListener(this);
	}

	@Override
	protected String addUrl() {
		// A test address, when YoYoApplication flags one, wins over everything. Otherwise mUrl is
		// used, unless it is null or empty, in which case the built-in index address is returned.
		if (YoYoApplication.mTestIsExist)
			return YoYoApplication.mTestUrl[0];
		else {
			return TextUtils.isEmpty(mUrl) ? 
						"http://i.portal.example/appapi/appIndex" : 
						mUrl;
		}
	}
	 public void setUrl(String url) {
		this.mUrl = url;
	}
	@Override
	protected void onMarginRighMgViewClick() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_topbar_search_gift_edt:
			//统计新搜索页的点击次数.
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_NEW_SEARCH_CLICK_MAIN");
			Intent searchit = new Intent(mContext, NewSearchActivity.class);
			// The tag extra marks this launch as coming from the home page. The transition
			// animation is applied right after startActivity.
			searchit.putExtra("tag", "homeFragment");
			startActivity(searchit);
			StartUtils.enterActivityAnim(getActivity());
			break;
		case R.id.base_topbar_search_gift_baping_mgView:
			showBaPing();
			break;
		}

	}
	/**
	 * Works the same way as on the gift tab: an opaque layer, then on API 14 and up an animator
	 * pivoted on the center of mRightImg, and a plain opaque layer if that setup throws.
	 */
	private void showBaPing() {    //弹出巴屏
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
		
  	    // Hidden while the overlay is up, matching the INVISIBLE case in initSonData.
  	    mSearchBaPiMgView.setVisibility(View.INVISIBLE);
	}


}
