/*
 * Builds the signed create-order request with pay id 2. payTask then passes the returned order and
 * merchant ids, the user id, the gift's price and a notify URL to PPInterface. The object
 * registers itself as the SDK's ResponseDataToMerchant, so responseData turns the SDK result into
 * the shared success or failure message for mHandler. isOrderInfoCompletely only checks that the
 * order reports no error.
 */
package com.ixdedex.yoyo.generic.pay.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.alrovan.pppayment.PPInterface;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import com.jy.library.http.RequestParams;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.pay.PaymentPlatform;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.KeyGenerator.UrlParameterBean;

import java.util.ArrayList;

/**
 * AlroVan payment: the order is created on the server, then the PPInterface SDK runs the payment
 * and reports back through responseData.
 */
public class PPPayment extends PaymentPlatform  implements ResponseDataToMerchant {
	private static final String ORDER_INFO_URL = "https://api.shop.example/payment_api/create_order/";
	private static final String  PRODUCT_ID = "100001";
	/**
	 * Passed unchanged as the argument after the activity name in startPPPayment.
	 */
	private  String strReserve = "sdk2.0";
	/**
	 * Notify URL used when the order's notify_url is null.
	 */
	private static final String SERVER_CALLBACK = "http://api.shop.example/payment_api/pay_notify/alrovan/";
	
	public PPPayment(Activity activity, Object itemInfo) {
		super(activity, itemInfo);
	}

	@Override
	public void payTask(Activity activity, Handler handler) {
		super.payTask(activity, handler);
	
		// Needs getOrderInfo() to hold a result; isOrderInfoCompletely here checks only the error
		// field, not the result.
		OrderBean orderBean = getOrderInfo();
		GiftDetailBean giftDetailBean = (GiftDetailBean) getmItemInfo();
		String strUserId = SharePreferenceUtil.getAccount(activity).getUser_id();
		Log.e("yoyo","order_id:"+orderBean.getResult().getOrder_id()+",mer_id:"+orderBean.getResult().getMer_id());
		PPInterface.startSafe(activity, orderBean.getResult().getMer_id());
		Log.i("ssd", giftDetailBean.getPrice()+"  ");
		// The nested conditional resolves to the order's notify_url when set, else
		// SERVER_CALLBACK. The price goes in as stored on the gift, with no PriceUtils.toYuan step
		// as in AlipayPayment, and this object is the callback that later receives responseData.
		PPInterface.startPPPayment(activity, orderBean.getResult().getOrder_id(), "", orderBean.getResult().getMer_id(),
				strUserId, giftDetailBean.getPrice(), PRODUCT_ID, "", (orderBean.getResult().getNotify_url() == null)?((orderBean.getResult().getNotify_url() == null)? SERVER_CALLBACK :orderBean.getResult().getNotify_url()):((orderBean.getResult().getNotify_url() == null)? SERVER_CALLBACK :orderBean.getResult().getNotify_url()), giftDetailBean.getActivity_name(), strReserve, this);

	}

	@Override
	public String getOrderInfoUrl() {
		return ORDER_INFO_URL;
	}

	@Override
	public RequestParams getOrderParams(Activity activity) {
		GiftDetailBean giftDetailBean = (GiftDetailBean) getmItemInfo();
		String uid = SharePreferenceUtil.getAccount(activity).getUser_id();
		String timeStamp = TimeUtils.getTimeStamp();
		String activityId = giftDetailBean.getActivity_id();
		// Pay id 2 where AlipayPayment sends 1; no price, body or subject is sent, and the
		// signature list below holds the same four pairs as params.
		String paymentId = String.valueOf(2);
		RequestParams params = new RequestParams();
		params.add(PARAMS_KEY_TIMESTAMP, timeStamp);
		params.add(PARAMS_KEY_UID, uid);
		params.add(PARAMS_KEY_PAY_ID, paymentId);
		params.add(PARAMS_KEY_ACTIVITY_ID, activityId);
		ArrayList<UrlParameterBean> parameterBeans = new ArrayList<KeyGenerator.UrlParameterBean>();
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_UID, uid));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_ACTIVITY_ID, activityId));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_PAY_ID, paymentId));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_TIMESTAMP, timeStamp));
		params.add(PARAMS_KEY_SIGN, KeyGenerator.getSign(parameterBeans));
		return params;
	}

	@Override
	public boolean isOrderInfoCompletely() {
		boolean isTypesValid = false;
		if (getOrderInfo() != null) {
			OrderBean orderBean = getOrderInfo();
			// A response with no error counts as complete even when its result is null.
			if (orderBean.getError() == null) {
				isTypesValid = true;
			}
		}

		return isTypesValid;
	}

	@Override
	public void responseData(int retCode, String retMsg) {
		Message msg = new Message();
		// Only codes 1 and -2 post a message, as success and failure respectively, carrying the
		// SDK's text; any other code returns without notifying mHandler.
		switch (retCode) {
		case 1: // 成功
			msg.what = 1048577;
			msg.obj = retMsg;
			mHandler.sendMessage(msg);
			break;
		case -2: // 中途退出
			msg.what = 1048578;
			msg.obj = retMsg;
			mHandler.sendMessage(msg);
			break;
		}
	}
}
