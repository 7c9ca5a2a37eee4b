/*
 * Groups an auction's details with its list of bids and a bid count. The info part holds the
 * auction window as two long values and the prices as text, and each log entry is an
 * ActionPayItemBean.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import java.util.List;

/**
 * 竞拍详情 (auction/getAuctionInfo): the auction and its bid log.
 */
public class ActionPayInfoBean {
	private InfoBean info;
	private List<ActionPayItemBean> log;
	/**
	 * log_total is text set on its own; nothing here keeps it equal to log.size().
	 */
	private String log_total;

	public InfoBean getInfo() {
		return info;
	}

	public void setInfo(InfoBean info) {
		this.info = info;
	}

	public List<ActionPayItemBean> getLog() {
		return log;
	}

	public void setLog(List<ActionPayItemBean> log) {
		this.log = log;
	}

	public String getLog_total() {
		return log_total;
	}

	public void setLog_total(String log_total) {
		this.log_total = log_total;
	}

	/**
	 * Start and end times are in seconds.
	 */
	public static class InfoBean {
		/**
		 * Seconds in a long: multiply by 1000 before comparing with System.currentTimeMillis, e.g.
		 * 90 s becomes 90000 ms.
		 */
		private long auction_start_time;
		/**
		 * Both times read 0 when unset, which is indistinguishable from a real 0.
		 */
		private long auction_end_time;
		private String auction_name;
		/**
		 * The price and increment fields are text, so any arithmetic on them needs parsing first.
		 */
		private String auction_price;
		private String auction_increase;
		private String cur_price;

		public long getAuction_start_time() {
			return auction_start_time;
		}

		public void setAuction_start_time(long auction_start_time) {
			this.auction_start_time = auction_start_time;
		}

		public long getAuction_end_time() {
			return auction_end_time;
		}

		public void setAuction_end_time(long auction_end_time) {
			this.auction_end_time = auction_end_time;
		}

		public String getAuction_name() {
			return auction_name;
		}

		public void setAuction_name(String auction_name) {
			this.auction_name = auction_name;
		}

		public String getAuction_price() {
			return auction_price;
		}

		public void setAuction_price(String auction_price) {
			this.auction_price = auction_price;
		}

		public String getAuction_increase() {
			return auction_increase;
		}

		public void setAuction_increase(String auction_increase) {
			this.auction_increase = auction_increase;
		}

		public String getCur_price() {
			return cur_price;
		}

		public void setCur_price(String cur_price) {
			this.cur_price = cur_price;
		}

	}
}
