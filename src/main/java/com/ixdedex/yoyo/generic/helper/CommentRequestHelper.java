package com.ixdedex.yoyo.generic.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

/**
 * 畅言评论的请求，结果通过Handler返回：
 * 16412 话题加载成功(TopicLoadResp) / 16413 失败，16414 评论分页(TopicCommentsResp)，
 * 16416 评论数(TopicCountResp)，16418 评论已发出。
 * The Changyan comment service is a third-party SDK; its stand-in in this build offers no topics,
 * so a topic load reports failure, a page reports no comments, and nothing is counted or sent.
 */
public class CommentRequestHelper {
	private static final int LOAD_TOPIC_FAILED = 16413;
	private static final int LOAD_COMMENTS_SUCCESS = 16414;

	private static CommentRequestHelper mInstance;

	private CommentRequestHelper(Context context) {
		CyanSdk.getInstance(context.getApplicationContext());
	}

	public static synchronized CommentRequestHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommentRequestHelper(context);
		}
		return mInstance;
	}

	public void loadTopic(String topicSourceId, int pageSize, Handler handler) {
		Message.obtain(handler, LOAD_TOPIC_FAILED).sendToTarget();
	}

	public void loadCommentsCount(String topicSourceId, Handler handler) {
	}

	public void loadTopicComments(long topicId, int pageSize, int page, Handler handler) {
		Message.obtain(handler, LOAD_COMMENTS_SUCCESS, new TopicCommentsResp()).sendToTarget();
	}

	public void sendTopic(long topicId, String content, Handler handler) {
	}
}
