package cn.alrovan.pppayment;

import android.widget.CompoundButton;

/**
 * Stand-in for the AlroVan (PP) payment SDK agreement checkbox listener (vendor SDK, not on any
 * registry).
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final BankcardUserInfoAct act;

	public CheckChangeListener(BankcardUserInfoAct act) {
		this.act = act;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		act.updateNextButton();
	}
}
