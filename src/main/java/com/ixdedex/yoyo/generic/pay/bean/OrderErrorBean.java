package com.ixdedex.yoyo.generic.pay.bean;

/**
 * The same as bean.pay.OrderErrorBean.
 */
public class OrderErrorBean extends com.ixdedex.yoyo.generic.bean.pay.OrderErrorBean {
}
