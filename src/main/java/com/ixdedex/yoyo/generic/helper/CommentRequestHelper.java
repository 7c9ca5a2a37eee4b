/*
 * Runs each comment call to mCyanSdk on a new thread and reports back by posting a Message to the
 * caller's Handler, so results arrive on the Handler's thread. Every public method builds an
 * anonymous Request whose call does the SDK work. Request.run turns the return value into the
 * success message and an IOException into the failure message, if one is set. One shared instance
 * holds the application context and the SDK handle.
 */
package com.ixdedex.yoyo.generic.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

import java.io.IOException;

/**
 * 畅言评论的请求，在后台线程调用 CyanSdk，结果通过Handler返回：
 * 16412 话题加载成功(TopicLoadResp) / 16413 失败，16414 评论分页(TopicCommentsResp，失败时 comments 为 null)，
 * 16416 评论数(TopicCountResp)，16418 评论已发出。评论数或发表失败时不发消息。
 */
public class CommentRequestHelper {
	private static final int LOAD_TOPIC_SUCCESS = 16412;
	private static final int LOAD_TOPIC_FAILED = 16413;
	private static final int LOAD_COMMENTS_SUCCESS = 16414;
	private static final int LOAD_COUNT_SUCCESS = 16416;
	private static final int SEND_SUCCESS = 16418;

	/**
	 * Created lazily under the class lock in getInstance. Later calls return it and ignore their
	 * context.
	 */
	private static CommentRequestHelper mInstance;

	private final Context mContext;
	private final CyanSdk mCyanSdk;

	/** 一个请求：run 的结果作为 what 消息发给 handler；抛出 IOException 时发 failWhat（-1 表示不发） */
	private abstract class Request extends Thread {
		private final Handler handler;
		private final int what;
		private final int failWhat;

		Request(Handler handler, int what, int failWhat) {
			this.handler = handler;
			this.what = what;
			this.failWhat = failWhat;
		}

		abstract Object call() throws IOException;

		@Override
		public void run() {
			try {
				// A null result is still sent, which is how sendTopic reports success without a
				// payload.
				Message.obtain(handler, what, call()).sendToTarget();
			} catch (IOException e) {
				// Comment-page failures reuse the success code with an empty TopicCommentsResp, so
				// one what value covers both outcomes.
				if (failWhat == LOAD_COMMENTS_SUCCESS) {
					Message.obtain(handler, failWhat, new TopicCommentsResp()).sendToTarget();
				} else if (failWhat != -1) {
					Message.obtain(handler, failWhat).sendToTarget();
				}
			}
		}
	}

	private CommentRequestHelper(Context context) {
		// Keeping the application context stops the static instance from holding the first
		// caller's activity.
		mContext = context.getApplicationContext();
		mCyanSdk = CyanSdk.getInstance(mContext);
	}

	public static synchronized CommentRequestHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommentRequestHelper(context);
		}
		return mInstance;
	}

	public void loadTopic(final String topicSourceId, final int pageSize, Handler handler) {
		new Request(handler, LOAD_TOPIC_SUCCESS, LOAD_TOPIC_FAILED) {
			Object call() throws IOException {
				return mCyanSdk.loadTopic(topicSourceId, pageSize);
			}
		}.start();
	}

	public void loadCommentsCount(final String topicSourceId, Handler handler) {
		new Request(handler, LOAD_COUNT_SUCCESS, -1) {
			Object call() throws IOException {
				return mCyanSdk.getCommentCount(topicSourceId);
			}
		}.start();
	}

	public void loadTopicComments(final long topicId, final int pageSize, final int page, Handler handler) {
		new Request(handler, LOAD_COMMENTS_SUCCESS, LOAD_COMMENTS_SUCCESS) {
			Object call() throws IOException {
				return mCyanSdk.getTopicComments(topicId, pageSize, page);
			}
		}.start();
	}

	public void sendTopic(final long topicId, final String content, Handler handler) {
		new Request(handler, SEND_SUCCESS, -1) {
			Object call() throws IOException {
				// The nickname is read from the stored account at send time, on the worker thread.
				mCyanSdk.submitComment(topicId, content, SharePreferenceUtil.getAccount(mContext).getNickname());
				return null;
			}
		}.start();
	}
}
