package com.ixdedex.yoyo.generic.bean.pay;

/**
 * The error part of an order reply; no field of it is read.
 */
public class OrderErrorBean {
}
