package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share platform list (not served by any public registry).
 */
public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
