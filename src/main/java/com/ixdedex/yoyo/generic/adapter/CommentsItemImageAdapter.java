/*
 * Shows a comment's attached images as thumbnails in a RecyclerView, and opens ImagePagerActivity
 * at the tapped index with the full list of image URLs. The constructor copies each element's
 * full-size URL into mimgList in list order, so grid cell i maps to URL i in the pager. Thumbnails
 * load through the shared ImageLoader, and a tap handler is attached only once a thumbnail
 * finishes loading. Elements must be ActivityCenterMyCommentBean image beans, because both the
 * constructor and onBindViewHolder cast to that type.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterMyCommentBean;
import com.ixdedex.yoyo.generic.widget.ImageClick.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentsItemImageAdapter<T> extends RecyclerView.Adapter<CommentsItemImageAdapter.NewsViewHolder> {
    private OnmItemClickListener mlistener;
    public static boolean mIsClicked = false;
    private DisplayImageOptions mOptions;

    public interface OnmItemClickListener{
        void ItemClick(View view, Integer post);
    }
    private List<T> mList;
    private Context mContext;
    /**
     * Full-size image URLs, built once in the constructor and passed whole to the pager on every
     * tap.
     */
    private ArrayList<String> mimgList;

    public CommentsItemImageAdapter(Context context, List<T> images) {
        mContext = context;
        mList = images;
        // Thumbnail placeholder while loading or for an empty URI, with memory and disk caching
        // and 2-byte ARGB_4444 pixels.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.comments_thum_empty) //设置在加载时候的图片
                .showImageForEmptyUri(R.mipmap.comments_thum_empty) //设置uri为空或错误的时候
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(0.0f)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        mimgList = new ArrayList<>();
        // Walks mList once. An empty list gives an empty mimgList and zero cells. A null list
        // throws NullPointerException here.
        for (int i=0;i<mList.size();i++){
            mimgList.add(i,((ActivityCenterMyCommentBean.CommentsBean.ItemsBean.ImagesBean)mList.get(i)).getImg());
        }
    }



        public void  setOnItemClickListener(OnmItemClickListener mlistener){
        this.mlistener = mlistener;
    }
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_commentdetail_item_image, parent,
                        false);
        NewsViewHolder holder = new NewsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        // The thumbnail URL drives this cell's image. It is distinct from the img URL that the
        // pager receives.
        String thumb = ((ActivityCenterMyCommentBean.CommentsBean.ItemsBean.ImagesBean)mList.get(position)).getThumb();

        // For an empty or null thumbnail, nothing is loaded and no click handler is set, so the
        // cell cannot be tapped.
        if (!TextUtils.isEmpty(thumb)){

      ImageLoader.getInstance().displayImage(thumb,holder.mIcon,mOptions,new ImageLoadingListener() {
          @Override
          public void onLoadingStarted(String imageUri, View view) {

          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              //设置点击事件
              holder.mIcon.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // position is captured at bind time. For example, tapping the second cell
                      // opens the pager at index 1 of mimgList.
                      imageBrower(position,mimgList);
                  }
              });
          }

          @Override
          public void onLoadingCancelled(String imageUri, View view) {

          }
      });
        }

    }



    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        // CommentsMyHolder passes the application context. Starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // One cell per image bean. This matches the length of mimgList as long as mList is
        // unchanged after construction.
        return mList.size();
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        public NewsViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.item_gamedetail_iv);
        }
    }
}
