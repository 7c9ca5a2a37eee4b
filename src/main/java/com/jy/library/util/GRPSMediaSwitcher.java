/*
 * Decides whether images are loaded and videos allowed based on one stored boolean preference plus
 * the current network state. When that flag is true, images off Wi-Fi are replaced by the options'
 * empty-URI placeholder, and video is refused with a Toast. When it is false, everything loads
 * regardless of network. The setter and getter read and write the same preference key that the
 * checks consult.
 */
package com.jy.library.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;

public class GRPSMediaSwitcher {

    /**
     * Preference key shared by both checks, the setter and the getter. Renaming it loses
     * previously saved settings.
     */
    private static final String KEY_SAVE_LOAD_MEDIA_SWITCHER = "com_yoyo_media_switcher";
    
    /**
     * GPRS环境下根据用户设置决定显示图片
     * @param context 上下文
     * @param uri 图片地址
     * @param imageView 显示的imageview
     * @param options 图片属性设置
     */
    public static void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options) {
        if (PreferencesUtils.getBoolean(context, KEY_SAVE_LOAD_MEDIA_SWITCHER)) {
            // wifi下均播放
            if (!NetWorkUtils.checkWifiNetwork(context)) {
                // Shows the options' empty-URI drawable and never starts a network load for uri.
                imageView.setImageResource(options.getImageResForEmptyUri());
                return;
            }
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
    
    
    /**
     * GPRS环境下根据用户设置决定是否播放视频
     */
    public static boolean canloadVideo(Context context) {
        return canloadVideo(context, true);
    }
    
    /**
     * GPRS环境下根据用户设置决定是否播放视频
     * @param context 上下文
     * @param tip 提示是否显示
     * @return 可以播放返回true，否则false
     */
    public static boolean canloadVideo(Context context, boolean tip) {
        if (PreferencesUtils.getBoolean(context, KEY_SAVE_LOAD_MEDIA_SWITCHER)) {
            // Checked before Wi-Fi, so when offline the network-error Toast always shows, whatever
            // tip is.
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, "网络异常，请检查网络设置！",
                        Toast.LENGTH_LONG).show();
                return false;
            }
            
            // wifi下均播放
            if (!NetWorkUtils.checkWifiNetwork(context)) {
                // tip only silences the Wi-Fi Toast, not the offline one above.
                if (tip) {
                    Toast.makeText(context, "当前不在WiFi模式下，无法播放，请检查设置里是否勾选了“仅在wifi模式下...”",
                            Toast.LENGTH_LONG).show();
                }
                return false;
            }
        }
        // Reached when the flag is false, or when it is true and Wi-Fi is connected.
        return true;
    }
    
    /**
     * 保存
     * @param context 上下文
     * @param loadMediaUnder3G 是否在3G网络下播放或显示，默认false
     */
    public static void setLoadMediaUnderGPRS(Context context, boolean loadMediaUnder3G) {
        PreferencesUtils.putBoolean(context, KEY_SAVE_LOAD_MEDIA_SWITCHER, loadMediaUnder3G);
    }
    
    /**
     * 获取保存的数据
     * @param context 上下文
     * @return 是否在3G网络下播放或显示，默认false
     */
    public static boolean getLoadMediaUnderGPRS(Context context) {
        // An explicit default of false is passed, so an unset preference reads as false.
        return PreferencesUtils.getBoolean(context, KEY_SAVE_LOAD_MEDIA_SWITCHER, false);
    }
    
    
}
