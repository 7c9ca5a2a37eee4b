/*
 * Checks account input and shows a short toast naming what was wrong; every method is static and
 * keeps no state.
 */
package com.ixdedex.yoyo.generic.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 帐号输入检查
 */
public class AccountUtils {

	/**
	 * Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 matches,
	 * 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 输入有误的提示：1 手机号 2 验证码 3 密码 4 两次密码不一致
	 */
	public static void showToast(Context context, int type) {
		String text;
		switch (type) {
		case 1:
			text = "请输入正确的手机号";
			break;
		case 2:
			text = "请输入正确的验证码";
			break;
		case 3:
			text = "请输入6-16位密码";
			break;
		case 4:
			text = "两次输入的密码不一致";
			break;
		// An unknown type code shows nothing.
		default:
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobileNo(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 头像地址：去掉首尾空白和JSON转义的斜杠
	 */
	public static String filterImgUrl(String url) {
		if (url == null) {
			return null;
		}
		// a\/b.png becomes a/b.png.
		return url.trim().replace("\\/", "/");
	}
}
