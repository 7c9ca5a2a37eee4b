/*
 * Turns a raw list response into items; isSuccess gates transform, and getError supplies failure
 * text.
 */
package com.ixdedex.yoyo.framework.niki;

import java.util.List;

public abstract class NikiListTranformer<T> {
	public abstract boolean isSuccess(String response);
	
	public abstract String getError(String response);
	
	public abstract List<T> transform(String response);
}
