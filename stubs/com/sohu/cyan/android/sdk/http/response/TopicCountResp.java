package com.sohu.cyan.android.sdk.http.response;

/**
 * Stand-in for the Changyan comment count reply (not served by any public registry).
 */
public class TopicCountResp {
	public int count;
}
