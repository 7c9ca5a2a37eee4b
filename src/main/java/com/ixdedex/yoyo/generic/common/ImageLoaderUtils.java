/*
 * Loads an image into a view according to the app's network state and its Wi-Fi-only setting.
 * Except in the Wi-Fi-only case with mNetState not 1, the loader displays normally. In that case
 * only the memory cache is consulted.
 */
package com.ixdedex.yoyo.generic.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.YoYoApplication;

public class ImageLoaderUtils {

    public static void loadImg(String url, ImageView mgView, DisplayImageOptions mOptions) {
        if (YoYoApplication.mNetState == 0) {
            ImageLoader.getInstance().displayImage(url, mgView, mOptions);
        } else {
            if (YoYoApplication.mIsOnlyInWifi) {
                if (YoYoApplication.mNetState == 1) {
                    ImageLoader.getInstance().displayImage(url, mgView, mOptions);
                } else {
                    /**
                     * 非WiFi网络下只从内存获得缓存图片，不从硬盘获取
                     */
                    if (mOptions.isCacheInMemory()) {
                        // Whatever the memory cache returns for the URL is set directly, with no
                        // disk or network request. If the options do not cache in memory, the view
                        // is left unchanged.
                        Bitmap cacheInMemory = (Bitmap) ImageLoader.getInstance().getMemoryCache().get(url);
                        mgView.setImageBitmap(cacheInMemory);
                    }
                }
            } else {
                ImageLoader.getInstance().displayImage(url, mgView, mOptions);
            }

        }
    }
}
