package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;
import cn.alrovan.service.SafeService;
import cn.alrovan.utils.AppLog;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.EnvironmentChecker;

import org.json.JSONObject;

/**
 * Static entry points a merchant app calls to start a payment, and to report the app's activation
 * and start the background service.
 */
public class PPInterface {


	/**
	 * Stores the merchant callback in the shared session before launching, so the result can reach
	 * the merchant after WaitingActivity runs. All arguments travel as strings under pp_bundle_
	 * keys. The context must be an Activity, because it is cast for startActivity.
	 */
	public static void startPPPayment(Context context, String orders, String phone, String merchantId, String userId, String moneyString, String producId,
			String payMethod, String notifyUrl, String orderDesc, String reserve, ResponseDataToMerchant responseData) {

		PaySession.merchantCallback = responseData;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("pp_bundle_orders", orders);
		bundle.putString("pp_bundle_phone", phone);
		bundle.putString("pp_bundle_merchant_id", merchantId);
		bundle.putString("pp_bundle_merchant_orders_money", moneyString);
		bundle.putString("pp_bundle_merchant_user_id", userId);
		bundle.putString("pp_bundle_merchant_product_id", producId);
		bundle.putString("pp_bundle_merchant_notify_url", notifyUrl);
		bundle.putString("pp_bundle_merchant_order_desc", orderDesc);
		bundle.putString("pp_bundle_merchant_reserve", reserve);
		bundle.putString("pp_bundle_merchant_pay_method", payMethod);
		intent.setClassName(context, "cn.alrovan.pppayment.WaitingActivity");
		intent.putExtras(bundle);
		((Activity)context).startActivity(intent);
	}

	// Reports the app activation (device details) if possible, then starts the safe service.
	public static void startSafe(Context con,String merid){
		// Activation is reported only when the checker passes. The merchant id is saved and the
		// service started either way.
		EnvironmentChecker checker = new EnvironmentChecker();
		if (checker.check(con)) {
			JSONObject jo=new JSONObject();
             // If any put throws, the fields added so far are still posted below.
             try{
            	 jo.put("merid", merid);
            	 jo.put("ip", AppUtils.getIpAddress());
            	 jo.put("channel_id","sdk");
            	 jo.put("market_id", checker.appInfo.getMarketId());
            	 jo.put("udid_type", "UDID");
            	 jo.put("udid", AppUtils.getUdid(con));
            	 jo.put("network", AppUtils.getNetworkType(con));
            	 jo.put("ua", AppUtils.getUserAgent());
            	 jo.put("os", "Android " + android.os.Build.VERSION.RELEASE);
            	 jo.put("version", checker.appInfo.getVersion());
            	 jo.put("client_id", checker.appInfo.getClientId());
            	 // Device type code "12" is reported as "Android Pad"; any other code is reported
            	 // as "Android".
            	 String devicetype = AppUtils.getDeviceTypeCode(con).equals("12") ? "Android Pad" : "Android";
            	 jo.put("device_type", devicetype);
            	 jo.put("resolution", AppUtils.getResolution(con));
            	 
            	 String phonenum = AppUtils.getPhoneInfo(con, 3);
            	 // The unknown-phone marker is sent as an empty string, not as a number.
            	 phonenum = phonenum.equals(Constants.unknownPhone) ? "" : phonenum;
            	 jo.put("phone_num", phonenum);
            	 jo.put("is_login", "N");
            	 jo.put("open_type", "Normal");
            	 jo.put("ppuserid", "");
            	 jo.put("imsi", AppUtils.getPhoneInfo(con, 2));
            	 jo.put("phone_model", android.os.Build.MODEL);
            	 jo.put("imei", AppUtils.getPhoneInfo(con, 1));
            	 jo.put("device_serial_no", AppUtils.getDeviceSerialNo());
            	 jo.put("mac", AppUtils.getMacAddress(con));
            	 jo.put("cpu_serial_no", AppUtils.getCpuSerialNo());
            	
            	
			}catch(Exception e){
				
			}
			// The upload runs on its own thread so the caller is not blocked by network I/O.
			String url = Constants.serverUrl + "uploadLog4MerAppActive";
			PPInterface.postInBackground(url, jo);
			AppLog.info("result", "will request url:" + Constants.serverUrl);
		}

		AppUtils.saveMerchantId(con, merid);

		Intent safeIntent = new Intent(con, SafeService.class);
		con.startService(safeIntent);
		AppLog.info("result", "will start safe");
	}
	
	/**
	 * No result or error from the upload comes back to the caller.
	 */
	private static void postInBackground(String url ,JSONObject jo){
		new Thread(new LogUploadTask(url ,jo)).start();
	}
}
