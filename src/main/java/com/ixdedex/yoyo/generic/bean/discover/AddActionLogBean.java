/*
 * Wraps only the error object of a bid reply; getError is null until setError is called, so check
 * it before reading the code.
 */
package com.ixdedex.yoyo.generic.bean.discover;

import com.ixdedex.yoyo.framework.error.U9Error;

/**
 * 出价 reply; error.code 0 means the bid was taken.
 */
public class AddActionLogBean {
	private U9Error error;

	public U9Error getError() {
		return error;
	}

	public void setError(U9Error error) {
		this.error = error;
	}

}
