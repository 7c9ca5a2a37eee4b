package cn.alrovan.pppayment;

import android.os.Bundle;

import cn.alrovan.net.CmdCallback;
import cn.alrovan.net.NetworkSender;
import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.MenuCmd;
import cn.alrovan.utils.AppUtils;

/**
 * Stand-in for the AlroVan (PP) payment SDK start screen (vendor SDK, not on any registry),
 * launched by PPInterface.startPPPayment: it takes the merchant's order and asks the gateway for the
 * pay menu. When the gateway answers with an error the flow ends and the merchant hears "not paid".
 */
public class WaitingActivity extends BaseAct implements CmdCallback {

	@Override
	protected void initLayout() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			PaySession.exitPay();
			return;
		}
		Constants.orderNo = bundle.getString("pp_bundle_orders", "");
		Constants.merchantId = bundle.getString("pp_bundle_merchant_id", "");
		Constants.userId = bundle.getString("pp_bundle_merchant_user_id", "");
		Constants.payMoney = bundle.getString("pp_bundle_merchant_orders_money", "");
		PaySession.dataMap.put("pay_method", bundle.getString("pp_bundle_merchant_pay_method", ""));

		MenuCmd cmd = new MenuCmd("menu", "home");
		cmd.setType("homeMenuParent");
		cmd.getParams().put("order_no", Constants.orderNo);
		cmd.getParams().put("merchant_id", Constants.merchantId);
		cmd.getParams().put("user_id", Constants.userId);
		cmd.getParams().put("pay_amt", Constants.payMoney);
		cmd.getParams().put("phone", bundle.getString("pp_bundle_phone", ""));
		cmd.getParams().put("product_id", bundle.getString("pp_bundle_merchant_product_id", ""));
		cmd.getParams().put("notify_url", bundle.getString("pp_bundle_merchant_notify_url", ""));
		cmd.getParams().put("order_desc", bundle.getString("pp_bundle_merchant_order_desc", ""));
		cmd.getParams().put("reserve", bundle.getString("pp_bundle_merchant_reserve", ""));
		NetworkSender.send(this, cmd, this, true);
	}

	@Override
	public void onCommand(Cmd cmd) {
		startAct(this, PayHomeActivity.class);
		finish();
	}

	@Override
	public void onCommandError(Cmd cmd) {
		AppUtils.showToast(this, cmd.getErrorMessage());
		PaySession.end(PaySession.RESULT_NOT_PAID, cmd.getErrorMessage());
	}
}
