/*
 * Alipay flavour of PaymentPlatform. getOrderParams builds the signed create-order request for
 * ORDER_INFO_URL, and isOrderInfoCompletely checks that the returned order carries every field the
 * Alipay call needs. payTask then hands the order's sign_str to PayTask on a background thread.
 * The SDK's result status is mapped onto the shared success or failure message code and posted to
 * mHandler with a readable text, so the receiving side only deals with those two codes.
 */
package com.ixdedex.yoyo.generic.pay.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.jy.library.http.RequestParams;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.pay.AliPayResultBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderResultBean;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.pay.PaymentPlatform;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.KeyGenerator.UrlParameterBean;

import java.util.ArrayList;

public class AlipayPayment extends PaymentPlatform {
	/**
	 * PPPayment posts to the same endpoint; the requests differ in pay id and in the price, body
	 * and subject fields sent here.
	 */
	private static final String ORDER_INFO_URL = "https://api.shop.example/payment_api/create_order/";
	private static final String PARAMS_KEY_SUBJECT = "subject";
	private static final String PARAMS_KEY_BODY = "body";
	private static final String PARAMS_KEY_PRICE = "total_fee";
	private static final String MSG_FAILURE = "订单支付失败";
	private static final String MSG_SUCCESS = "订单支付成功";
	private static final String MSG_CONNECTION_ERROR = "网络连接出错";
	private static final String MSG_PROCESSING = "正在处理中";
	private static final String MSG_ABORT = "用户中途取消";
	private static final int RQF_PAY = 1;
	/**
	 * Result status codes read from AliPayResultBean; each one has its own case in payTask's
	 * switch.
	 */
	private static final int ERROR_CODE_CONNECTION_ERROR = 6002;
	private static final int ERROR_CODE_PAYMENT_PROCESSING = 8000;
	private static final int ERROR_CODE_PAYMENT_ABORT = 6001;
	private static final int ERROR_CODE_PAYMENT_SUCCESS = 9000;
	private static final int ERROR_CODE_PAYMENT_FAILURE = 4000;

	public AlipayPayment(Activity activity, Object itemInfo) {
		super(activity, itemInfo);
	}

	@Override
	public void payTask(final Activity activity, Handler handler) {
		super.payTask(activity, handler);
		final GiftDetailBean giftDetailBean = (GiftDetailBean) getmItemInfo();
		final PayTask alipay = new PayTask(activity);
		// getOrderInfo() must already hold a result here, or this throws; isOrderInfoCompletely is
		// the check that its fields, sign_str included, are present.
		final OrderResultBean resultBean = getOrderInfo().getResult();
		// PayTask.pay blocks until the Alipay flow ends, so it runs off the calling thread and the
		// outcome returns through mHandler as a Message.
		Thread payThread = new Thread() {
			public void run() {
				
				String result = alipay.pay(resultBean.getSign_str());
				
				Message msg = new Message();
				AliPayResultBean aliPayResultBean = new AliPayResultBean(result);
				// 1048577: 成功状态码, 1048578: 失败状态码
				switch (aliPayResultBean.getResultStatus()) {
				case ERROR_CODE_CONNECTION_ERROR:
					msg.what = 1048578;
					msg.obj = MSG_CONNECTION_ERROR;
					break;
				case ERROR_CODE_PAYMENT_PROCESSING:
					//订单已经提交成功，但正在处理中，正常显示成功即可
					msg.what = 1048577;
					msg.obj = MSG_PROCESSING;
					break;
				case ERROR_CODE_PAYMENT_FAILURE:
					msg.what = 1048578;
					msg.obj = MSG_FAILURE;
					break;
				case ERROR_CODE_PAYMENT_ABORT:
					msg.what = 1048578;
					msg.obj = MSG_ABORT;
					break;
				case ERROR_CODE_PAYMENT_SUCCESS:
					msg.what = 1048577;
					msg.obj = MSG_SUCCESS;
					break;
				}
				mHandler.sendMessage(msg);
			}
		};
		payThread.start();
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
		// RQF_PAY (1) is sent as the pay id; PPPayment sends 2 to the same URL.
		String paymentId = String.valueOf(RQF_PAY);
		String price = String.valueOf(PriceUtils.toYuan(giftDetailBean.getPrice()));

		RequestParams params = new RequestParams();
		params.add(PARAMS_KEY_TIMESTAMP, timeStamp);
		params.add(PARAMS_KEY_UID, uid);
		params.add(PARAMS_KEY_PAY_ID, paymentId);
		params.add(PARAMS_KEY_ACTIVITY_ID, activityId);
		params.add(PARAMS_KEY_PRICE, price);
		params.add(PARAMS_KEY_BODY, "yoyocard");
		params.add(PARAMS_KEY_SUBJECT, "yoyocard");

		// The signature list repeats every pair added to params above, in its own order; a field
		// added to one must also be added to the other, or the sign is computed without it.
		ArrayList<UrlParameterBean> parameterBeans = new ArrayList<KeyGenerator.UrlParameterBean>();
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_UID, uid));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_ACTIVITY_ID, activityId));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_PAY_ID, paymentId));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_TIMESTAMP, timeStamp));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_PRICE, price));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_BODY, "yoyocard"));
		parameterBeans.add(new UrlParameterBean(PARAMS_KEY_SUBJECT, "yoyocard"));
		params.add(PARAMS_KEY_SIGN, KeyGenerator.getSign(parameterBeans));

		return params;
	}

	@Override
	public boolean isOrderInfoCompletely() {
		// True only when the order exists, has no error, has a result, and all ten result fields
		// tested below are non-null.
		boolean isTypesValid = false;
		if (getOrderInfo() != null) {
			OrderBean orderBean = getOrderInfo();
			if (orderBean.getError() == null && orderBean.getResult() != null) {
				OrderResultBean result = orderBean.getResult();
				if (result.getPartner() != null && result.getSeller_id() != null && result.getNotify_url() != null
						&& result.getSign_type() != null && result.get_input_charset() != null
						&& result.getService() != null && result.getPayment_type() != null
						&& result.getTotal_fee() != null && result.getAlipay_sign() != null
						&& result.getSign_str() != null) {
					isTypesValid = true;
				}
			}
		}
		
		return isTypesValid;
	}

}
