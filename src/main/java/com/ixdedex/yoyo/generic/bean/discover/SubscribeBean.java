package com.ixdedex.yoyo.generic.bean.discover;

/**
 * Target type of DiscoverManager.getSubscribe; no field is read.
 */
public class SubscribeBean {
}
