/*
 * Holds a create-order response as a result part and an error part, both null until set through
 * their setters.
 */
package com.ixdedex.yoyo.generic.pay.bean;

public class OrderBean{
	
	private OrderResultBean result;
	private OrderErrorBean error;
	
	public OrderResultBean getResult() {
		return result;
	}
	public void setResult(OrderResultBean result) {
		this.result = result;
	}
	public OrderErrorBean getError() {
		return error;
	}
	public void setError(OrderErrorBean error) {
		this.error = error;
	}
	
	
}
