/*
 * Starts activities with a fixed set of extras and the app's transition animations. Most overloads
 * check the login flag; the NoLogin variants and the DefWebView helpers open their target
 * directly. Overloads differ only in which extras they attach (title, url, activity_id,
 * activityid, cj_id, game_id) and in whether they take an Activity. The launching methods that
 * take an Activity play a transition on it right after startActivity: enterActivityAnim for the
 * target, enterLoginAnim for the login screen. openOutside hands a URI to another app instead.
 */
package com.ixdedex.yoyo.generic.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.Def3yxWebViewActivity;
import com.ixdedex.yoyo.generic.activity.defaul.Def3yxWebViewNoAutoSignActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;

/**
 * Each method that checks YoYoApplication.mIsLogin opens the target only for a logged-in user.
 * Otherwise it opens LoginAndRegisterActivity and passes the target in the "class" extra as
 * Class.toString(), e.g. "class com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity", along
 * with the listed extras.
 */
public class StartUtils {

    /**
     * 交给浏览器等其他应用打开，没有应用能打开时只记日志
     */
    public static void openOutside(Context context, Uri uri){
        try {
            // ACTION_VIEW lets the system pick a handler from the URI's scheme and type, e.g. a
            // browser for an http link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("ZX", "no activity for url " + uri);
        }
    }

    /**
     * Simplest form: no extras for the target and no transition, so it also works with a Context
     * that is not an Activity.
     */
    public static void StartTo(Context context,Class clazz){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            // Android needs this flag to start an activity from a Context that is not an Activity,
            // such as the application Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the two-argument form, plus a transition. The intent is started on context, while
     * activity only receives the animation.
     */
    public static void StartTo(Activity activity,Context context,Class clazz){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // overridePendingTransition applies to the transition just started, so it has to
            // follow startActivity directly.
            enterActivityAnim(activity);
        }else{
            Intent intent = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * The id goes to the target as "cj_id". The login intent carries only the class, without the
     * id.
     */
    public static void StartTo(Activity activity,String id,Context context,Class clazz){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.putExtra("cj_id",id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            enterActivityAnim(activity);
        }else{
            Intent intent = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }


    /**
     * The id is sent as "activity_id" both to the target and to the login screen, next to the
     * class name.
     */
    public static void StartTo(Context context,Class clazz,String id){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.putExtra("activity_id",id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("activity_id",id);
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as the three-argument form, with the enter or login transition played on
     * activity.
     */
    public static void StartTo(Activity activity,Context context,Class clazz,String id){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.putExtra("activity_id",id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("activity_id",id);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * Forwards "title" to the target, or to the login screen together with the class name.
     */
    public static void StartToWithTitle(Context context,Class clazz,String title){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            context.startActivity(intent);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the form without an Activity, plus the matching transition on activity.
     */
    public static void StartToWithTitle(Activity activity,Context context,Class clazz,String title){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            context.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * The id key here is "activityid", without an underscore, unlike "activity_id" in StartTo and
     * StartToPayGift; the receiving screen must read this spelling.
     */
    public static void StartToWithTitle(Context context,Class clazz,String title,String activityid){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activityid",activityid);
            intent.putExtra("title",title);
            context.startActivity(intent);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            intent.putExtra("activityid",activityid);
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as the four-argument form, with the enter or login transition played on
     * activity.
     */
    public static void StartToWithTitle(Activity activity,Context context,Class clazz,String title,String activityid){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activityid",activityid);
            intent.putExtra("title",title);
            context.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            intent.putExtra("activityid",activityid);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }


    /**
     * Forwards both "activity_id" and "game_id" on either path.
     */
    public static void StartToPayGift(Context context,Class clazz,String activity_id,String game_id){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activity_id",activity_id);
            intent.putExtra("game_id",game_id);
            context.startActivity(intent);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("activity_id",activity_id);
            intent.putExtra("game_id",game_id);
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as the Context-only form, plus the transition on activity.
     */
    public static void StartToPayGift(Activity activity,Context context,Class clazz,String activity_id,String game_id){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("activity_id",activity_id);
            intent.putExtra("game_id",game_id);
            context.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("activity_id",activity_id);
            intent.putExtra("game_id",game_id);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * Skips the login check and always opens clazz with a title. The same Activity serves as
     * Context and as the animation target.
     */
    public static void StartToWithTitleNoLogin(Activity context,Class clazz,String title){
        Intent intent = new Intent(context,clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title",title);
        context.startActivity(intent);
        enterActivityAnim(context);
    }

    /**
     * Forwards "title" and "url" on either path.
     */
    public static void StartTo(Context context, Class clazz,String url,String title){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the Context-only form, with the enter or login transition on activity.
     */
    public static void StartTo(Activity activity,Context context, Class clazz,String url,String title){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            context.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * Adds "activity_id" to the title and url extras on either path.
     */
    public static void StartTo(Context context, Class clazz,String url,String title,String id){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            intent.putExtra("activity_id",id);
            context.startActivity(intent);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            intent.putExtra("activity_id",id);
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as the Context-only form, plus the transition on activity.
     */
    public static void StartTo(Activity activity,Context context, Class clazz,String url,String title,String id){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(context,clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            intent.putExtra("activity_id",id);
            context.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(context,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+clazz);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            intent.putExtra("activity_id",id);
            context.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * Also skips the login check. It sets no NEW_TASK flag, so the target starts in the caller's
     * task.
     */
    public static void StartToNoLogin(Activity context, Class clazz,String url,String title){
        Intent intent = new Intent(context,clazz);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
        enterActivityAnim(context);
    }

    /**
     * 无标题Activity
     * @param activity
     * @param url
     */
    public static void StartToDefWebview(Activity activity,String url){
        // No login check: anyone can open the page, and only the url extra is sent.
        Intent intent = new Intent(activity, DefWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);

        enterActivityAnim(activity);
    }

    /**
     * Same as StartToDefWebview, with a title extra added.
     */
    public static void StartToDefWebviewWithTitle(Activity activity,String url,String title){
        Intent intent = new Intent(activity, DefWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        activity.startActivity(intent);

        enterActivityAnim(activity);
    }

    /**
     * Login-gated web view. The login intent names Def3yxWebViewActivity as the target and also
     * carries the url.
     */
    public static void StartToDef3yxWebViewActivity(Activity activity,String url){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(activity, Def3yxWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(activity,LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // String.valueOf gives the same "class ..." text that ""+clazz gives in the other
            // methods.
            intent.putExtra("class",""+String.valueOf(Def3yxWebViewActivity.class));
            intent.putExtra("url", url);
            activity.startActivity(intent);
            enterLoginAnim(activity);
        }
    }

    /**
     * Both branches open Def3yxWebViewNoAutoSignActivity, so the login state only changes the flag
     * and extras. The enter transition runs in either case.
     */
    public static void StartToDef3yxWebViewNoAutoSignActivity(Activity activity,String url){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(activity, Def3yxWebViewNoAutoSignActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }else {
            Intent intent  = new Intent(activity,Def3yxWebViewNoAutoSignActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+String.valueOf(Def3yxWebViewActivity.class));
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
        enterActivityAnim(activity);
    }

    /**
     * Same as StartToDef3yxWebViewActivity, with "title" sent on both paths.
     */
    public static void StartToDef3yxWebViewActivityWithTitle(Activity activity,String url,String title){
        if(YoYoApplication.mIsLogin){
            Intent intent = new Intent(activity, Def3yxWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title",title);
            activity.startActivity(intent);
            enterActivityAnim(activity);
        }else {
            Intent intent  = new Intent(activity, LoginAndRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("class",""+String.valueOf(Def3yxWebViewActivity.class));
            intent.putExtra("url", url);
            intent.putExtra("title",title);
            activity.startActivity(intent);
            enterLoginAnim(activity);
        }
    }


    /**
     * Sets activity_open as the incoming screen's animation and fragment_close as the outgoing
     * one. activity must not be null here.
     */
    public static void  enterLoginAnim(Activity activity){
        activity.overridePendingTransition(
                R.anim.activity_open, R.anim.fragment_close);
    }

    /**
     * Meant for closing a screen: 0 means the screen coming back is not animated, and the leaving
     * one plays activity_close. It takes effect only when called right after finish.
     */
    public static void outLoginAnim(Activity activity){
        activity.overridePendingTransition(0,R.anim.activity_close);
    }


    /**
     * This is the only animation helper that checks for null, so callers may pass a null activity
     * on the path that calls it.
     */
    public static void enterActivityAnim(Activity activity) {
        if(activity!=null) {
            activity.overridePendingTransition(R.anim.activity_open_right,
                    R.anim.fragment_close);
        }
    }

    /**
     * Right-side counterpart of outLoginAnim; activity must not be null.
     */
    public static void outActivityAnim(Activity activity){
        activity.overridePendingTransition(0,R.anim.activity_close_right);
    }
}
