/*
 * Renders one banner page for ConvenientBanner: createView inflates the page layout and keeps its
 * ImageView, and UpdateUI loads the given image string into that view. createView must run before
 * UpdateUI, because imageView is assigned only there.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;

public class LocalImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //通过layout文件来创建翻页的视图
        View view= View.inflate(context, R.layout.item_viewpager,null);
        imageView =(ImageView)  view.findViewById(R.id.ivBanner);
        return view;
    }

    /**
     * Banner images skip the memory cache but use the disk cache, with a large default icon shown
     * while loading or when the URL is empty.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .showImageOnLoading(R.drawable.default_game_icon_big) // 加载提示
            .showImageForEmptyUri(R.drawable.default_game_icon_big)
            .bitmapConfig(Bitmap.Config.ARGB_4444).build();

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The image goes into the view kept by the latest createView on this instance.
        ImageLoaderUtils.loadImg(data,imageView,mOptions);
    }
}
