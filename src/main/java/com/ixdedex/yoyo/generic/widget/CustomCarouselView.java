/*
 * Shows an auto-scrolling image carousel inside a FrameLayout, built on a CustomGallery with a
 * bottom bar holding a caption and one dot per image. setData stores image URLs, rebuilds the dots
 * and starts a timer. The adapter reports Integer.MAX_VALUE items and wraps every position by
 * modulo, so the gallery seems endless. Each selection goes through itemSelectListener, which
 * moves the highlighted dot and updates the caption. The Runnable feeds mHandler every 4 seconds,
 * and the handler fakes a D-pad press to advance. Loaded images are also cached as 64x64
 * thumbnails per game id for getThumbBitmap, and destroy stops the timer.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.jy.library.util.DensityUtil;
import com.jy.library.widget.CustomGallery;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeViewPagerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCarouselView extends FrameLayout
{
    CustomGallery mGallery;

    /**
     * Child 0 is the caption text and dot i is child i+1, with view id i; the selection listener
     * relies on both.
     */
    LinearLayout mIndicatorLayout;

    TextView mIndicatorText;

    /**
     * Drawable resource ids for an unselected and a selected dot.
     */
    private int    indicatorNomalRes;

    private int    indicatorSelectRes;

    /**
     * Must be an Activity when no WindowManager is passed in, because init casts it to read the
     * display metrics.
     */
    private Context            context;

    private CarouselAdapter    mAdapter;

    /**
     * Index in mCarouselImgs of the dot currently highlighted, not a gallery position; it is read
     * back as child preSelImgIndex + 1.
     */
    private int preSelImgIndex = 0;

    /**
     * Image URLs; their count sets the number of dots and the modulo used for every gallery
     * position.
     */
    private List<String> mCarouselImgs = new ArrayList<String>();

    /**
     * Captions, shown only when there is exactly one per image.
     */
    private List<String> mCarouselTexts = new ArrayList<String>();

    /**
     * Game entries whose ids key the thumbnails cached in mThumbMap, matched to positions by
     * modulo over their own count.
     */
    private List<SmallGameItemBean.GameListBean> mCarousels = new ArrayList<SmallGameItemBean.GameListBean>();

    private List<GiftHomeViewPagerBean.DataEntity> mCarousele2 =new ArrayList<GiftHomeViewPagerBean.DataEntity>();
    private int                screenWidth;

    private float              heightScale  = 0.5f;

    /**
     * Maps a game id to a 64x64 compressed thumbnail; only the first completed load for each id is
     * stored.
     */
    private Map<String, byte[]> mThumbMap = new HashMap<String, byte[]>();

    /**
     * Placeholder thumbnail returned by getThumbBitmap for ids not yet cached.
     */
    private byte[] mDefaultThumb = null;

    private WindowManager mWindowManager = null;
    private boolean       isShowLine;

    public CustomCarouselView(Context context, int indicatorNomalRes, int indicatorSelectRes,
                              WindowManager mWindowManager)
    {
        super(context);
        this.context = context;
        this.mWindowManager = mWindowManager;
        this.indicatorNomalRes = indicatorNomalRes;
        this.indicatorSelectRes = indicatorSelectRes;
        init();
    }
    /**
     * isShowLine is set before init, because init decides from it whether to add the top and
     * bottom line strips.
     */
    public CustomCarouselView(Context context, int indicatorNomalRes, int indicatorSelectRes,boolean isShowline)
    {
        super(context);
        this.context = context;
        this.indicatorNomalRes = indicatorNomalRes;
        this.indicatorSelectRes = indicatorSelectRes;
        this.isShowLine =isShowline;
        init();
    }

    /**
     * Starts from the default dot drawables and height scale, then overrides each one the XML
     * layout supplies.
     */
    public CustomCarouselView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        indicatorNomalRes = R.drawable.carouselview_ic_focus;
        indicatorSelectRes = R.drawable.carouselview_ic_focus_select;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        // attribute indices: 0 normal indicator, 1 selected indicator, 2 height scale
        if (a.hasValue(0))
        {
            indicatorNomalRes = a.getResourceId(0,
                    R.drawable.carouselview_ic_focus);
        }
        if (a.hasValue(1))
        {
            indicatorSelectRes = a.getResourceId(1,
                    R.drawable.carouselview_ic_focus_select);
        }
        if (a.hasValue(2))
        {
            heightScale = a.getFloat(2, 0.5f);
        }
        // The TypedArray is recycled before init, as it is not needed after reading the three
        // attributes.
        a.recycle();
        init();
    }

    private void init()
    {
        DisplayMetrics dm = new DisplayMetrics();
        // A WindowManager from the caller takes precedence; otherwise the metrics come from the
        // Activity.
        if(null != mWindowManager)
        { 
            mWindowManager.getDefaultDisplay().getMetrics(dm);
        }
        else
        {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        screenWidth = dm.widthPixels;
        mGallery = new CustomGallery(context);
        LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mGallery.setLayoutParams(lp);
        mAdapter = new CarouselAdapter();
        mGallery.setAdapter(mAdapter);
        mGallery.setFocusable(true);
        mGallery.setOnItemSelectedListener(itemSelectListener);
        // Children are added in this order, so the indicator bar and the optional lines are drawn
        // over the gallery.
        addView(mGallery);

        mIndicatorLayout = new LinearLayout(context);
        LayoutParams lp1 = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.BOTTOM;
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

        // With isShowLine, the bottom line is added after this bar at the same BOTTOM gravity and
        // so is drawn over it.
        addView(mIndicatorLayout,lp1);
        if(isShowLine)
        {
            //线
            LayoutParams lp2 = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout  mTopLine =new LinearLayout(context);
            mTopLine.setOrientation(LinearLayout.HORIZONTAL);
            mTopLine.setBackgroundResource(R.mipmap.gift_line);
            lp2.gravity = Gravity.TOP;
            addView(mTopLine, lp2);
            LayoutParams lp3 = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout  mBottomLine =new LinearLayout(context);
            lp3.gravity = Gravity.BOTTOM;
            mBottomLine.setOrientation(LinearLayout.HORIZONTAL);
            mBottomLine.setBackgroundResource(R.mipmap.gift_line);
            addView(mBottomLine, lp3);
        }
        mIndicatorText = new TextView(context);
        // Zero width with weight 1 lets the caption take all space not used by the dots, which
        // pushes the dots to the right edge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dp2px(context, 10);
        mIndicatorText.setLayoutParams(params);
        mIndicatorText.setSingleLine(true);

        // The placeholder is decoded and compressed once here, so getThumbBitmap always has a
        // value to return.
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.placeholder);
        mDefaultThumb = ImgUtil.bmpToByteArray(Bitmap.createScaledBitmap(temp, 64, 64, true), true);
    }

    /**
     * 设置索引布局显示
     */
    public void setData(List<String> datas)
    {
        mCarouselImgs.clear();
        mCarouselImgs.addAll(datas);

        mAdapter.notifyDataSetChanged();

        initIndicatorContainer();
        // Removing pending callbacks first keeps repeated setData calls from stacking several
        // timers; the first advance comes after 3 seconds, then every 4 seconds.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 3000);
    }

    public void setData(List<SmallGameItemBean.GameListBean> games, List<String> datas, List<String> texts, int indexColor, int bgRes)
    {
        // Runs first, so dots and timer exist before games and captions are stored; the caption
        // text only appears on the next selection event.
        this.setData(datas);

        mCarousels.clear();
        mCarousels.addAll(games);

        mCarouselTexts.clear();
        mCarouselTexts.addAll(texts);
        mIndicatorLayout.setBackgroundResource(bgRes);
        mIndicatorText.setTextColor(indexColor);
    }
    /**
     * Same steps as the game overload, but stores gift entries in mCarousele2 instead of
     * mCarousels.
     */
    public void setDatas(List<GiftHomeViewPagerBean.DataEntity> games, List<String> datas, List<String> texts, int indexColor, int bgRes)
    {
        this.setData(datas);

        mCarousele2.clear();
        mCarousele2.addAll(games);

        mCarouselTexts.clear();
        mCarouselTexts.addAll(texts);
        mIndicatorLayout.setBackgroundResource(bgRes);
        mIndicatorText.setTextColor(indexColor);
    }

    /**
     * Rebuilds the bar from scratch: caption first, then one 27x27-pixel dot per image. Dot 0
     * starts selected and the last dot gets a 10dp right margin.
     */
    private void initIndicatorContainer()
    {
        mIndicatorLayout.removeAllViews();
        mIndicatorLayout.addView(mIndicatorText);
        for (int i = 0; i < mCarouselImgs.size(); i++)
        {
            ImageView localImageView = new ImageView(context);
            // The id equals the image index so the selection listener can find this dot with
            // findViewById.
            localImageView.setId(i);
            ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                    27, 27);
            localLayoutParams.gravity = Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT;

            if (i == mCarouselImgs.size() - 1)
            {
                localLayoutParams.rightMargin = DensityUtil.dp2px(context, 10);
            }

            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);

            if (i != 0)
            {
                localImageView.setImageResource(indicatorNomalRes);
            }
            else
            {
                localImageView.setImageResource(indicatorSelectRes);
            }
            mIndicatorLayout.addView(localImageView);

        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l)
    {
        mGallery.setOnItemClickListener(l);
    }

    /**
     * Maps a gallery position to an image index and moves the highlight. For example, with 3
     * images and position 7, realIndex is 1. The old dot is found at child preSelImgIndex + 1
     * because the caption sits at child 0. The new dot is found by its id.
     */
    AdapterView.OnItemSelectedListener itemSelectListener    = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex,
                                   long arg3)
        {
            // Skips the update while there are no images, which also avoids a modulo by zero.
            if (context != null && mCarouselImgs.size() > 0)
            {
                int realIndex = selIndex % mCarouselImgs.size();
                ImageView preSelImg = (ImageView) mIndicatorLayout.getChildAt(preSelImgIndex + 1);
                if (preSelImg != null)
                {

                    preSelImg.setImageDrawable(context.getResources().getDrawable(indicatorNomalRes));
                    ImageView curSelImg = (ImageView) mIndicatorLayout.findViewById(realIndex);
                    curSelImg.setImageDrawable(context.getResources().getDrawable(indicatorSelectRes));

                    if(mCarouselTexts.size() > 0 && mCarouselTexts.size() == mCarouselImgs.size())
                    {
                        mIndicatorText.setText(mCarouselTexts.get(realIndex));
                    }

                    // Recorded only after a successful swap, so the next call resets the right
                    // dot.
                    preSelImgIndex = realIndex;
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    };

    /**
     * Wraps a gallery position into the list; an empty list makes the modulo throw
     * ArithmeticException.
     */
    public String getItem(int position)
    {
        return mAdapter.getItem(position % mCarouselImgs.size());
    }

    public int getRealIndex(int selPosition)
    {
        // Returns -1 instead of dividing by zero when there are no images.
        return mCarouselImgs.size() != 0 ? selPosition % mCarouselImgs.size() : -1;
    }

    public boolean isEmpty()
    {
        return mCarouselImgs.isEmpty();
    }

    /**
     * Stops the self-rescheduling runnable; without this, the timer keeps posting to the handler.
     */
    public void destroy()
    {
        if (mHandler != null)
        {
            mHandler.removeCallbacks(runnable);
        }
    }

    public byte[] getThumbBitmap(String id)
    {
        return mThumbMap.containsKey(id) ? mThumbMap.get(id) : mDefaultThumb;
    }


    public class CarouselAdapter extends BaseAdapter
    {
        /**
         * Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel. The
         * default game icon shows while loading and for a null URL.
         */
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .showImageOnLoading(R.drawable.default_game_icon_big)
                .showImageForEmptyUri(R.drawable.default_game_icon_big)
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public int getCount()
        {
            // The gallery believes it has Integer.MAX_VALUE items, so scrolling practically never
            // hits an end; getView wraps each position back onto the list.
            return Integer.MAX_VALUE;
        }

        @Override
        public String getItem(int position)
        {
            // Indexes the list directly without wrapping, so callers must pass an index within the
            // list; the outer getItem wraps first.
            return mCarouselImgs.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A new ImageView and holder are created only when there is no recycled view;
            // otherwise the holder is taken from the tag.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                convertView = (View) imageView;
                viewHolder.imageView = (ImageView) convertView;
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String imgUrl = null;
            // With an empty list the URL stays null, and the loader shows its empty-URI image.
            if(mCarouselImgs.size() > 0)
            {
                imgUrl = mCarouselImgs.get(position % mCarouselImgs.size());
            }

            ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageView, mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Thumbnails are cached only when game entries exist; the position is wrapped
                    // by the game count, so games must be in the same order as the images.
                    if(mCarousels.size() > 0)
                    {
                        int realPosition = position % mCarousels.size();
                        // An id already cached is never overwritten, so later loads of the same
                        // image skip the scaling and compression.
                        if(!mThumbMap.containsKey(mCarousels.get(realPosition).getGameId()))
                        {
                            mThumbMap.put(mCarousels.get(realPosition).getGameId(),
                                    ImgUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 64, 64, true), true));
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

            return convertView;
        }

        class ViewHolder
        {
            ImageView imageView;
        }
    }

    /**
     * Message code the runnable sends to trigger one auto-advance step.
     */
    public final static int timerAnimation = 0x1;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    public final Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case timerAnimation:
                    // An advance is skipped while mGallery.isTouching() returns true, so the timer
                    // does not fight a user's drag.
                    if (mGallery != null && !mGallery.isTouching())
                    {
                        int index = mGallery
                                .getSelectedItemPosition();

                        // Steps backward only at the last reported position, which with
                        // Integer.MAX_VALUE items is reached only after very many advances.
                        if (index >= mGallery.getCount()
                                - 1)
                        {
                            // Simulates a D-pad press so the gallery scrolls one item with its own
                            // animation and fires the selection listener.
                            mGallery.onKeyDown(
                                    KeyEvent.KEYCODE_DPAD_LEFT,
                                    null);
                        }
                        else
                        {
                            mGallery.onKeyDown(
                                    KeyEvent.KEYCODE_DPAD_RIGHT,
                                    null);
                        }
                    }

                    break;
            }
        }

    };

    /**
     * Each run sends one advance message and posts itself again 4000 ms later; it stops only
     * through removeCallbacks in setData or destroy.
     */
    public Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            mHandler.sendEmptyMessage(timerAnimation);
            mHandler.postDelayed(this, 4000);
        }
    };
}
