/*
 * mTurn moves the pager one page forward and schedules itself again until a check fails, so only
 * one chain should be pending. notifyDataSetChanged and scroll-state changes cancel that chain and
 * start it again. Views removed by destroyItem go to mRecycled and come back as convertView in
 * getView.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless, self-turning pager over getPagerCount() pages. With two or more pages the pager holds
 * LOOPS copies of them and starts in the middle, so it can be swiped both ways; pager position p
 * shows page p % getPagerCount(). Pages turn every TURN_DELAY ms until stop(), and not while the
 * user drags. A click on a page calls onClick; the caller registers this adapter as the pager's
 * OnPageChangeListener to have onPageItemSelected called with the page index.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * With 5 pages the pager holds 5000 positions, and notifyDataSetChanged starts it at 2500,
     * which shows page 0.
     */
    private static final int LOOPS = 1000;
    private static final long TURN_DELAY = 4000;

    private final ViewPager mViewPager;
    private final List<View> mRecycled = new ArrayList<View>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStopped;
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Stopping, dropping to one page, or giving the pager another adapter ends the chain,
            // because nothing is posted again.
            if (!mStopped && getPagerCount() > 1 && mViewPager.getAdapter() == BaseLoopPagerAdapter.this) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, TURN_DELAY);
            }
        }
    };

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /** Number of real pages. */
    public abstract int getPagerCount();

    public abstract String getItem(int position);

    /** The view of real page position; convertView is a page view no longer shown, or null. */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /** Called with the real page index when a page is selected. */
    public abstract void onPageItemSelected(int position);

    @Override
    public int getCount() {
        int count = getPagerCount();
        // With 0 or 1 page the count is not multiplied, so a single page neither loops nor turns.
        return count > 1 ? count * LOOPS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the most recently destroyed view, if there is one.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        View view = getView(position % getPagerCount(), convertView, container);
        view.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is rebuilt on a data change, as the real page behind a position may change. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on a change, which sends
        // those views through mRecycled.
        return POSITION_NONE;
    }

    /**
     * Also moves the pager to the first page of the middle copy and (re)starts the turning.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Cancels the pending turn before posting a new one, so no two chains run together.
        mHandler.removeCallbacks(mTurn);
        int count = getPagerCount();
        if (count > 1 && mViewPager.getAdapter() == this) {
            // Jumps without animation to the first page of the middle copy.
            mViewPager.setCurrentItem(count * (LOOPS / 2), false);
            if (!mStopped) {
                mHandler.postDelayed(mTurn, TURN_DELAY);
            }
        }
    }

    /** Stops the turning for good. */
    public void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mTurn);
    }

    @Override
    public void onPageSelected(int position) {
        int count = getPagerCount();
        if (count > 1) {
            // With one page or none, onPageItemSelected is never called from here.
            onPageItemSelected(position % count);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Every state change cancels the pending turn. Only the return to idle posts a new one, so
        // turning waits a full TURN_DELAY after the user lets go.
        mHandler.removeCallbacks(mTurn);
        if (state == ViewPager.SCROLL_STATE_IDLE && !mStopped && getPagerCount() > 1) {
            mHandler.postDelayed(mTurn, TURN_DELAY);
        }
    }
}
