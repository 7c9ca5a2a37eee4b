/*
 * Turns a raw detail response into one object; on failure, getError builds the U9Error that is
 * handed to callbacks.
 */
package com.ixdedex.yoyo.framework.niki;

import com.ixdedex.yoyo.framework.error.U9Error;

public abstract class NikiObjectTransformer<T> {
	public abstract boolean isSuccess(String response);
	
	public abstract U9Error getError(String response);
	
	public abstract T transform(String response);
}
