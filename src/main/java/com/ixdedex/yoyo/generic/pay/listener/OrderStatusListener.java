/*
 * Callbacks for the result of an order status check: an error, a failed refresh, an unknown
 * status, or confirmed payment.
 */
package com.ixdedex.yoyo.generic.pay.listener;

import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;

public interface OrderStatusListener {
	public void onOrderStatusError(String errorMsg);
	
	public void onRefreshOrderStatusFailure(String errorMsg);
	
	public void onOrderStatusUnkonwn(OrderStatusBean orderStatusBean);
	
	public void onOrderPayed(OrderStatusBean orderStatusBean);
}
