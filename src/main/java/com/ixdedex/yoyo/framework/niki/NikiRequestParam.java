/*
 * Supplies the HTTP parameters and the string that separates their cache entry.
 */
package com.ixdedex.yoyo.framework.niki;

import com.jy.library.http.RequestParams;

public abstract class NikiRequestParam {
	public abstract RequestParams getParams() ;
	public abstract String getParamsKey();
}
