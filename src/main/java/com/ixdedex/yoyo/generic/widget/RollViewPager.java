/*
 * Runs an auto-advancing image carousel whose items are URLs loaded into ImageViews. setImageRes,
 * and optionally setTextTitle, must come before start(), because the adapter and Task read the
 * stored image list. start() attaches the adapter once and posts Task after 5 seconds. Task moves
 * the index forward and sends a message, and the handler shows that page and calls start() again,
 * so the cycle repeats until callbacks are removed. Touch handling pauses the cycle and reports
 * short taps, and dispatchTouchEvent lets the parent take vertical drags.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;

import java.util.List;

public class RollViewPager extends ViewPager {
    private Context mContext;

    /**
     * Indexed by page position in onPageSelected, so it needs at least one dot per image.
     */
    private List<View> mDots;

    private MyOnTouchListener touchListener;

    private List<String> mImageLists;

    private List<String> mTitleLists;

    private TextView mTopNewsTitle;

    private Task mTask;

    private boolean mHasAdapter = false;

    /**
     * Index of the dot that is currently highlighted, so onPageSelected can reset it when another
     * page is chosen.
     */
    private int oldPosition = 0;

    /**
     * Shared by the page listener, Task and the tap handler. A tap reports this value, and Task
     * moves forward from it.
     */
    private int mCurrentPositon = 0;
    private int downX, downY;
    private boolean is_move;

    @Override
    protected void onDetachedFromWindow() {
        // Removes every pending Task and message so the loop does not keep calling setCurrentItem
        // after the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public interface onClickTouchListener {
        void onItemClickTouchListener(int position);
    }

    private onClickTouchListener listener;

    public void setOnItemClickTouchListener(onClickTouchListener listener) {
        this.listener = listener;
    }

    public RollViewPager(Context context) {
        super(context);

    }

    /**
     * Only this constructor sets the context, dots, Task and touch listener, all of which the
     * carousel uses.
     */
    public RollViewPager(Context context, List<View> Dots,
                         onClickTouchListener listener) {
        super(context);
        mContext = context;
        mDots = Dots;

        mTask = new Task();
        touchListener = new MyOnTouchListener();
        this.listener = listener;
    }

    /**
     * Titles are stored only when the list and view are non-null and the list is non-empty. The
     * first title is shown at once, and later titles are picked by page index.
     */
    public void setTextTitle(List<String> mTitleLists, TextView top_news_title) {

        if (mTitleLists != null && top_news_title != null) {
            if (mTitleLists.size() > 0) {
                this.mTitleLists = mTitleLists;
                this.mTopNewsTitle = top_news_title;
                top_news_title.setText(mTitleLists.get(0));
            }
        }

    }

    public void setImageRes(List<String> mImageLIsts) {
        if (mImageLIsts != null) {
            if (mImageLIsts.size() > 0) {
                this.mImageLists = mImageLIsts;
            }
        }
    }

    public void start() {
        // mHasAdapter keeps the adapter and page listener from being created again each time the
        // loop calls start().
        if (!mHasAdapter) {
            mHasAdapter = true;
            setAdapter(new RollViewPagerAdapter());
            setOnPageChangeListener(new MyOnPageChangeListener());
        }
        handler.postDelayed(mTask, 5000);// 间隔5秒发送
    }

    private class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Storing the selected page here means a manual swipe also changes where the next
            // auto-advance starts.
            mCurrentPositon = position;

            if (mTitleLists != null && mTitleLists.size() > 0
                    && mTopNewsTitle != null) {
                mTopNewsTitle.setText(mTitleLists.get(position));
            }
            if (mDots != null && mDots.size() > 0) {
                // The new dot is highlighted before the previous dot is reset, and oldPosition
                // then records the new index.
                mDots.get(position).setBackgroundResource(
                        R.mipmap.common_viewpager_selected);
                mDots.get(oldPosition).setBackgroundResource(
                        R.mipmap.common_viewpager_nomorl);
            }
            oldPosition = position;
        }
    }

    private class Task implements Runnable {

        @Override
        public void run() {
            // 当前页面+1
            mCurrentPositon = (mCurrentPositon + 1)
                    % mImageLists.size();
            Message message = Message.obtain();
            handler.sendMessage(message);
        }
    }

    /**
     * Task runs through postDelayed on this same handler, and the message it sends lands in
     * handleMessage, which changes the page and schedules the next Task.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setCurrentItem(mCurrentPositon);
            start();
        }

    };

    private class RollViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((RollViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView that carries the shared touch listener, so pausing
            // and tap detection apply only to touches on the images.
            ImageView iv = new ImageView(mContext);
            iv.setOnTouchListener(touchListener);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(mImageLists.get(position), iv);
            ((RollViewPager) container).addView(iv);
            return iv;
        }

        @Override
        public int getCount() {
            return mImageLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private class MyOnTouchListener implements OnTouchListener {
        private long downThreadTimeMillis;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Auto-roll pauses while a finger is down and resumes from start() on
                    // ACTION_UP or ACTION_CANCEL.
                    handler.removeCallbacksAndMessages(null); // 删除所有消息和回调
                    // Uses uptimeMillis, which does not count deep sleep, to time the gap until
                    // ACTION_UP.
                    downThreadTimeMillis = SystemClock.uptimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the delayed Task is removed here; ACTION_DOWN has already cleared
                    // messages as well.
                    handler.removeCallbacks(mTask);
                    break;
                case MotionEvent.ACTION_UP:
                    long currentThreadTimeMillis = SystemClock
                            .uptimeMillis();

                    // 限制点击间距
                    if (currentThreadTimeMillis - downThreadTimeMillis < 500) {
                        listener.onItemClickTouchListener(mCurrentPositon);
                    }
                    start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    start();
                    break;
                default:
                    break;
            }
            // Returning true consumes every event on the image, so the later ACTION_UP and
            // ACTION_CANCEL events reach this listener.
            return true;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Each gesture starts as horizontal, so the parent is blocked from intercepting
                // until a move shows otherwise.
                is_move = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是否是上下滑动
                int currentX = (int) ev.getX();
                int currentY = (int) ev.getY();
                int dx = Math.abs(currentX - downX);
                int dy = Math.abs(currentY - downY);

                // Compares movement from the down point on each axis. For example, dx 30 and dy 10
                // counts as horizontal and keeps the swipe in the pager, while a tie counts as
                // vertical.
                if (dx > dy) {
                    System.out.println("左右滑动");
                    is_move = false;
                } else {
                    System.out.println("上下滑动");
                    is_move = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // When the drag is vertical, the parent may intercept it to scroll; when it is horizontal,
        // the pager keeps the events.
        getParent().requestDisallowInterceptTouchEvent(!is_move);
        return super.dispatchTouchEvent(ev);
    }
}
