/*
 * Full-screen pager over image URLs passed in through the intent, opening at a given index.
 * initData inflates one zoomable page per URL up front and starts loading each image. The inner
 * adapter only adds and removes those prebuilt pages. A single tap on any image closes the screen.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.L;
import com.jy.library.widget.imageviewtouch.ImageViewTouch;
import com.ixdedex.yoyo.generic.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends Activity implements android.view.View.OnClickListener {
	/**
	 * Intent extra keys: a String array of image URLs, and the int index of the page to open
	 * first.
	 */
	public final static String EXTRA_IMG_URLS = "extra_image_urls";
	public final static String EXTRA_POSITON = "extra_position";

	private String[] mImgUrls;
	private int currentPosition;
	private ViewPager mViewPager;
	private List<FrameLayout> mViewPagerViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageviewer);
		initData();
	}

	protected void initData() {
		// Both extras are required. getExtras() must be non-null, and a missing URL array fails at
		// mImgUrls.length below.
		currentPosition = this.getIntent().getExtras().getInt(EXTRA_POSITON);
		mImgUrls = this.getIntent().getExtras().getStringArray(EXTRA_IMG_URLS);
		mViewPager = (ViewPager) findViewById(R.id.activity_imgviewer_pager);
		mViewPagerViewList = new ArrayList<FrameLayout>();
		// Images are cached neither in memory nor on disc, and decode as ARGB_4444, which uses
		// half the bytes per pixel of ARGB_8888.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).showImageOnLoading(R.drawable.default_game_icon)
				.showImageForEmptyUri(R.drawable.default_game_icon).bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// Every page is created here, so memory grows with the number of URLs; an empty array
		// gives a pager with no pages.
		for (int i = 0; i < mImgUrls.length; i++) {
			FrameLayout layout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.widget_imageviwer_item, null);
			ImageViewTouch mImageView = (ImageViewTouch) layout.findViewById(R.id.imgviewer_item_picture);
			mImageView.setFitToScreen(true);
			L.d("mIntroImgs[i]:" + mImgUrls[i]);
			mImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

				@Override
				public void onSingleTap() {
					finish();
				}
			});
			// Each URL is requested with "?t=1" appended to it.
			ImageLoader.getInstance().displayImage(mImgUrls[i] + "?t=1", mImageView, mOptions);
			mViewPagerViewList.add(layout);
		}

		mViewPager.setAdapter(new ImagePageAdapter());
		// setCurrentItem comes after setAdapter so that the requested index has pages to select.
		mViewPager.setCurrentItem(currentPosition);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Left empty without calling super, so neither the activity nor its views save state across
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/** 页卡切换监听 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
		}

	}

	/**
	 * Pages are owned by mViewPagerViewList. The adapter never inflates anything: it attaches the
	 * stored view for a position and detaches it on destroy.
	 */
	public class ImagePageAdapter extends PagerAdapter {

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViewPagerViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewPagerViewList.get(position));
			return mViewPagerViewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself, so an identity comparison is enough to
			// match view and object.
			return view == object;
		}

	}
}
