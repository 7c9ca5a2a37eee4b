/*
 * Shows a swiping image banner with a strip along the bottom that holds a caption and one dot per
 * image. setData copies the URL list, refreshes the adapter, rebuilds the dots and restarts a
 * 3-second timer. Each timer tick sends a message whose handler steps the gallery by one item. The
 * adapter reports a near-endless count and maps every position back with a modulo, and the
 * selection listener uses the same modulo to move the highlighted dot and the caption. Call
 * destroy to stop the timer, which reposts itself.
 */
package com.jy.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.library.R;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.GRPSMediaSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 */
public class CarouselView extends FrameLayout {

	private static final int timerAnimation = 1;
	private List<String> mCarousels = new ArrayList<String>();
	private List<String> mCarouselTexts = new ArrayList<String>();
	private CarouselAdapter mAdapter;
	CustomGallery mGallery;
	LinearLayout mIndicatorLayout;
	TextView mIndicatorText;
	private int indicatorNomalRes;
	private int indicatorSelectRes;
	private float heightScale = 0.5f;
	/**
	 * Index of the dot highlighted last. Its view is child preSelImgIndex + 1 in mIndicatorLayout,
	 * because the caption TextView is child 0.
	 */
	private int preSelImgIndex = 0;
	private int screenWidth;

	private Context context;
	private WindowManager mWindowManager = null;

	/**
	 * Each timerAnimation message simulates a D-pad key press, which Gallery turns into a one-item
	 * scroll. The step is skipped while the gallery reports a touch.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case timerAnimation:
				if (mGallery != null && !mGallery.isTouching()) {
					int nowPos = mGallery.getSelectedItemPosition();
					int totalPos = mGallery.getCount();
					// getCount is Integer.MAX_VALUE, so this branch only runs at the very last
					// position, where a right step is impossible; there it steps left instead.
					if (nowPos >= (totalPos - 1)) {
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
					} else {
						mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					}
				}
				break;
			}
		}
	};

	/**
	 * The dot drawables come from the arguments. The screen size is read through the context,
	 * which must then be an Activity.
	 */
	public CarouselView(Context context, int indicatorNomalRes, int indicatorSelectRes) {
		super(context);
		this.context = context;
		this.indicatorNomalRes = indicatorNomalRes;
		this.indicatorSelectRes = indicatorSelectRes;
		init();
	}

	/**
	 * Reads the display metrics from the given WindowManager, so here the context need not be an
	 * Activity.
	 */
	public CarouselView(Context context, int indicatorNomalRes, int indicatorSelectRes, WindowManager wm) {
		super(context);
		this.context = context;
		this.mWindowManager = wm;
		this.indicatorNomalRes = indicatorNomalRes;
		this.indicatorSelectRes = indicatorSelectRes;
		init();
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
		this.indicatorNomalRes = ta.getResourceId(R.styleable.CarouselView_indicatorNomalDrawable,
				R.drawable.carouselview_ic_focus);
		this.indicatorSelectRes = ta.getResourceId(R.styleable.CarouselView_indicatorSelectDrawable,
				R.drawable.carouselview_ic_focus_select);
		if (ta.hasValue(R.styleable.CarouselView_heightScale)) {
			this.heightScale = ta.getFloat(R.styleable.CarouselView_heightScale, 0.5f);
		}
		ta.recycle();
		init();
	}

	/**
	 * Adds the children in stacking order: the gallery fills the frame first, then the indicator
	 * strip is laid on top and pinned to the bottom. The caption view is only created here; it
	 * joins the strip in initIndicatorContainer.
	 */
	private void init() {
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// Without a WindowManager the context is cast to Activity, so any other kind of Context
		// throws ClassCastException here.
		if (mWindowManager != null) {
			mWindowManager.getDefaultDisplay().getMetrics(dm);
		} else {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}

		this.screenWidth = dm.widthPixels;

		/* 1.创建图片轮播控件 */
		mGallery = new CustomGallery(this.context);
		mGallery.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mAdapter = new CarouselAdapter();
		mGallery.setAdapter(mAdapter);
		mGallery.setFocusable(true);
		mGallery.setOnItemSelectedListener(this.itemSelectListener);
		addView(mGallery);

		/* 2.创建指示器容器控件 */
		mIndicatorLayout = new LinearLayout(this.context);
		LayoutParams containerLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParam.gravity = Gravity.BOTTOM;
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		mIndicatorLayout.setBackgroundResource(R.drawable.carousel_text_default_bg);
		addView(mIndicatorLayout, containerLayoutParam);

		/* 3.创建指示器内的文字展示控件 */
		mIndicatorText = new TextView(this.context);
		// Width 0 with weight 1 lets the caption take all the space the fixed-size dots leave
		// over.
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		textViewParams.weight = 1;
		textViewParams.gravity = Gravity.CENTER_VERTICAL;
		textViewParams.leftMargin = DensityUtil.dp2px(this.context, 10f);
		mIndicatorText.setLayoutParams(textViewParams);
		mIndicatorText.setSingleLine(true);
	}

	/**
	 * Copies the items instead of keeping the caller's list. The runnable is removed before it is
	 * reposted, so repeated calls don't stack several 3-second chains that would each advance the
	 * gallery.
	 */
	public void setData(List<String> datas) {
		this.mCarousels.clear();
		this.mCarousels.addAll(datas);
		this.mAdapter.notifyDataSetChanged();
		this.initIndicatorContainer();
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 3000);
	}
	
	/**
	 * Captions appear only when texts has exactly as many entries as datas. The strip background
	 * and caption color are applied after setData has already rebuilt the dots.
	 */
	public void setData(List<String> datas, List<String> texts, int textColor, int resId) {
		this.setData(datas);
		this.mCarouselTexts.clear();
		this.mCarouselTexts.addAll(texts);
		mIndicatorLayout.setBackgroundResource(resId);
		mIndicatorText.setTextColor(textColor);

	}

	/**
	 * Rebuilds the strip as the caption followed by one 24x24-pixel dot per image. Dot i gets id i
	 * so that onItemSelected can find it with findViewById(i). Only the last dot gets the 10dp
	 * right margin.
	 */
	private void initIndicatorContainer() {
		mIndicatorLayout.removeAllViews();
		mIndicatorLayout.addView(mIndicatorText);

		for (int i = 0; i < mCarousels.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setId(i);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(24, 24);
			layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			if (i == mCarousels.size() - 1) {
				layoutParams.rightMargin = DensityUtil.dp2px(this.context, 10f);
			}
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(5, 5, 5, 5);
			imageView.setImageResource(this.indicatorNomalRes);
			mIndicatorLayout.addView(imageView);

		}
	}

	AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex, long arg3) {
			if (CarouselView.this.context != null && CarouselView.this.mCarousels.size() > 0) {
				// Folds the virtual position back onto a real image: with 3 images, position 7
				// gives dot 1.
				int i = selIndex % CarouselView.this.mCarousels.size();
				ImageView preSelImg = (ImageView) CarouselView.this.mIndicatorLayout.getChildAt(preSelImgIndex + 1);
				// When the strip has no dot at the old index, the whole update is skipped,
				// including the change to preSelImgIndex.
				if (preSelImg != null) {
					preSelImg.setImageDrawable(CarouselView.this.context.getResources().getDrawable(CarouselView.this.indicatorNomalRes));
					ImageView curSelImg = (ImageView) CarouselView.this.mIndicatorLayout.findViewById(i);
					curSelImg.setImageDrawable(CarouselView.this.context.getResources().getDrawable(CarouselView.this.indicatorSelectRes));
					if (CarouselView.this.mCarouselTexts.size() > 0 && CarouselView.this.mCarouselTexts.size() == CarouselView.this.mCarousels.size()) {
						CarouselView.this.mIndicatorText.setText(CarouselView.this.mCarouselTexts.get(i));
					}

					preSelImgIndex = i;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGallery.setOnItemClickListener(listener);
	}

	/**
	 * Images are cached on disc but not in memory and are decoded as RGB_565. A placeholder shows
	 * while an image loads and for an empty URI.
	 */
	public class CarouselAdapter extends BaseAdapter {

		private DisplayImageOptions mOptions;

		public CarouselAdapter() {
			this.mOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
					.showImageOnLoading(R.drawable.default_game_icon_big)
					.showImageForEmptyUri(R.drawable.default_game_icon_big).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public String getItem(int position) {
			// Uses the raw position with no modulo, so callers must pass a real index;
			// CarouselView.getItem does the folding first.
			return mCarousels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView imageView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Creates a full-size FIT_XY ImageView only when no recycled view is passed in, and
			// stores it in a ViewHolder tag so recycled views skip this setup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new ImageView(context);
				((ImageView) convertView).setAdjustViewBounds(true);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
				Gallery.LayoutParams layoutParam = new Gallery.LayoutParams(-1, -1);
				convertView.setLayoutParams(layoutParam);
				holder.imageView = (ImageView) convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With an empty list no modulo is taken and a null URL goes to displayImage.
			String carouselUrl = null;
			if (mCarousels.size() > 0) {
				carouselUrl = mCarousels.get(position % mCarousels.size());
			}
			GRPSMediaSwitcher.displayImage(context, carouselUrl, holder.imageView, mOptions);
			return convertView;
		}

	}

	/**
	 * Sends one step message and reposts itself every 3000 ms until setData or destroy removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(timerAnimation);
			mHandler.postDelayed(this, 3000);
		}
	};

	/**
	 * The list must not be empty here, because the modulo by zero throws ArithmeticException.
	 */
	public String getItem(int position) {
		return mAdapter.getItem(position % mCarousels.size());
	}

	public int getRealIndex(int currentItem) {
		// Returns -1 for an empty list instead of dividing by zero; with 5 images, item 12 maps to
		// 2.
		return mCarousels.size() != 0 ? currentItem % mCarousels.size() : -1;
	}

	public boolean isEmpty() {
		return mCarousels.isEmpty();
	}

	public void destroy() {
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
		}
	}
}
