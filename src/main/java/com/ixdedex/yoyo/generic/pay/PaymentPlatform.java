/*
 * Base for one payment platform. It keeps the item given at construction and the order data that
 * PaymentManager sets after its request; subclasses decide whether that order is complete and how
 * to request it.
 */
package com.ixdedex.yoyo.generic.pay;

import android.app.Activity;
import android.os.Handler;

import com.jy.library.http.RequestParams;
import com.ixdedex.yoyo.generic.bean.pay.OrderBean;

public abstract class PaymentPlatform {
	
	public static String PARAMS_KEY_APP_KEY = "appkey";
	public static String PARAMS_KEY_SIGN = "sign";
	public static String PARAMS_KEY_TIMESTAMP = "timestamp";
	public static String PARAMS_KEY_UID = "uid";
	public static String PARAMS_KEY_ACTIVITY_ID = "activity_id";
	public static String PARAMS_KEY_PAY_ID = "pay_id";
	public static String PARAMS_KEY_ORDER_ID= "order_id";
	
	private Object mItemInfo;
	private OrderBean orderBean;
	/**
	 * Set only by payTask, so it stays null until PaymentManager starts the pay task.
	 */
	protected Handler mHandler;
	
	protected PaymentPlatform(Activity activity,Object itemInfo){
		this.mItemInfo = itemInfo;
	}
	
	/**
	 * Keeps the handler so the platform can later post PaymentManager's ACTION codes;
	 * PaymentManager calls this from startPayTask.
	 */
	public void payTask(final Activity activity,final Handler handler){
		mHandler = handler;
	}
	

	public OrderBean getOrderInfo() {
		return orderBean;
	}
	
	public void setOrderInfo(OrderBean orderBean) {
		this.orderBean = orderBean;
	}
	
	public boolean hasOrderInfo(){
		return this.orderBean != null;
	}
	
	public Object getmItemInfo() {
		return mItemInfo;
	}
	
	public abstract boolean isOrderInfoCompletely();
	
	public abstract RequestParams getOrderParams(Activity activity);
	
	public abstract String getOrderInfoUrl();
	
}
