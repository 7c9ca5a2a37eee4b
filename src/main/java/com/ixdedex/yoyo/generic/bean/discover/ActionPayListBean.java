/*
 * Wraps a list of bids, each an ActionPayItemBean; getList is null until setList is called.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.List;

/**
 * 竞拍记录 (auction/getAuctionLog).
 */
public class ActionPayListBean {
	private List<ActionPayItemBean> list;

	public List<ActionPayItemBean> getList() {
		return list;
	}

	public void setList(List<ActionPayItemBean> list) {
		this.list = list;
	}

}
