package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK request base (not served by any public registry).
 */
public abstract class BaseReq {
	public String transaction;
}
