/*
 * Renders one row of the user's own comments: avatar, nickname, formatted time, floor number,
 * optional text and an optional three-column image grid. initHolderView inflates the row and
 * caches its child views and avatar options in fields, so it must run before bindData uses them.
 * Unlike the per-item avatar elsewhere, the avatar here comes from the locally stored profile
 * image URL, so every row shows the same picture. Images are handed to CommentsItemImageAdapter,
 * whose element type matches ActivityCenterMyCommentBean's image beans.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterMyCommentBean;
import com.ixdedex.yoyo.generic.common.DateUtils;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.widget.CircleImageView;

import java.util.List;

public class CommentsMyHolder extends BaseHolder<ActivityCenterMyCommentBean.CommentsBean.ItemsBean>{
    private DisplayImageOptions mOptions;
    private CircleImageView mItemActivityCenterCommentsImg;
    private TextView mItemActivityCenterCommentsName;
    private TextView mItemActivityCenterCommentsTime;
    private TextView mItemActivityCenterCommentsNum;
    private TextView mItemActivityCenterCommentContent;
    private LinearLayout mItemActivityCenterCommentLlRecImg;


    @Override
    protected View initHolderView() {
        // Avatar placeholder shown while loading or for an empty URI. Memory and disk caching are
        // on, and bitmaps use 2-byte ARGB_4444 pixels.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.user_header_icon) //设置在加载时候的图片
                .showImageForEmptyUri(R.mipmap.user_header_icon) //设置uri为空或错误的时候
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(0.0f)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        // Inflated with the application context and a null parent, so the root's XML layout params
        // are not applied here.
        View view = View.inflate(YoYoApplication.getInstance(), R.layout.item_activity_center_comments, null);
        mItemActivityCenterCommentsImg = (CircleImageView) view.findViewById(R.id.item_activity_center_comments_img);
        mItemActivityCenterCommentsName = (TextView)view.findViewById(R.id.item_activity_center_comments_name);
        mItemActivityCenterCommentsTime = (TextView)view.findViewById(R.id.item_activity_center_comments_time);
        mItemActivityCenterCommentsNum = (TextView)view.findViewById(R.id.item_activity_center_comments_num);
        mItemActivityCenterCommentContent = (TextView)view.findViewById(R.id.item_activity_center_comment_content);
        mItemActivityCenterCommentLlRecImg = (LinearLayout) view.findViewById(R.id.item_activity_center_comment_ll_rcyimg);
        return view;
    }

    @Override
    public void bindData(ActivityCenterMyCommentBean.CommentsBean.ItemsBean itemsBean) {
        // Reads the stored profile image URL, falling back to "1" when none is stored. The same
        // value is used for every row, regardless of the item.
        String profile_image_url = SharePreferenceUtil.getString(YoYoApplication.getInstance(), "profile_image_url", "1");
        ImageLoaderUtils.loadImg(profile_image_url, mItemActivityCenterCommentsImg, mOptions);
        mItemActivityCenterCommentsName.setText(itemsBean.getNickname());
        // comment_time must be a decimal integer string, passed to DateUtils as milliseconds. Null
        // or non-numeric text throws NumberFormatException.
        mItemActivityCenterCommentsTime.setText(DateUtils.millis2Dataheng(Long.parseLong(itemsBean.getComment_time())));
        // Floor number plus suffix, e.g. 12 becomes "12楼".
        mItemActivityCenterCommentsNum.setText(itemsBean.getFloor_num()+"楼");
        String content = itemsBean.getContent();
        // Hidden by default and shown only for non-empty content. This keeps reused rows from
        // showing stale text and avoids a blank line for null or "".
        mItemActivityCenterCommentContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content)){
            mItemActivityCenterCommentContent.setVisibility(View.VISIBLE);
            mItemActivityCenterCommentContent.setText(content);
        }

        // Removes the grid from any earlier bind. Otherwise a reused row would accumulate one
        // RecyclerView per bind.
        mItemActivityCenterCommentLlRecImg.removeAllViews();

        // getImages() must be non-null, or this throws NullPointerException.
        if (itemsBean.getImages().size()>0){
            //有返回图片的时候
            mItemActivityCenterCommentLlRecImg.setVisibility(View.VISIBLE);
            RecyclerView commentsRecyc = new RecyclerView(YoYoApplication.getInstance());
            // Width fills the container, unlike the wrap-content grid in the all-comments row.
            // Height follows the rows.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            commentsRecyc.setLayoutParams(params);

            mItemActivityCenterCommentLlRecImg.addView(commentsRecyc);

            // Three columns per row. For example, 4 images lay out as 3 then 1. Auto-measure lets
            // the grid report a height that fits its rows.
            GridLayoutManager mana = new GridLayoutManager(YoYoApplication.getInstance(),3);
            mana.setSmoothScrollbarEnabled(true);
            mana.setAutoMeasureEnabled(true);
            commentsRecyc.setLayoutManager(mana);
            List<ActivityCenterMyCommentBean.CommentsBean.ItemsBean.ImagesBean> images = itemsBean.getImages();
            // This adapter casts elements to ActivityCenterMyCommentBean's ImagesBean, which
            // matches the list type here.
            CommentsItemImageAdapter itemImageAdapter = new CommentsItemImageAdapter<>(YoYoApplication.getInstance(),images);

            commentsRecyc.setAdapter(itemImageAdapter);
        }else {
            // With no images the container is collapsed, so it takes no space in the row.
            mItemActivityCenterCommentLlRecImg.setVisibility(View.GONE);
        }
    }
}
