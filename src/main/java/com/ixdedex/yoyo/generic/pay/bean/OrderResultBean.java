package com.ixdedex.yoyo.generic.pay.bean;

/**
 * The same as bean.pay.OrderResultBean.
 */
public class OrderResultBean extends com.ixdedex.yoyo.generic.bean.pay.OrderResultBean {
}
