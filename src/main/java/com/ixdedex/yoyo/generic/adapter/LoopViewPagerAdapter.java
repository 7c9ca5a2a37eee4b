/*
 * Supplies the banner pages of a ViewPager through BaseLoopPagerAdapter, one page per image URL
 * given to setList, while setBeanList supplies a separate list of entries that decide where a tap
 * leads. Each data change first syncs the row of indicator dots, then lets the base class refresh.
 * onPageItemSelected swaps the dot images and records mLastPosition, and onClick and onItemClicked
 * read that field to know which page is current. A tap passes the entry's type, id, title and url
 * to JumpTypeUtils.SkipTo and then logs an analytics event chosen by position and by the from
 * flag.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeViewPagerBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {
	/**
	 * Callback for onItemClicked, which hands it the current page index and the URL list.
	 */
	public interface OnClickListener {
		public abstract void OnItemClick(int position, List<String> list);
	}

	/**
	 * Image URLs, one per page; its size is both the page count and the number of dots built.
	 */
	private final List<String> mHeroes;
	/**
	 * Tap targets, indexed by the same position as mHeroes but filled by a separate call, so both
	 * lists need the same order for a tap to match the page shown.
	 */
	private final List<GiftHomeViewPagerBean.DataEntity> mList;
	private final ViewGroup mIndicators;
	private DisplayImageOptions mCarouselOptions;
	private Context mContext;
	/**
	 * Index of the page last reported as selected; set back to 0 whenever the dots are rebuilt,
	 * matching the first dot being drawn as selected.
	 */
	private int mLastPosition;
	/**
	 * 1 selects the gift-header event names in onClick; any other value selects the carousel-game
	 * names.
	 */
	private int from = 0;
	private Activity mActivity;

	public LoopViewPagerAdapter(Activity activity, Context cxt, ViewPager viewPager, ViewGroup viewGroup, int mfrom) {
		super(viewPager);
		this.mContext = cxt;
		this.mActivity = activity;
		this.mIndicators = viewGroup;
		this.mHeroes = new ArrayList<String>();
		this.mList = new ArrayList<GiftHomeViewPagerBean.DataEntity>();
		this.from = mfrom;
		// Banners are cached on disk but not in memory, and ARGB_4444 uses half the bytes per
		// pixel of ARGB_8888; the default icon shows while loading and for an empty URL.
		this.mCarouselOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_game_icon_big)
				.showImageForEmptyUri(R.drawable.default_game_icon_big)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
	}

	/**
	 * The contents are copied into the adapter's own list, so later changes to the caller's list
	 * do not reach the pages until setList is called again.
	 */
	public void setList(List<String> list) {
		mHeroes.clear();
		mHeroes.addAll(list);
		notifyDataSetChanged();
	}

	public void setBeanList(List<GiftHomeViewPagerBean.DataEntity> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	private void initIndicators() {
		// Dots are rebuilt only when their count differs from the URL count and there is more than
		// one page. Example: 4 URLs with no dots builds 4 dots; passing the same 4 URLs again
		// changes nothing and keeps mLastPosition. A single page gets no dots.
		if (mIndicators.getChildCount() != mHeroes.size() && mHeroes.size() > 1) {
			mIndicators.removeAllViews();
			mLastPosition = 0;
			Resources rs = mIndicators.getResources();
			// The 8 size is used for both the width and the height of a dot, and the 6 size for
			// the gap to its left.
			int width = rs.getDimensionPixelOffset(R.dimen.text_size_8);
			int height = rs.getDimensionPixelOffset(R.dimen.text_size_8);
			int left = rs.getDimensionPixelOffset(R.dimen.text_size_6);
			for (int i = 0, size = getPagerCount(); i < size; ++i) {
				ImageView mItemView = new ImageView(mIndicators.getContext());
				LinearLayout.LayoutParams mItemView_params = new LinearLayout.LayoutParams(width, height);
				mItemView_params.setMargins(left, 0, 0, 0);
				mItemView_params.gravity = Gravity.CENTER;
				mItemView.setLayoutParams(mItemView_params);
				Drawable drawable;
				if (i == 0) {
					drawable = rs.getDrawable(R.mipmap.common_viewpager_selected);
				} else {
					drawable = rs.getDrawable(R.mipmap.common_viewpager_nomorl);
				}
				mItemView.setImageDrawable(drawable);
				mIndicators.addView(mItemView);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Dots are synced before the base refresh so their count already matches the new URL list
		// when the pages are rebuilt.
		initIndicators();
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Navigation needs at least one entry, and mLastPosition must index into mList, which is
		// filled separately from the pages.
		if (mList != null && mList.size() > 0) {
			String type = mList.get(mLastPosition).getType();
			String game_id = mList.get(mLastPosition).getGame_id();
			String activity_id = mList.get(mLastPosition).getActivity_id();
			String url = mList.get(mLastPosition).getUrl();
			String activity_title = mList.get(mLastPosition).getTitle();
			// For type "1" with a game id, the game id is passed; otherwise the activity id is
			// passed.
			if (game_id != null && type.equals("1")) {
				JumpTypeUtils.SkipTo(mActivity, mContext, type, game_id,
						activity_title, url);
			} else {
				JumpTypeUtils.SkipTo(mActivity, mContext, type, activity_id,
						activity_title, url);
			}

		}

		// Only the first four positions log an event; position 4 and above log nothing. The event
		// is logged even when mList is empty.
		switch (mLastPosition) {
		case 0:
			if (from == 1) {
				MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_1");
			} else {
				MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_1");
			}
			break;
		case 1:
			if (from == 1) {
				MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_2");
			} else {
				MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_2");
			}
			break;
		case 2:
			if (from == 1) {
				MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_3");
			} else {
				MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_3");
			}
			break;
		case 3:
			if (from == 1) {
				MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_4");
			} else {
				MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_4");
			}
			break;
		}

	}

	@Override
	public int getPagerCount() {
		// The page count comes from the URL list, not from the entry list.
		return mHeroes.size();
	}

	@Override
	public String getItem(int position) {
		return mHeroes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled page view reuses the holder stored in its tag, so the layout is inflated only
		// for new views.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_viewpager, parent, false);
			holder = new ViewHolder();
			holder.ivBanner = (ImageView) convertView
					.findViewById(R.id.ivBanner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = mHeroes.get(position);
		ImageLoaderUtils.loadImg(url, holder.ivBanner, mCarouselOptions);
		return convertView;
	}

	@Override
	public void onPageItemSelected(int position) {
		int sdkVersion = Build.VERSION.SDK_INT;
		View lastDot = mIndicators.getChildAt(mLastPosition);
		View currentDot = mIndicators.getChildAt(position);
		// setActivated exists from API 11, so on older devices the dots keep the images they were
		// built with. The null checks cover positions with no dot, such as a single page, where no
		// dots are built.
		if (sdkVersion >= 11 && lastDot != null) {
			lastDot.setActivated(false);
			((ImageView) lastDot)
					.setImageDrawable(mIndicators.getResources().getDrawable(
							R.mipmap.common_viewpager_nomorl));
		}
		if (sdkVersion >= 11 && currentDot != null) {
			currentDot.setActivated(true);
			((ImageView) currentDot).setImageDrawable(mIndicators
					.getResources().getDrawable(
							R.mipmap.common_viewpager_selected));

		}
		// Recorded whatever the API level, so taps always act on the page now showing.
		mLastPosition = position;
	}

	public void onItemClicked(LoopViewPagerAdapter.OnClickListener listener) {
		// Hands over the adapter's own URL list rather than a copy, so the listener sees later
		// setList changes.
		listener.OnItemClick(mLastPosition, mHeroes);
	}

	public static class ViewHolder {
		ImageView ivBanner;
	}

}
