package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * Stand-in for the Changyan "load topic" reply (not served by any public registry).
 */
public class TopicLoadResp {
	public long topic_id;
	public List<Comment> comments;
}
