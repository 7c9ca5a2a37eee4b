/*
 * Shows an auto-scrolling image carousel: a CustomGallery fills the frame, and a strip along the
 * bottom holds an optional caption followed by one indicator dot per image. setData copies the URL
 * list, refreshes the adapter, rebuilds the strip and restarts a runnable that every 3000 ms posts
 * a message moving the gallery one item, unless the user is touching it. The adapter reports
 * Integer.MAX_VALUE items and maps each position onto the real list with modulo, so scrolling
 * seems endless. Each selection change swaps the dot images and the caption. destroy stops the
 * repeating runnable.
 */
package com.ixdedex.yoyo.generic.widget;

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
import com.jy.library.widget.CustomGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播组件
 */
public class CarouselView extends FrameLayout {
    /**
     * The message code that the handler treats as "advance one slide".
     */
    private static final int timerAnimation = 1;
    private List<String> mCarousels = new ArrayList<String>();
    /**
     * Captions are shown only when their count equals the image count.
     */
    private List<String> mCarouselTexts = new ArrayList<String>();
    CustomGallery mGallery;
    LinearLayout mIndicatorLayout;
    TextView mIndicatorText;
    private Context context;
    /**
     * The real (modulo) index of the highlighted dot. Its child index in mIndicatorLayout is one
     * higher, because the caption TextView is child 0.
     */
    private int preSelImgIndex = 0;
    private int screenWidth;
    private CarouselAdapter mAdapter;
    private int indicatorNomalRes = com.ixdedex.yoyo.generic.R.drawable.carouselview_ic_focus, indicatorSelectRes = com.ixdedex.yoyo.generic.R.drawable.carouselview_ic_focus_select;
    private float heightScale = 0.5f;
    /**
     * When non-null, init reads display metrics from this instead of casting the context to
     * Activity.
     */
    private WindowManager mWindowManager = null;


    /**
     * The context must be an Activity, because init gets the window manager from it.
     */
    public CarouselView(Context context, int indicatorNomalRes, int indicatorSelectRes) {
        super(context);
        this.context = context;
        this.indicatorNomalRes = indicatorNomalRes;
        this.indicatorSelectRes = indicatorSelectRes;
        init();
    }

    /**
     * Lets a context that is not an Activity be used, since init then reads the metrics from wm.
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

        // 属性下标: 0 普通指示图, 1 选中指示图, 2 高度比例
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        // Each attribute is applied only when present, so the field defaults stay otherwise. The
        // context must also be an Activity on this path.
        if (typedArray.hasValue(0))
            this.indicatorNomalRes = typedArray.getResourceId(0, com.ixdedex.yoyo.generic.R.drawable.carouselview_ic_focus);
        if (typedArray.hasValue(2))
            this.heightScale = typedArray.getFloat(2, 0.5f);
        if (typedArray.hasValue(1))
            this.indicatorSelectRes = typedArray.getResourceId(1, com.ixdedex.yoyo.generic.R.drawable.carouselview_ic_focus_select);
        typedArray.recycle();
        init();
    }

    /**
     * Every constructor calls this last, after mWindowManager has been assigned, because the
     * display lookup below depends on it.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        if (mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(dm);
        } else {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        screenWidth = dm.widthPixels;

        // The gallery is added first, so the indicator strip added after it draws on top at the
        // bottom edge.
        mGallery = new CustomGallery(context);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mGallery.setLayoutParams(lp);
        mAdapter = new CarouselAdapter();
        mGallery.setAdapter(mAdapter);
        mGallery.setFocusable(true);
        mGallery.setOnItemSelectedListener(itemSelectListener);
        this.addView(mGallery);

        mIndicatorLayout = new LinearLayout(context);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.BOTTOM;
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setBackgroundResource(com.ixdedex.yoyo.generic.R.drawable.carousel_text_default_bg);
        this.addView(mIndicatorLayout, lp1);

        // The caption view is only attached later by initIndicatorContainer. Zero width with
        // weight 1 lets it take all the width the dots leave free.
        mIndicatorText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dp2px(context, 10);
        mIndicatorText.setLayoutParams(params);
        mIndicatorText.setSingleLine(true);
    }

    /**
     * The list is copied, so later changes to the caller's list do not affect the carousel.
     * Removing the runnable before posting keeps a single 3000 ms timer however often setData is
     * called.
     */
    public void setData(List<String> carousels) {
        mCarousels.clear();
        mCarousels.addAll(carousels);
        mAdapter.notifyDataSetChanged();
        initIndicatorContainer();
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 3000);
    }

    /**
     * Captions are read at each selection change, so they appear from the next change onward, and
     * only when both lists have the same length.
     */
    public void setData(List<String> carousels, List<String> carouselsText, int textColor, int textBgResId) {

        setData(carousels);

        mCarouselTexts.clear();
        mCarouselTexts.addAll(carouselsText);
        mIndicatorText.setTextColor(textColor);
        mIndicatorLayout.setBackgroundResource(textBgResId);
    }


    /**
     * Rebuilds the strip: child 0 is the caption, then one dot per image whose view id equals its
     * image index, which onItemSelected uses to find it. Dots are 24×24 pixels with 5 px padding,
     * and only the last one gets a 10 dp right margin.
     */
    private void initIndicatorContainer() {
        mIndicatorLayout.removeAllViews();
        mIndicatorLayout.addView(mIndicatorText);
        for (int i = 0; i < mCarousels.size(); i++) {
            ImageView localImageView = new ImageView(context);
            localImageView.setId(i);
            ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(24, 24);
            localLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            if (i == mCarousels.size() - 1) {
                localLayoutParams.rightMargin = DensityUtil.dp2px(context, 10);
            }
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(indicatorNomalRes);
            mIndicatorLayout.addView(localImageView);
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

        mGallery.setOnItemClickListener(listener);

    }

    AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int selIndex, long arg3) {
            if (context != null && mCarousels.size() > 0) {
                // Folds the virtual gallery position onto the real list. For example, position 7
                // with 3 images is image 1.
                selIndex = selIndex % mCarousels.size();
                // Offset by one because child 0 is the caption.
                ImageView preSelImg = (ImageView) mIndicatorLayout.getChildAt(preSelImgIndex + 1);
                // The child is null when the strip has not been built yet or the old index lies
                // past a rebuilt, shorter strip; then nothing changes and preSelImgIndex is kept.
                if (preSelImg != null) {
                    preSelImg.setImageDrawable(context.getResources().getDrawable(indicatorNomalRes));
                    // Matches the ids 0..n-1 given to the dots in initIndicatorContainer.
                    ImageView curSelImg = (ImageView) mIndicatorLayout.findViewById(selIndex);
                    curSelImg.setImageDrawable(context.getResources().getDrawable(indicatorSelectRes));
                    if (mCarouselTexts.size() > 0 && mCarouselTexts.size() == mCarousels.size()) {
                        mIndicatorText.setText(mCarouselTexts.get(selIndex));
                    }
                    preSelImgIndex = selIndex;
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };


    /**
     * 获取Gallery位置对应的轮播数据
     *
     * @param position Gallery具体位置
     */
    public String getItem(int position) {
        // Maps a gallery position to its URL, in the same way getRealIndex maps it to an index.
        return mAdapter.getItem(position % mCarousels.size());
    }

    /**
     * Returns -1 when there is no data, otherwise the real index. For example, position 10 with 4
     * images gives 2.
     */
    public int getRealIndex(int position) {
        if (mCarousels.size() == 0) {
            return -1;
        }
        return position % mCarousels.size();
    }

    /**
     * 轮播数据是否为空
     */
    public boolean isEmpty() {
        return mCarousels.isEmpty();
    }


    public class CarouselAdapter extends BaseAdapter {

        private DisplayImageOptions mOptions;

        public CarouselAdapter() {
            // Images are cached on disc but not in memory and decoded as RGB_565 (two bytes per
            // pixel). The default icon shows while loading and whenever the URL is null.
            mOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                    .showImageOnLoading(com.ixdedex.yoyo.generic.R.drawable.default_game_icon_big)
                    .showImageForEmptyUri(com.ixdedex.yoyo.generic.R.drawable.default_game_icon_big)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        /**
         * Callers and getView reduce positions with modulo before touching mCarousels.
         */
        @Override
        public int getCount() {
            //便于轮播
            return Integer.MAX_VALUE;
        }

        @Override
        public String getItem(int position) {
            // Expects a real index, not a raw gallery position.
            return mCarousels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only new views are built here; recycled ones reuse the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = new ImageView(context);
                ((ImageView) convertView).setAdjustViewBounds(true);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                viewHolder.imageView = (ImageView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String imageUrl = null;
            // With no data imageUrl stays null, which the options above display as the default
            // icon.
            if (mCarousels.size() > 0) {
                imageUrl = mCarousels.get(position % mCarousels.size());
            }
            GRPSMediaSwitcher.displayImage(context, imageUrl, viewHolder.imageView, mOptions);


            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }

    }


    /**
     * 定时切换轮播图
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case timerAnimation:
                    if (mGallery != null) {
                        // While the user is touching, the step is skipped. The runnable still
                        // reschedules, so scrolling resumes on the next tick.
                        if (!mGallery.isTouching()) {
                            int position = mGallery.getSelectedItemPosition();
                            // At the last virtual position the gallery steps back instead of
                            // forward.
                            if (position >= mGallery.getCount() - 1) {
                                // A simulated D-pad key press moves the selection by one item,
                                // which animates the scroll and fires onItemSelected.
                                mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                            } else {
                                mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            }
                        }
                    }

                    break;
            }
        }
    };


    /**
     * Sends the advance message now and then reposts itself, so once started it repeats every 3000
     * ms until destroy removes it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(timerAnimation);
            mHandler.postDelayed(this, 3000);
        }
    };

    /**
     * Without this call the runnable keeps reposting itself through the handler after the view is
     * no longer shown.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
