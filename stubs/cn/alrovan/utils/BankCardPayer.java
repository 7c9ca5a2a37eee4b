package cn.alrovan.utils;

import android.app.Activity;
import android.content.Intent;

import cn.alrovan.pppayment.BankcardUserInfoAct;

/**
 * Stand-in for the AlroVan (PP) payment SDK bank card entry (vendor SDK, not on any registry):
 * opens the card holder form for the amount.
 */
public class BankCardPayer {
	private final Activity activity;
	private final boolean finishCaller;

	public BankCardPayer(Activity activity, boolean finishCaller) {
		this.activity = activity;
		this.finishCaller = finishCaller;
	}

	public void pay(String payAmt, String phone, String cardNo, String bankId, boolean phoneFixed) {
		Intent intent = new Intent(activity, BankcardUserInfoAct.class);
		intent.putExtra("pay_amt", payAmt);
		intent.putExtra("no_card_phone", phone);
		intent.putExtra("phone_editable_flag", phoneFixed);
		activity.startActivity(intent);
		if (finishCaller) {
			activity.finish();
		}
	}
}
