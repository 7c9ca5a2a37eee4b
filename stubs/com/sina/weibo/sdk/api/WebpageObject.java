package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK web page object (not served by any public registry).
 */
public class WebpageObject {
	public String actionUrl;
	public byte[] thumbData;
	public String title;
	public String identify;
	public String description;
	public String defaultText;
}
