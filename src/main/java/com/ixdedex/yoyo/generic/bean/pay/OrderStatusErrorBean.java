package com.ixdedex.yoyo.generic.bean.pay;

/**
 * The error part of an order status reply; no field of it is read.
 */
public class OrderStatusErrorBean {
}
