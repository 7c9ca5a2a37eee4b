/*
 * Wraps the WeChat SDK behind static methods. init stores a context and registers the app ID,
 * creating the shared IWXAPI that every other call uses. Shares go out as a webpage message
 * carrying a title, description, thumbnail and a time-stamped transaction ID. Incoming WeChat
 * intents are passed to a caller's event handler.
 */
package com.ixdedex.yoyo.generic.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatHelper {


    private static Context context;

    public enum ShareCategory {
        SHARE_SMALL_GAME, SHARE_GIFT
    };

    /**
     * Must run before any other method; until then wechatApi is null and every call on it throws.
     */
    public static void init(Context context) {
        WeChatHelper.context = context;
        regToWeChat();
    }

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * checkWeChatVersionSupport reports support once getWXAppSupportAPI reaches this value.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static IWXAPI wechatApi;

    private static void regToWeChat() {
        wechatApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
        if (wechatApi.registerApp(WECHAT_APP_ID)) {
            System.out.println("regist succ");
        }
    }

    public IWXAPI getWechatApi() {
        return wechatApi;
    }

    public boolean checkWeChatVersionSupport() {
        if (wechatApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The scene argument is copied straight into the request, so it selects the WeChat target; cat
     * only feeds the transaction ID.
     */
    public static void sendTextToTimeLine(ShareCategory cat, String title, String description, String url,
            byte[] thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage", cat);
        req.message = msg;
        req.scene = scene;
        wechatApi.sendReq(req);
    }

    /**
     * Every category reaches the same return, so the ID is type plus the current millisecond time:
     * "webpage" and 12345 give "webpage12345", and a null type yields just "12345".
     */
    private static String buildTransaction(String type, ShareCategory cat) {
        Long curTime = System.currentTimeMillis();
        Log.v("HttpClient", "curTime=" + curTime);
        switch (cat) {
        case SHARE_SMALL_GAME:
        case SHARE_GIFT:
        default:
            return (type == null) ? String.valueOf(curTime) : type + curTime;
        }
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        wechatApi.handleIntent(intent, eventHandler);
    }

    public static void stop() {
        wechatApi.unregisterApp();
    }

    public static boolean isWeChatInstalled() {
        return wechatApi.isWXAppInstalled();
    }

}
