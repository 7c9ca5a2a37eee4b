/*
 * Holds a stored card record: the activity it belongs to, a card id and a numeric id. The gift
 * adapter looks these records up by activity_id to mark a gift as received.
 */
package com.ixdedex.yoyo.generic.bean;

public class CardBean {
	private String activity_id;
	private String card_id;
	private int id;

	public String getActivity_id() {
		return activity_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	
	
}
