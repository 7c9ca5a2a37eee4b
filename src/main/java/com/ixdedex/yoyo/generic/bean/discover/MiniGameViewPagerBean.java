package com.ixdedex.yoyo.generic.bean.discover;

/**
 * Target type of DiscoverManager.getMiniGameViewPager; no field is read.
 */
public class MiniGameViewPagerBean {
}
