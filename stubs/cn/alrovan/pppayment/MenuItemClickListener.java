package cn.alrovan.pppayment;

import android.text.TextUtils;
import android.view.View;

import cn.alrovan.bean.MenuItem;
import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.utils.BankCardPayer;

/**
 * Stand-in for the AlroVan (PP) payment SDK home menu click handler (vendor SDK, not on any
 * registry): the row's tag is its MenuItem. Card payments open their screens; other entries ask
 * the gateway for their sub-menu.
 */
public class MenuItemClickListener implements View.OnClickListener {
	private final PayHomeActivity home;

	public MenuItemClickListener(PayHomeActivity home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		MenuItem item = (MenuItem) v.getTag();
		if (item == null) {
			return;
		}
		if (TextUtils.equals(item.getPayType(), "CREDIT_PAY")) {
			home.startAct(home, NoCardPayAct.class);
		} else if (TextUtils.equals(item.getPayType(), "BANKCARD_PAY")) {
			new BankCardPayer(home, false).pay(Constants.payMoney, "", "", "", false);
		} else {
			home.requestMenu(item.getMenuId(), "menu", item.getPayType());
		}
	}
}
