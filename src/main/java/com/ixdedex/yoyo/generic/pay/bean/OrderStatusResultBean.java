package com.ixdedex.yoyo.generic.pay.bean;

/**
 * The same as bean.pay.OrderStatusResultBean.
 */
public class OrderStatusResultBean extends com.ixdedex.yoyo.generic.bean.pay.OrderStatusResultBean {
}
