/*
 * Pages a list of full-screen ad images in a ViewPager and opens the matching target when one is
 * tapped. instantiateItem gives every image an id equal to its list index. The shared click
 * listener switches on that id, and for ids 1 to 3 it also compares the touch position
 * MainActivity.xDown with half of MainActivity.wmWidth to choose between the tapped entry and the
 * one before it. jumpTo then reads the chosen bean and passes its type, target id and URL to
 * JumpTypeUtils.SkipTo.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.DensityUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.MainActivity;
import com.ixdedex.yoyo.generic.bean.init.BaPingBean;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Description: ViewPager适配类
 */
public class BaPingVpAdapter extends PagerAdapter {
	/**
	 * Last target read by jumpTo; every click overwrites these fields.
	 */
	private int mType;
	private String mGameId;
	private String mActivityId;
	private String mUrl;
	private Context mContext;
	private Activity mActivity;
	private List<BaPingBean> mList;
	private final DisplayImageOptions mOptions;


	/**
	 * The activity is kept both as Context and as Activity because JumpTypeUtils.SkipTo is given
	 * both.
	 */
	public BaPingVpAdapter(Activity context, List<BaPingBean> list) {
		this.mContext = context;
		mActivity = context;
		this.mList = list;

		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.mipmap.baping_default)
				.showImageForEmptyUri(R.mipmap.baping_default)
				.cacheOnDisc(true)
				.setFillet(true)
				.setFilletRadius(28)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
			return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each call builds one view per list entry, with id equal to the entry's index, and adds only the view at position.
		// onClickListener switches on these ids. Only the view at position is returned.
		RoundedImageView[] imageView = new RoundedImageView[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			imageView[i] = new RoundedImageView(mContext);
			imageView[i].setId(i);
			imageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			imageView[i].setCornerRadius(25);
			// Every image is 250 by 355 dp, converted to pixels for the device density.
			LinearLayout.LayoutParams PARA = new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext,250), DensityUtil.dp2px(mContext,355));
			imageView[i].setLayoutParams(PARA);
			// A load starts for every entry on each call, not just for the one at position.
			ImageLoader.getInstance().displayImage(mList.get(i).getAd_pic(), imageView[i], mOptions);

			if (i == position) {
				((ViewPager) container).addView(imageView[i]);
			}
			imageView[i].setOnClickListener(onClickListener);
		}
		return imageView[position];
	}
	//其中移除子View的方法和上面的添加类似
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((ImageView)object);
	}


	private void jumpTo(BaPingBean bean) {
		mGameId = bean.getGame_id();
		mActivityId = bean.getActivity_id();
		mUrl = bean.getUrl();
		// type must be numeric, or parseInt throws NumberFormatException, which the click listener
		// catches. Type 1 passes the game id as the target id; any other type passes the activity
		// id.
		mType = Integer.parseInt(bean.getType());
		String mGiftId = "";
		if (mType == 1) {
			mGiftId = mGameId;
		} else {
			mGiftId = mActivityId;
		}
		JumpTypeUtils.SkipTo(mActivity, mContext, mType + "", mGiftId, "", mUrl);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
					case 0:
						// Id 0 opens the first entry only when xDown is 0, that is, when no touch
						// position is recorded.
						if (MainActivity.xDown == 0) {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD1");
							jumpTo(mList.get(0));
						}
						break;
					case 1:
						// A recorded touch in the left half opens the previous entry. With wmWidth
						// 1080 and xDown 300, 300 < 540, so entry 0 opens rather than entry 1.
						if (MainActivity.xDown != 0 && MainActivity.xDown < MainActivity.wmWidth / 2) {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD1");
							jumpTo(mList.get(0));
						} else {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD2");
							jumpTo(mList.get(1));
						}
						break;
					case 2:
						if (MainActivity.xDown != 0 && MainActivity.xDown < MainActivity.wmWidth / 2) {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD3");
							jumpTo(mList.get(1));
						} else {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD3");
							jumpTo(mList.get(2));
						}
						break;
					case 3:
						if (MainActivity.xDown != 0 && MainActivity.xDown < MainActivity.wmWidth / 2) {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD3");
							jumpTo(mList.get(2));
						} else {
							MobclickAgent.onEvent(mContext, "UM_EVENT_SCREEN_AD4");
							jumpTo(mList.get(3));
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// xDown is cleared after every click so the next tap does not reuse an old
				// position.
				MainActivity.xDown = 0;
			}
		}
	};
}
