/*
 * Asks a share-URL endpoint for a shareable link to a game and reports the result to the caller's
 * Handler. The request is a POST with the game URL, user id and a timestamp, plus a sign computed
 * over those same three values. The async callback parses the reply into ShareInfoBean and sends
 * either the bean's data with GET_SHARE_URL_SUCCESS or a GET_SHARE_URL_FAILER message with no
 * object.
 */
package com.ixdedex.yoyo.generic.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.json.JsonUtil;
import com.ixdedex.yoyo.generic.common.CmsTopUtils;
import com.ixdedex.yoyo.generic.utils.Encrypt;
import com.ixdedex.yoyo.generic.utils.YoyoJieUtils;

import java.util.ArrayList;
import java.util.List;

public class WXHttpRequest {
	
	/**
	 * Message codes sent to the caller's handler; only a success message carries an obj.
	 */
	public static final int GET_SHARE_URL_SUCCESS = 0x6001;
	
	public static final int GET_SHARE_URL_FAILER = 0x6002;
	
	/** 参数_游戏地址 */
	public static final String PARAM_GAME_URL = "game_url";
	
	public static final String PARAM_UID = "uid";
	
	public static final String PARAM_SIGN = "sign";
	
	/**
	 * One client shared by every request.
	 */
	private static AsyncHttpClient http = new AsyncHttpClient();

	private WXHttpRequest() {
		
	}
	
	/**
	 * Returns at once; the result arrives later on mHandler, which must not be null.
	 */
	public static void requestGamePlayingRealUrl(Context context, final Handler mHandler, String uid, final String gameUrl) {
		String url = "http://i.share-api.example/appnewapi/getShareUrl";
		RequestParams params = new RequestParams();
		params.add(PARAM_GAME_URL, gameUrl);
		params.add(PARAM_UID, uid);
		String timeStamp = YoyoJieUtils.getTimeStamp();
		params.add("timestamp", timeStamp);
		// The sign list repeats the posted values in its own order: uid, timestamp, then game URL.
		// The same timestamp string is reused so the sign matches the value sent.
		List<CmsTopUtils.UrlParameterBean> paramList = new ArrayList<CmsTopUtils.UrlParameterBean>();
		paramList.add(new CmsTopUtils.UrlParameterBean(PARAM_UID, uid));
		paramList.add(new CmsTopUtils.UrlParameterBean("timestamp", timeStamp));
		paramList.add(new CmsTopUtils.UrlParameterBean(PARAM_GAME_URL, gameUrl));
		// The key passed to getSign comes from Encrypt.decrypt on fixed arguments at each call.
		params.add(PARAM_SIGN, YoyoJieUtils.getSign(paramList, Encrypt.decrypt("YOUR_DECRYPT_KEY", "5761E4743567B3723412E64F8E44E799C44C1C0172F0C9FF909A150D3C5841807AEED8F4A5474C5E945148D34E73ADF4")));
		http.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message message = new Message();
				ShareInfoBean bean;
				try {
					JsonUtil jsonUtil = new JsonUtil();
					bean = jsonUtil.parserJson(content, ShareInfoBean.class);
					// A reply that fails to parse, or parses to null, throws into the catch and is
					// reported as a failure.
					message.obj = bean.getData();
					message.what = GET_SHARE_URL_SUCCESS;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					message.what = GET_SHARE_URL_FAILER;
					mHandler.sendMessage(message);
				}
			}
			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
				Message message = new Message();
				message.what = GET_SHARE_URL_FAILER;
				mHandler.sendMessage(message);
			}
		});
		
	}
}
