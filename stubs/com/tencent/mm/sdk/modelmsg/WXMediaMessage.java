package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK media message (not served by any public registry).
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}
}
