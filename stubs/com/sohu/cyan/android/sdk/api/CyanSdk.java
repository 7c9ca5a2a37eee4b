package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicCountResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sohu Changyan comment SDK entry point (not served by any public registry).
 * Topics and comments are kept by the comment service at API (the stand-in server answers it);
 * the calls block, so callers run them off the main thread. The share image is an empty thumbnail.
 */
public class CyanSdk {

	public enum SharePlatform {
		SINA_WEIBO(1), QQ(2);

		private final int value;

		SharePlatform(int value) {
			this.value = value;
		}

		public static SharePlatform getPlatformByVal(int value) {
			for (SharePlatform platform : values()) {
				if (platform.value == value) {
					return platform;
				}
			}
			return null;
		}
	}

	private static CyanSdk instance;

	private CyanSdk() {
	}

	/**
	 * Needs no prior register call and ignores the context; the Changyan SDK expects
	 * CyanSdk.register with the app's id and key first.
	 */
	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null) {
			instance = new CyanSdk();
		}
		return instance;
	}

	private static final String API = "http://api.cyan.example/cyan/";

	/** The topic of an article id (made on first use) with its first page of comments. */
	public TopicLoadResp loadTopic(String topicSourceId, int pageSize) throws IOException {
		JSONObject json = call("topic_load", "topic_source_id=" + encode(topicSourceId) + "&page_size=" + pageSize);
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = json.optLong("topic_id");
		resp.comments = comments(json);
		return resp;
	}

	/** Page pageNo (from 1) of a topic's comments, newest first. */
	public TopicCommentsResp getTopicComments(long topicId, int pageSize, int pageNo) throws IOException {
		TopicCommentsResp resp = new TopicCommentsResp();
		resp.comments = comments(call("topic_comments", "topic_id=" + topicId + "&page_size=" + pageSize + "&page_no=" + pageNo));
		return resp;
	}

	public TopicCountResp getCommentCount(String topicSourceId) throws IOException {
		TopicCountResp resp = new TopicCountResp();
		resp.count = call("topic_count", "topic_source_id=" + encode(topicSourceId)).optInt("count");
		return resp;
	}

	public void submitComment(long topicId, String content, String nickname) throws IOException {
		call("comment_submit", "topic_id=" + topicId + "&content=" + encode(content) + "&nickname=" + encode(nickname));
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	/** POSTs the form to API + path; a reply with "error" throws. */
	private static JSONObject call(String path, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(API + path).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			if (json.has("error")) {
				throw new IOException(json.getJSONObject("error").optString("message"));
			}
			return json;
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			conn.disconnect();
		}
	}

	private static List<Comment> comments(JSONObject json) {
		List<Comment> list = new ArrayList<Comment>();
		JSONArray array = json.optJSONArray("comments");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject c = array.optJSONObject(i);
			Comment comment = new Comment();
			comment.passport = new Comment.Passport();
			comment.passport.nickname = c.optJSONObject("passport") == null ? "" : c.optJSONObject("passport").optString("nickname");
			comment.content = c.optString("content");
			comment.create_time = c.optLong("create_time");
			list.add(comment);
		}
		return list;
	}

	public Bitmap getShareTopicImg() {
		return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}
}
