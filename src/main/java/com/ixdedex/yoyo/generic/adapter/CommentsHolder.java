/*
 * Renders one comment row: avatar, nickname, formatted time, floor number, optional text and an
 * optional three-column grid of attached images. initHolderView inflates the row and caches its
 * child views and the avatar display options in fields, so it must run before bindData reads them.
 * bindData resets the text and image areas on every call, so a reused row never keeps the previous
 * comment's content. The image grid is driven by CommentsItemImageAllAdapter, which opens a pager
 * when a loaded thumbnail is tapped.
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
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterCommentsBean;
import com.ixdedex.yoyo.generic.common.DateUtils;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.widget.CircleImageView;

import java.util.List;

public class CommentsHolder extends BaseHolder<ActivityCenterCommentsBean.CommentsBean.ItemsBean>{
    private DisplayImageOptions mOptions;
    private CircleImageView mItemActivityCenterCommentsImg;
    private TextView mItemActivityCenterCommentsName;
    private TextView mItemActivityCenterCommentsTime;
    private TextView mItemActivityCenterCommentsNum;
    private TextView mItemActivityCenterCommentContent;
    private LinearLayout mItemActivityCenterCommentLlRecImg;


    @Override
    protected View initHolderView() {
        // The avatar shows a placeholder while loading or for an empty URI. Images are cached in
        // memory and on disk, and ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.user_header_icon) //设置在加载时候的图片
                .showImageForEmptyUri(R.mipmap.user_header_icon) //设置uri为空或错误的时候
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(0.0f)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        // Inflated with the application context and no parent, so the root element's layout_*
        // attributes from XML are not applied here.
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
    public void bindData(ActivityCenterCommentsBean.CommentsBean.ItemsBean itemsBean) {
        ImageLoaderUtils.loadImg(itemsBean.getProfile_url(), mItemActivityCenterCommentsImg, mOptions);
        mItemActivityCenterCommentsName.setText(itemsBean.getNickname());
        // comment_time must be a decimal integer string, which is handed to DateUtils as
        // milliseconds. A null or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        mItemActivityCenterCommentsTime.setText(DateUtils.millis2Dataheng(Long.parseLong(itemsBean.getComment_time())));
        // Appends the floor suffix to the number, e.g. 3 becomes "3楼".
        mItemActivityCenterCommentsNum.setText(itemsBean.getFloor_num()+"楼");
        String content = itemsBean.getContent();
        // The content view is hidden first and shown only for non-empty text. A null or "" content
        // leaves no blank line, and a reused row drops its old text.
        mItemActivityCenterCommentContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(content)){
            mItemActivityCenterCommentContent.setVisibility(View.VISIBLE);
            mItemActivityCenterCommentContent.setText(content);
        }

        // Clears any grid added by an earlier bind. Without this, each rebind of a reused row
        // would stack another RecyclerView.
        mItemActivityCenterCommentLlRecImg.removeAllViews();

        // getImages() must not return null, or this line throws NullPointerException.
        if (itemsBean.getImages().size()>0){
            //有返回图片的时候
            mItemActivityCenterCommentLlRecImg.setVisibility(View.VISIBLE);
            // A fresh RecyclerView and adapter are built on every bind that has images. Its width
            // and height wrap its content.
            RecyclerView commentsRecyc = new RecyclerView(YoYoApplication.getInstance());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            commentsRecyc.setLayoutParams(params);

            mItemActivityCenterCommentLlRecImg.addView(commentsRecyc);

            // Three columns, so 7 images fill rows of 3, 3 and 1. Auto-measure lets the grid size
            // itself to its rows inside the wrapping container.
            GridLayoutManager mana = new GridLayoutManager(YoYoApplication.getInstance(),3);
            mana.setSmoothScrollbarEnabled(true);
            mana.setAutoMeasureEnabled(true);
            commentsRecyc.setLayoutManager(mana);
            List<ActivityCenterCommentsBean.CommentsBean.ItemsBean.ImagesBean> images = itemsBean.getImages();
            // This adapter casts each element to ActivityCenterCommentsBean's ImagesBean, which is
            // the element type of the list passed here.
            CommentsItemImageAllAdapter imageAllAdapter = new CommentsItemImageAllAdapter<>(YoYoApplication.getInstance(),images);

            commentsRecyc.setAdapter(imageAllAdapter);
        }else {
            mItemActivityCenterCommentLlRecImg.setVisibility(View.GONE);
        }
    }
}
