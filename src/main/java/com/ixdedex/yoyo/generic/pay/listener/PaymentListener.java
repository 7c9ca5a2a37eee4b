package com.ixdedex.yoyo.generic.pay.listener;

import com.ixdedex.yoyo.generic.pay.PaymentPlatform;

/**
 * Callbacks for one payment run; abort and failure carry only a message, while start and success
 * carry the platform.
 */
public interface PaymentListener {
	/**
	 * 当支付请求任务开始时触发
	 * @param platform
	 */
	public void onPayTaskStart(PaymentPlatform platform);
	
	/**
	 * 当提交订单成功时调用
	 * @param platform
	 */
	public void onOrderInfoSuccess(PaymentPlatform platform);
	
	/**
	 * 当支付中止时触发
	 * @param errorMsg
	 */
	public void onPayAbort(String errorMsg);
	
	/**
	 * 当发起支付请求失败的时候调用
	 * @param errorMsg
	 */
	public void onPayFailure(String errorMsg);
	
	/**
	 * 当支付成功时调用
	 * @param platform
	 */
	public void onPaySuccess(PaymentPlatform platform);
}
