package com.ixdedex.yoyo.generic.bean;

/**
 * 搜索关键字 list element.
 */
public class SearchKeyWordBean {
}
