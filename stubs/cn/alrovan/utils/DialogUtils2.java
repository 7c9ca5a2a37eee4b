package cn.alrovan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import cn.alrovan.pppayment.global.ResHelper;

/**
 * Stand-in for the AlroVan (PP) payment SDK help dialogs (vendor SDK, not on any registry).
 */
public class DialogUtils2 {

	public static void showHelpDialog(Activity activity, String title, String iconName, String content,
			String footerHtml, String extra1, String extra2) {
		StringBuilder text = new StringBuilder(content == null ? "" : content);
		if (!TextUtils.isEmpty(footerHtml)) {
			text.append("<br/>").append(footerHtml);
		}
		show(activity, title, iconName, text.toString());
	}

	public static void showTipDialog(Context context, String title, String iconName, String line1, String line2) {
		show(context, title, iconName, line1 + "<br/>" + line2);
	}

	private static void show(Context context, String title, String iconName, String html) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(Html.fromHtml(html)).setPositiveButton("确定", null);
		if (iconName != null) {
			int icon = ResHelper.getResId(context, iconName, 4);
			if (icon != 0) {
				builder.setIcon(icon);
			}
		}
		builder.show();
	}
}
