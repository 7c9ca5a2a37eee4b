package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK listener (not served by any public registry).
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
