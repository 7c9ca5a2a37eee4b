package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK (not served by any public registry). There is no QQ client here, so a
 * share always reports an error to its listener.
 */
public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ未安装", null));
		}
	}

	/**
	 * Empty here, so no result reaches a listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
