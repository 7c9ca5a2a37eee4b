/*
 * Shows the images of a comment in the all-comments list as a thumbnail grid, and opens
 * ImagePagerActivity at the tapped index. The constructor collects each element's full-size img
 * URL into mimgList in list order, so cell i corresponds to pager index i. Thumbnails load through
 * the shared ImageLoader, and the tap handler is attached only after a load completes. Elements
 * must be ActivityCenterCommentsBean image beans, since both the constructor and onBindViewHolder
 * cast to that type; CommentsHolder supplies that type.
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
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterCommentsBean;
import com.ixdedex.yoyo.generic.widget.ImageClick.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentsItemImageAllAdapter<T> extends RecyclerView.Adapter<CommentsItemImageAllAdapter.NewsViewHolder> {
    private OnmItemClickListener mlistener;
    public static boolean mIsClicked = false;
    private DisplayImageOptions mOptions;

    public interface OnmItemClickListener{
        void ItemClick(View view, Integer post);
    }
    private List<T> mList;
    private Context mContext;
    /**
     * Full-size URLs in display order, built once and passed to the pager unchanged on each tap.
     */
    private ArrayList<String> mimgList;

    public CommentsItemImageAllAdapter(Context context, List<T> images) {
        mContext = context;
        mList = images;
        // Placeholder while the thumbnail loads or when its URI is empty. Memory and disk caching
        // are enabled, with ARGB_4444 bitmaps.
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
        // An empty image list yields an empty mimgList and no cells. A null list throws
        // NullPointerException on size().
        for (int i=0;i<mList.size();i++){
            mimgList.add(i,((ActivityCenterCommentsBean.CommentsBean.ItemsBean.ImagesBean)mList.get(i)).getImg());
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
        // Uses the thumbnail URL for the grid cell, while the pager gets the full-size img URLs.
        String thumb = ((ActivityCenterCommentsBean.CommentsBean.ItemsBean.ImagesBean)mList.get(position)).getThumb();

        // An empty or null thumbnail leaves the cell unloaded and untappable.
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
                    // The click is wired only after a successful load, so a failed or cancelled
                    // thumbnail never opens the pager.
                    holder.mIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The bound position is captured. Tapping the first cell opens the
                            // pager on index 0 with every URL of this comment available for
                            // swiping.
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
        // The context passed by CommentsHolder is the application context. Launching an activity
        // from it requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // Count of image beans, equal to the mimgList length built in the constructor.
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
