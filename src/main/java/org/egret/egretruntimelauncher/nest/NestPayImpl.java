/*
 * Turns a payment request from the game runtime into a PayActivity launch. pay reads the order
 * fields from the proxy's parameter JSON and copies them into a gift bean and a small-game pay
 * bean. It then starts PayActivity for a result with request code 8195. The constructor publishes
 * the newest instance through the static nestPayImpl field, and pay keeps the proxy in a public
 * field, so other code can reach both after the activity returns.
 */
package org.egret.egretruntimelauncher.nest;

import android.app.Activity;
import android.content.Intent;

import com.ixdedex.yoyo.generic.activity.pay.PayActivity;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.pay.SmallGamePayBean;
import com.ixdedex.yoyo.generic.common.PriceUtils;

import org.egret.egretruntimelauncher.GamePlayActivity;
import org.egret.egretruntimelauncher.nest.manager.EgretSDKManager;
import org.egret.egretruntimelauncher.utils.EgretReflectUtils;
import org.egret.egretruntimelauncher.utils.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class NestPayImpl{

	private static final String TAG = "NestPayImpl";
	private Activity mActivity;
	/**
	 * Set by each constructor call, so it points at the most recently created instance.
	 */
	public static NestPayImpl nestPayImpl;

	public NestPayImpl(GamePlayActivity activity) {
		this.mActivity = activity;
		nestPayImpl = this;
	}

	public Object proxy;
	
	private String money;
	private String uid;
	private String goodsId;
	private String goodsName;
	private String ext;
	
	public void pay(Object proxy) {
		this.proxy = proxy;
		LogUtil.d(TAG, "pay");
		JSONObject paramObj = EgretReflectUtils.getNestProxyParam(proxy);
		try {
			money = paramObj.getString("money");
			uid = paramObj.getString("userId");
			goodsId = paramObj.getString("gameId");
			goodsName = paramObj.getString("goodsName");
			ext = paramObj.getString("ext");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "launcher pay params:" + paramObj.toString());
		EgretSDKManager.getInstance();
		 Intent intent=new Intent();
		 GiftDetailBean mGiftBean = new GiftDetailBean();
		 SmallGamePayBean smallGamePayBean = new SmallGamePayBean();
		 smallGamePayBean.setBody("abc");
		 smallGamePayBean.setExt(ext);
		 smallGamePayBean.setGoodId(goodsId);
		 smallGamePayBean.setSubject("smallgame");
		 // The int cast drops any fraction of the tofen result, and the same value is used as the
		 // gift price below.
		 smallGamePayBean.setTotal_fee(String.valueOf((int) PriceUtils.tofen(money)));
		 smallGamePayBean.setUserId(uid);
		 mGiftBean.setActivity_id("4462");
		 mGiftBean.setPrice(String.valueOf((int) PriceUtils.tofen(money)));
		 mGiftBean.setActivity_name(goodsName);
		intent.putExtra("INTENT_EXTRA_KEY_GIFT_ITEM", mGiftBean);
        intent.putExtra("INTENT_EXTRA_KEY_PAY_ITEM", smallGamePayBean);
        intent.setClass(mActivity, PayActivity.class);
        // The result is delivered to mActivity with request code 8195, not to this class, which is
        // not an activity.
        mActivity.startActivityForResult(intent, 8195);
	}

}
