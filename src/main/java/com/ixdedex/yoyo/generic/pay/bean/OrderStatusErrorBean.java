package com.ixdedex.yoyo.generic.pay.bean;

/**
 * The same as bean.pay.OrderStatusErrorBean.
 */
public class OrderStatusErrorBean extends com.ixdedex.yoyo.generic.bean.pay.OrderStatusErrorBean {
}
