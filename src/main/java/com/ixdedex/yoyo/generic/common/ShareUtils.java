/*
 * Prepares two Umeng ShareAction objects for one share. The general action carries image, text,
 * title and target URL. The Weibo action carries the image, one text and the URL. share stores
 * every input in static fields and rebuilds both actions, and the getters hand them out later.
 */
package com.ixdedex.yoyo.generic.common;

import android.app.Activity;
import android.text.TextUtils;

import com.ixdedex.yoyo.generic.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {

    private static  ShareAction shareAction ;

    private static ShareAction shareWeiBoAction ;

    private static UMImage image ;

    /**
     * The Activity from the last share call; the getters use it when they have to create an action
     * themselves.
     */
    public static Activity mContext;

    public static String mTitle ;

    public static String mContent;

    public static String mShareUrl;

    public static String mShareImg;

    public static Integer mDrawable;

    public static boolean mShowTitleOrContent;

    public static void share(Activity context , String title , String content ,String shareUrl,String shareImg,Integer defaultDrawable,boolean showTitleOrContent){
        mContext = context ;
        mTitle = title ;
        mContent = content ;
        mShareUrl = shareUrl ;
        mShareImg = shareImg ;
        mDrawable = defaultDrawable ;
        mShowTitleOrContent = showTitleOrContent ;
        UtilKeyBoard.hideIputKeyboard(context);
        // A non-empty shareImg URL wins over defaultDrawable. When both are missing, the launcher
        // icon is used.
        if(TextUtils.isEmpty(mShareImg) && defaultDrawable == null){
            image = new UMImage(context, R.mipmap.launcher);
        }else  if(!TextUtils.isEmpty(mShareImg)){
            image = new UMImage(context,mShareImg);
        }else{
            image = new UMImage(context,defaultDrawable.intValue());
        }
        shareAction = new ShareAction(context);
        shareWeiBoAction = new ShareAction(context);
        shareAction.withMedia(image);
        shareAction.withText(mContent);
        shareAction.withTitle(mTitle);
        shareAction.withTargetUrl(mShareUrl);

        shareWeiBoAction.withMedia(image);
        // Weibo gets a single text: the title when showTitleOrContent is true, otherwise the
        // content.
        if (mShowTitleOrContent == true) {
            shareWeiBoAction.withText(mTitle);
        }else{
            shareWeiBoAction.withText(mContent);
        }
        shareWeiBoAction.withTargetUrl(mShareUrl);
    }



    /**
     * Before share has run, this creates a bare action on mContext with no media or text, so
     * mContext must already be set.
     */
    public static ShareAction getShareAction(){
        if(shareAction == null){
            shareAction = new ShareAction(mContext);
        }
        return shareAction;
    }

    /**
     * Same fallback as getShareAction, for the Weibo action.
     */
    public static ShareAction getShareWeiboAction(){
        if(shareWeiBoAction == null){
            shareWeiBoAction = new ShareAction(mContext);
        }
        return shareWeiBoAction;
    }

}
