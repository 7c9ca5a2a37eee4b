package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ConvenientBanner library (not served by a public registry): a paging banner
 * with page indicators, optional endless looping, timed auto-turning and item clicks.
 * With looping on, the pager holds LOOP_FACTOR copies of the data and starts in the middle, so
 * pager position p shows data item p % size.
 */
public class ConvenientBanner<T> extends RelativeLayout {

	static final int LOOP_FACTOR = 300;

	private final List<T> mDatas = new ArrayList<T>();
	private CBViewHolderCreator mHolderCreator;
	private final ViewPager mViewPager;
	private final LinearLayout mIndicatorLayout;
	private final List<ImageView> mIndicators = new ArrayList<ImageView>();
	private int[] mIndicatorRes;
	private boolean mCanLoop = true;
	private boolean mTurning;
	private long mTurningTime;
	private OnItemClickListener mOnItemClickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final BannerAdapter mAdapter = new BannerAdapter();

	private final Runnable mTurnTask = new Runnable() {
		@Override
		public void run() {
			if (!mTurning) {
				return;
			}
			int count = mAdapter.getCount();
			if (count > 1) {
				int next = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(next >= count ? 0 : next, next < count);
			}
			mHandler.postDelayed(this, mTurningTime);
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	/**
	 * XML attributes only reach RelativeLayout here; the ConvenientBanner library also reads its
	 * own canLoop attribute from them.
	 */
	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicators();
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorLayout = new LinearLayout(context);
		mIndicatorLayout.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
		lp.bottomMargin = margin;
		addView(mIndicatorLayout, lp);
	}

	/**
	 * Copies the given list, so later changes to the caller's list never show. The library keeps
	 * the caller's list and redraws it on notifyDataSetChanged, which this class lacks.
	 */
	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		mHolderCreator = holderCreator;
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(startPosition(), false);
		buildIndicators();
		return this;
	}

	/** res[0] marks the other pages, res[1] the page shown. */
	public ConvenientBanner setPageIndicator(int[] res) {
		mIndicatorRes = res;
		buildIndicators();
		return this;
	}

	public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
		return this;
	}

	public void setCanLoop(boolean canLoop) {
		if (mCanLoop == canLoop) {
			return;
		}
		int real = getCurrentItem();
		mCanLoop = canLoop;
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(startPosition() + Math.max(real, 0), false);
	}

	/** Turns to the next page every turningTime ms until stopTurning; a touch pauses it. */
	public ConvenientBanner startTurning(long turningTime) {
		mTurningTime = turningTime;
		mTurning = true;
		mHandler.removeCallbacks(mTurnTask);
		mHandler.postDelayed(mTurnTask, turningTime);
		return this;
	}

	public void stopTurning() {
		mTurning = false;
		mHandler.removeCallbacks(mTurnTask);
	}

	public boolean isTurning() {
		return mTurning;
	}

	/** Index into the data list of the page shown, or -1 with no pages. */
	public int getCurrentItem() {
		return toRealPosition(mViewPager.getCurrentItem(), mDatas.size());
	}

	static int toRealPosition(int pagerPosition, int size) {
		return size == 0 ? -1 : pagerPosition % size;
	}

	private int startPosition() {
		int count = mAdapter.getCount();
		if (count <= mDatas.size()) {
			return 0;
		}
		int middle = count / 2;
		return middle - middle % mDatas.size();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mTurning) {
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mTurnTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mTurnTask);
				mHandler.postDelayed(mTurnTask, mTurningTime);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTurning) {
			mHandler.removeCallbacks(mTurnTask);
			mHandler.postDelayed(mTurnTask, mTurningTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurnTask);
		super.onDetachedFromWindow();
	}

	private void buildIndicators() {
		mIndicatorLayout.removeAllViews();
		mIndicators.clear();
		if (mIndicatorRes == null || mIndicatorRes.length < 2) {
			return;
		}
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, 0, pad, 0);
			mIndicatorLayout.addView(dot);
			mIndicators.add(dot);
		}
		updateIndicators();
	}

	private void updateIndicators() {
		if (mIndicatorRes == null || mIndicatorRes.length < 2) {
			return;
		}
		int current = getCurrentItem();
		for (int i = 0; i < mIndicators.size(); i++) {
			mIndicators.get(i).setImageResource(i == current ? mIndicatorRes[1] : mIndicatorRes[0]);
		}
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int size = mDatas.size();
			return mCanLoop && size > 1 ? size * LOOP_FACTOR : size;
		}

		@Override
		@SuppressWarnings("unchecked")
		public Object instantiateItem(ViewGroup container, int position) {
			final int real = toRealPosition(position, mDatas.size());
			Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
			View view = holder.createView(getContext());
			holder.UpdateUI(getContext(), real, mDatas.get(real));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(real);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
