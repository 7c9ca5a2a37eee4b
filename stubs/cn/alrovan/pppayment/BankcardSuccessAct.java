package cn.alrovan.pppayment;

import android.os.Bundle;

import cn.alrovan.net.NetworkSender;
import cn.alrovan.utils.AppUtils;

/**
 * Stand-in for the AlroVan (PP) payment SDK screen of the same name (vendor SDK, not on any
 * registry). This step needs the gateway, which is not reachable, so the pay flow ends here and the
 * merchant hears "not paid".
 */
public class BankcardSuccessAct extends BaseAct {

	@Override
	protected void initLayout() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.showToast(this, NetworkSender.ERROR_MSG_UNAVAILABLE);
		PaySession.end(PaySession.RESULT_NOT_PAID, NetworkSender.ERROR_MSG_UNAVAILABLE);
	}
}
