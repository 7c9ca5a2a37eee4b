/*
 * Shows short toasts through one shared Toast, created from the first context given and reused so
 * each message replaces the previous text.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static Toast sToast;

	public static void showToast(Context mContext, String msg) {
		if (sToast == null) {
			sToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		}
		sToast.setText(msg);
		sToast.show();
	} 

	public static void showToast(Context mContext, int StringId) {
		if (sToast == null) {
			sToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		}
		sToast.setText(StringId);
		sToast.show();
	}

}
