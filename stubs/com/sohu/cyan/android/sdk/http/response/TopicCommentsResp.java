package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * Stand-in for the Changyan comment page reply (not served by any public registry).
 */
public class TopicCommentsResp {
	public List<Comment> comments;
}
