package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK image object (not served by any public registry).
 */
public class ImageObject {
	public byte[] imageData;
}
