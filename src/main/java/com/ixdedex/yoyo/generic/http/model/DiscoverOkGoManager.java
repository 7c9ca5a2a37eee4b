/*
 * Sends a signed multipart POST that publishes a comment, with optional photos, on a user activity
 * through OkGo, and hands the response to the caller's StringCallback.
 */
package com.ixdedex.yoyo.generic.http.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.utils.KeyGenerator;
import com.ixdedex.yoyo.generic.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiscoverOkGoManager {

	private static final String TAG = "DiscoverOkHttpManager";

	public static void multiFileUpload(Object tag, String activity_id, String uid, String content, File[] files,
			StringCallback callBack) {

		List<KeyGenerator.UrlParameterBean> params = new ArrayList<>();
		params.add(new KeyGenerator.UrlParameterBean("action", "useractivity.comment.publish"));
		params.add(new KeyGenerator.UrlParameterBean("activity_id", activity_id));
		// The timestamp is read once so the signed value and the sent value match.
		String timeStamp = TimeUtils.getTimeStamp();
		params.add(new KeyGenerator.UrlParameterBean("timestamp", timeStamp));
		params.add(new KeyGenerator.UrlParameterBean("user_id", uid));
		// The signature covers only action, activity_id, timestamp and user_id; content and photos
		// are sent unsigned.
		String sign = KeyGenerator.getSign(params);

		String url = UrlUtils.joinUrls("https://api.host.example/open_api/request/", YoYoApplication.getContextParam());

		PostRequest request = OkGo.post(url).tag(tag).isMultipart(true)
				.params("action", "useractivity.comment.publish").params("activity_id", activity_id)
				.params("user_id", uid).params("sign", sign).params("timestamp", timeStamp);

		// Null content is sent as an empty string, so the field is always present.
		if (content == null) {
			request.params("content", "");
		} else {
			request.params("content", content);
		}
		// Photos go out as photo[0], photo[1] and so on; an empty array sends none, and a null
		// array throws NullPointerException.
		for (int i = 0; i < files.length; i++) {
			request.params("photo[" + i + "]", files[i]);
		}
		request.execute(callBack);
	}
}
