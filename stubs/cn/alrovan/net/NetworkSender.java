package cn.alrovan.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.alrovan.protocol.Cmd;
import cn.alrovan.utils.AppUtils;

/**
 * Stand-in for the AlroVan (PP) payment gateway client (vendor SDK, not on any registry). The
 * gateway is a billing service that cannot be reached here, so every command is answered, on the
 * main thread, as failed: onCommandError and onFailure get the command with its error set. It never
 * answers success, so no payment is ever made.
 */
public class NetworkSender {

	public static final String ERROR_CODE_UNAVAILABLE = "9999";
	public static final String ERROR_MSG_UNAVAILABLE = "支付网关暂不可用，未完成支付";

	public static void send(final Context context, final Cmd cmd, final CmdCallback callback, boolean showLoading) {
		if (showLoading && context instanceof Activity) {
			AppUtils.showLoading((Activity) context);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AppUtils.dismissLoading();
				cmd.setError(ERROR_CODE_UNAVAILABLE, ERROR_MSG_UNAVAILABLE);
				if (callback != null) {
					callback.onCommandError(cmd);
					callback.onFailure(cmd);
				}
			}
		});
	}
}
