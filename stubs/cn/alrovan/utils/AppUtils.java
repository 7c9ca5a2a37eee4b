package cn.alrovan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import cn.alrovan.pppayment.PaySession;
import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.pppayment.global.ResHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Stand-in for the AlroVan (PP) payment SDK helpers (vendor SDK, not on any registry): device
 * details for the gateway reports, money formatting (amounts are in fen), toasts and dialogs.
 */
public class AppUtils {

	private static ProgressDialog sLoading;

	public static void showToast(Context context, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLoading(Activity activity) {
		dismissLoading();
		if (!activity.isFinishing()) {
			sLoading = ProgressDialog.show(activity, null, "请稍候...", true, false);
		}
	}

	public static void dismissLoading() {
		if (sLoading != null) {
			try {
				sLoading.dismiss();
			} catch (Exception e) {
				// the screen holding it is already gone
			}
			sLoading = null;
		}
	}

	/** Asks before leaving the pay flow; leaving reports "not paid" to the merchant. */
	public static void showExitDialog(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("确定放弃本次支付吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PaySession.exit();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** "¥12.30" from "1230" (fen); text that is not a number is returned unchanged. */
	public static String formatMoney(String fen) {
		try {
			return String.format(Locale.US, "\uFFE5%.2f", Long.parseLong(fen.trim()) / 100.0);
		} catch (Exception e) {
			return fen;
		}
	}

	public static String formatAmount(String fen) {
		return "支付金额：" + formatMoney(fen);
	}

	public static boolean isMobileNumber(String text) {
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	/** True while a merchant's pay session is open. */
	public static boolean isInit() {
		return PaySession.merchantCallback != null;
	}

	/** True when the merchant named the pay method, so the home menu is skipped. */
	public static boolean isDirectPay() {
		return !TextUtils.isEmpty((String) PaySession.dataMap.get("pay_method"));
	}

	public static void prepareActivity(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void saveMerchantId(Context context, String merchantId) {
		context.getSharedPreferences("pp_payment", Context.MODE_PRIVATE).edit()
				.putString("merchant_id", merchantId).apply();
	}

	public static int getResId(Context context, String name, int type) {
		return ResHelper.getResId(context, name, type);
	}

	public static String getIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface readable
		}
		return "";
	}

	public static String getUdid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** "WIFI", "MOBILE" or "NONE". */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	public static String getUserAgent() {
		String ua = System.getProperty("http.agent");
		return ua == null ? "" : ua;
	}

	/** "12" for a tablet-sized screen, "11" for a phone. */
	public static String getDeviceTypeCode(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "12" : "11";
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** 1 device id, 2 subscriber id, 3 phone number; Constants.unknownPhone when not readable. */
	public static String getPhoneInfo(Context context, int which) {
		String value = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (which == 1) {
				value = tm.getDeviceId();
			} else if (which == 2) {
				value = tm.getSubscriberId();
			} else if (which == 3) {
				value = tm.getLine1Number();
			}
		} catch (Exception e) {
			value = null;
		}
		return TextUtils.isEmpty(value) ? Constants.unknownPhone : value;
	}

	/** 1 device id, 2 SIM id. */
	public static String getDeviceInfo(Context context, int which) {
		return getPhoneInfo(context, which);
	}

	public static String getDeviceSerialNo() {
		return Build.SERIAL == null ? "" : Build.SERIAL;
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCpuSerialNo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Serial")) {
					int colon = line.indexOf(':');
					return colon < 0 ? "" : line.substring(colon + 1).trim();
				}
			}
		} catch (Exception e) {
			// not readable
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return "";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
