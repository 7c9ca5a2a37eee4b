package cn.alrovan.pppayment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stand-in for the AlroVan (PP) payment SDK input watcher of the card holder form (vendor SDK, not
 * on any registry): keeps the form's values in step with its fields.
 */
public class InputTextWatcher implements TextWatcher {
	private final BankcardUserInfoAct act;

	public InputTextWatcher(BankcardUserInfoAct act) {
		this.act = act;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		act.cardNum = act.bankcardEt.getText().toString().trim();
		act.idCard = act.idcardEt.getText().toString().trim();
		act.holderName = act.nameEt.getText().toString().trim();
		act.phoneNumber = act.phoneEt.getText().toString().trim();
		act.updateNextButton();
	}
}
