/*
 * Failures are only logged: a missing or failing getParam yields an empty JSONObject, and only the
 * first one-argument callback found is tried.
 */
package org.egret.egretruntimelauncher.utils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Egret runtime launcher's reflection helper (the Egret runtime is not rebuilt
 * here). A Nest proxy is the object a game hands to the launcher; it is read through its
 * getParam() method and answered through its callback(..) method, found by reflection.
 */
public class EgretReflectUtils {

	private static final String TAG = "EgretReflectUtils";

	public static JSONObject getNestProxyParam(Object proxy) {
		if (proxy == null) {
			return new JSONObject();
		}
		try {
			Object param = proxy.getClass().getMethod("getParam").invoke(proxy);
			if (param instanceof JSONObject) {
				return (JSONObject) param;
			}
			return new JSONObject(String.valueOf(param));
		} catch (Exception e) {
			LogUtil.d(TAG, "getNestProxyParam: " + e);
			return new JSONObject();
		}
	}

	public static void invokeNestProxyCallback(Object proxy, JSONObject result) {
		if (proxy == null) {
			return;
		}
		for (Method method : proxy.getClass().getMethods()) {
			if (!method.getName().equals("callback") || method.getParameterTypes().length != 1) {
				continue;
			}
			try {
				Class<?> type = method.getParameterTypes()[0];
				method.invoke(proxy, type == String.class ? result.toString() : result);
			} catch (Exception e) {
				LogUtil.d(TAG, "invokeNestProxyCallback: " + e);
			}
			return;
		}
	}
}
