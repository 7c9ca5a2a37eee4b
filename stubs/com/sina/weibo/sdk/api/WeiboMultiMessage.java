package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK message (not served by any public registry).
 */
public class WeiboMultiMessage {
	public WebpageObject mediaObject;
	public ImageObject imageObject;
}
