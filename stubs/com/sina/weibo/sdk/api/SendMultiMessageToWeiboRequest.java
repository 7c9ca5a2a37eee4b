package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK share request (not served by any public registry).
 */
public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
