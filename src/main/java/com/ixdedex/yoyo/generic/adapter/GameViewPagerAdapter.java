/*
 * Feeds a looping ViewPager with banner images taken from a list of image URLs and keeps a row of
 * dot indicators in step with the selected page. setList replaces the URLs and calls
 * notifyDataSetChanged, which rebuilds the dots before the base class refreshes the pages. getView
 * fills each page with the image for its URL. onPageItemSelected swaps the dot drawables and
 * records the page position in mLastPosition. onClick reads the game bean at that same position
 * from the separately supplied bean list and starts GamePlayingActivity with it, so both lists are
 * read with the same page order.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.ixdedex.yoyo.generic.activity.discover.GamePlayingActivity;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class GameViewPagerAdapter extends BaseLoopPagerAdapter {

    private Context mContext;
    private DisplayImageOptions mCarouselOptions;

    private final List<String> mHeroes;
    /**
     * Game beans read by page position: onClick takes the entry at mLastPosition, so its order
     * follows the URL list passed to setList.
     */
    private final List<SmallGameItemBean.GameListBean> mList;

    /**
     * 上一个页下标
     */
    private int mLastPosition;

    /**
     * 位置指示器容器
     */
    private final ViewGroup mIndicators;


    public GameViewPagerAdapter(Context context, ViewPager viewPager, ViewGroup indicators) {
        super(viewPager);
        this.mContext = context;
        mIndicators = indicators;
        mHeroes = new ArrayList<>();
        mList = new ArrayList<SmallGameItemBean.GameListBean>();
        // Banner images skip the memory cache but are cached on disk, show the large default game
        // icon while loading or for an empty URI, and decode as ARGB_4444 bitmaps.
        mCarouselOptions =  new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.default_game_icon_big)
                .showImageForEmptyUri(R.drawable.default_game_icon_big)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    
    public void setList(List<String> heroes) {
        mHeroes.clear();
        mHeroes.addAll(heroes);
        // Keeps the stored index inside the new list, e.g. last page 4 with a new list of 3 URLs
        // resets to 0, so later indicator and bean lookups stay in range.
        if (mLastPosition >= mHeroes.size()) {
            mLastPosition = 0;
        }
        notifyDataSetChanged();
    }

    public void setBeanList(List<SmallGameItemBean.GameListBean> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * 初始化位置指示器
     */
    private void initIndicators() {
        // Dots are rebuilt only when their count differs from the page count, and only for two or
        // more pages, so a single banner gets no dots.
        if (mIndicators.getChildCount() != mHeroes.size()) {
            if (mHeroes.size()>1) {
                mIndicators.removeAllViews();
                Resources res = mIndicators.getResources();
                // Each dot is a square sized by the text_size_8 dimension, spaced by a left margin
                // of text_size_6.
                int size = res.getDimensionPixelOffset(R.dimen.text_size_8);
                int margin = res.getDimensionPixelOffset(R.dimen.text_size_6);
                for (int i = 0; i < getPagerCount(); ++i) {
                    ImageView indicator = new ImageView(mIndicators.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.setMargins(margin, 0, 0, 0);
                    lp.gravity = Gravity.CENTER;
                    indicator.setLayoutParams(lp);
                    Drawable d;
                    // The first dot starts selected because a freshly built pager shows page 0.
                    if (i == 0) {
                        d = res.getDrawable(R.mipmap.common_viewpager_selected);
                    } else {
                        d = res.getDrawable(R.mipmap.common_viewpager_nomorl);
                    }
                    indicator.setImageDrawable(d);
                    mIndicators.addView(indicator);
                }
            }
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // Indicators are rebuilt before the base refresh so the dot count already matches the new
        // page count when pages are redrawn.
        initIndicators();
        super.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The click opens the bean of the last selected page, not one derived from the clicked
        // view.
        if (mList!=null&&mList.size()>0){
            SmallGameItemBean.GameListBean bean = mList.get(mLastPosition);
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", bean);
            intent.setClass(mContext, GamePlayingActivity.class);
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getPagerCount() {
        return mHeroes.size();
    }

    @Override
    public String getItem(int position) {
        return mHeroes.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled page keeps its ViewHolder in the tag, so only a new view is inflated and
        // looked up.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewpager,
                    parent, false);
            holder = new ViewHolder();
            holder.ivBanner = (ImageView) view.findViewById(R.id.ivBanner);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String character = mHeroes.get(position);
        ImageLoaderUtils.loadImg(character,holder.ivBanner,mCarouselOptions);
        return view;
    }

    @Override
    public void onPageItemSelected(int position) {
        // Below Honeycomb the dots are left unchanged and only the position is recorded; otherwise
        // the old dot is deactivated and given the normal drawable, and the new one the selected
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mIndicators.getChildAt(mLastPosition).setActivated(false);
            mIndicators.getChildAt(position).setActivated(true);
            ((ImageView)mIndicators.getChildAt(mLastPosition)).setImageDrawable(mIndicators.getResources().getDrawable(R.mipmap.common_viewpager_nomorl));
            ((ImageView)mIndicators.getChildAt(position)).setImageDrawable(mIndicators.getResources().getDrawable(R.mipmap.common_viewpager_selected));
        }
        mLastPosition = position;
    }

    /**
     * Hands the caller's listener the current page position and the URL list, calling it at once.
     */
    public void onItemClicked(OnClickListener mOnClickListener) {
        mOnClickListener.OnItemClick(mLastPosition, mHeroes);
    }

    public static class ViewHolder {
        ImageView ivBanner;
    }

    /**
     * 自定义条目的回调
     */
    public interface OnClickListener {
        /**
         * 自定义视图的点击回调
         */
        void OnItemClick(int position, List<String> list);
    }

}
