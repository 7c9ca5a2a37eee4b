package cn.alrovan.pppayment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrovan.bean.MenuItem;
import cn.alrovan.bean.ProductInfo;
import cn.alrovan.net.CmdCallback;
import cn.alrovan.net.NetworkSender;
import cn.alrovan.pppayment.adapter.MenuAdapter;
import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.pppayment.global.ResHelper;
import cn.alrovan.protocol.ChargeCmd;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.MenuCmd;
import cn.alrovan.protocol.PayRequest;
import cn.alrovan.service.SafeService;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.BankCardPayer;

import java.util.ArrayList;

/**
 * Home screen of the payment flow. It lists pay methods from the session menu, or in direct-pay
 * mode jumps straight to the first one.
 */
public class PayHomeActivity extends BaseAct implements View.OnClickListener,
		CmdCallback {
	private TextView titleView;
	private ListView menuList;

	private void setupViews() {
		setHomeLayout();

		setupMenuList();

		AppUtils.prepareActivity(this);
		checkProductInfo();
	}

	// Skips the home screen and goes straight to the first pay method.
	private void openHomeMenu() {
		// Requires homeMenuParent to be present and non-empty.
		String type = ((ArrayList<MenuItem>) PaySession.menuMap
				.get("homeMenuParent")).get(0).getPayType();
		// Only CREDIT_PAY and BANKCARD_PAY are handled. Any other first type opens nothing.
		if (TextUtils.equals(type, "CREDIT_PAY")) {
			startAct(this, NoCardPayAct.class);

		} else if (TextUtils.equals(type, "BANKCARD_PAY")) {
			new BankCardPayer(PayHomeActivity.this, false).pay(
					Constants.payMoney, "", "", "", false);
		}
	}

	private void setHomeLayout() {
		setContentView(ResHelper.getResId(this, "zsht_home",2));
	}

	private void startSafeService() {
		AppUtils.saveMerchantId(this, Constants.merchantId);
		Intent safeIntent = new Intent(this, SafeService.class);
		startService(safeIntent);

		requestProductInfo();

	}

	/**
	 * The device report is sent only when product_info is in the session. Otherwise nothing is
	 * sent.
	 */
	private void requestProductInfo() {
		ProductInfo info = (ProductInfo) PaySession.dataMap
				.get("product_info");
		if (info != null) {
			PayRequest request = new PayRequest();
			request.setMerId(Constants.merchantId);
			request.setIp(AppUtils.getIpAddress());
			request.setChannelId("sdk");
			request.setMarketId(info.getMarketId());
			request.setUdidType("UDID");
			request.setUdid(AppUtils.getUdid(this));
			request.setNetwork(AppUtils.getNetworkType(this));
			request.setUa(AppUtils.getUserAgent());
			request.setOs("Android " + android.os.Build.VERSION.RELEASE);
			request.setVersion(info.getVersion());
			request.setClientId(info.getClientId());

			// Device type code "12" maps to "Android Pad"; any other code maps to "Android".
			String devicetype = AppUtils.getDeviceTypeCode(this).equals("12") ? "Android Pad"
					: "Android";

			request.setDeviceType(devicetype);
			request.setResolution(AppUtils.getResolution(this));

			String phonenum = AppUtils.getPhoneInfo(this,
					3);
			// The unknown-phone marker is sent as an empty string.
			phonenum = phonenum.equals(Constants.unknownPhone) ? ""
					: phonenum;
			request.setPhoneNum(phonenum);
			request.setIsLogin("N");
			request.setOpenType("Normal");
			request.setPpUserId("");

			request.setImsi(AppUtils.getPhoneInfo(this, 2));
			request.setPhoneModel(android.os.Build.MODEL);
			request.setImei(AppUtils.getPhoneInfo(this,
					1));
			request.setDeviceSerialNo(AppUtils.getDeviceSerialNo());
			request.setMac(AppUtils.getMacAddress(this));
			request.setCpuSerialNo(AppUtils.getCpuSerialNo());

			NetworkSender.send(this, request, this, false);
		}
	}

	@Override
	protected void initLayout() {

	}

	@Override
	public void onNotice(String cmd, String msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppUtils.isDirectPay()) {
			openHomeMenu();
		} else {
			setupViews();
		}

		// Runs in both branches, so the service starts and the device report is sent even in
		// direct-pay mode.
		startSafeService();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			// Back exits the whole pay flow rather than just this screen. Returning true consumes
			// the key.
			PaySession.exitPay();
			break;
		}
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	public void requestMenu(String menuId, String action, String type) {
		MenuCmd cmd = new MenuCmd("menu", action);
		cmd.setMenuId(menuId);
		cmd.setType(type);
		NetworkSender.send(this, cmd, this, true);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Reloads the layout and rebinds the menu list for the new configuration.
		setHomeLayout();
		setupMenuList();
	}

	/**
	 * Without product info the session is reset and all screens are closed, which ends the flow.
	 */
	public void checkProductInfo() {
		ProductInfo info = (ProductInfo) PaySession.dataMap
				.get("product_info");
		if (info == null) {
			PaySession.reset();
			SessionManager.getInstance().finishAll();
		}
	}

	@Override
	public void onBack(View view) {
		PaySession.exitPay();
	}

	@Override
	public void onCommand(Cmd result) {
		// MenuCmd opens the recharge menu with its type. ChargeCmd hands its url and data to the
		// charge page.
		if (result instanceof MenuCmd) {
			MenuCmd cmd = (MenuCmd) result;
			Bundle bundle = new Bundle();
			bundle.putString("type", cmd.getType());
			startActWithExtras(this, RechargeMenuActivity.class, bundle);
		} else if (result instanceof ChargeCmd) {
			ChargeCmd chargecmd = (ChargeCmd) result;
			String chargeUrl = chargecmd.getUrl();
			String data = chargecmd.getData();
			Bundle bundle = new Bundle();
			bundle.putString("url", chargeUrl);
			bundle.putString("data", data);
			startActWithExtras(this, PhoneChargePayActivity.class, bundle);
		}
 
	}

	@Override
	public void onCommandError(Cmd result) {
		// Errors from the device report are never shown to the user. Other errors appear as a
		// toast.
		if (!(result instanceof PayRequest)) {
			String msg = result.getErrorMessage();
			String errcode = result.getErrorCode();
			AppUtils.showToast(this, msg);
		}
	}

	public void setupMenuList() {
		// In this file the third argument of getResId is 1 for view ids and 2 for layouts.
		titleView = (TextView) findViewById(ResHelper.getResId(this,
				"tv_pay_money", 1));
		menuList = (ListView) findViewById(ResHelper.getResId(this,
				"listview_home", 1));
		ArrayList<MenuItem> parents = (ArrayList<MenuItem>) PaySession.menuMap
				.get("homeMenuParent");
		ArrayList<MenuItem> children = (ArrayList<MenuItem>) PaySession.menuMap
				.get("homeMenuChild");
		// With no parent items there is nothing to pay with, so all screens are closed.
		if ((parents == null) || (parents.size() <= 0)) {
			SessionManager.getInstance().finishAll();
		} else {
			MenuAdapter adapter = new MenuAdapter(this, parents, children,
					new MenuItemClickListener(this));
			menuList.setAdapter(adapter);
		}

		titleView.setText(AppUtils.formatMoney(Constants.payMoney));

	}
}
