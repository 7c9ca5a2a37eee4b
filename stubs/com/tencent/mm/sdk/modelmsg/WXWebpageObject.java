package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK web page object (not served by any public registry).
 */
public class WXWebpageObject {
	public String webpageUrl;
}
