/*
 * Collects a bank card number, ID number, holder name and phone number for a card payment, then
 * runs a chain of network commands that decides the next screen. A click on the next-step button
 * validates the four values and sends a bank-info lookup. Its result in onResult either jumps to
 * the password/CVN2 screen, sends a card verification, or restores the button; the verification
 * result then jumps to the verify-code or password screen or sends a code, and success of that
 * opens the success screen. The four string fields are shared state read by validation, the
 * requests, the back handling and the extras passed on. Every failure path dismisses the loading
 * indicator and recomputes the button state.
 */
package cn.alrovan.pppayment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrovan.bean.BankInfo;
import cn.alrovan.net.CmdCallback;
import cn.alrovan.net.NetworkSender;
import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.pppayment.global.ResHelper;
import cn.alrovan.protocol.BankInfoCmd;
import cn.alrovan.protocol.BankcardVerifyCmd;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.SendCodeCmd;
import cn.alrovan.utils.AppLog;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.DialogUtils2;
import cn.alrovan.utils.IdCardValidator;

public class BankcardUserInfoAct extends BaseAct implements View.OnClickListener, View.OnFocusChangeListener, CmdCallback {
    /**
     * Bank id, bank name and card type are copied from the bank-info response, stored in the
     * session and forwarded to whichever screen jumpToNext opens.
     */
    private String bankId;
    private String bankName;
    private String cardType;
    /**
     * Read from the "pay_amt" extra; it is sent in the verification request, forwarded to the next
     * screen and formatted into the tip text.
     */
    private String payAmt;
    /**
     * Optional phone passed in by the caller; when present it prefills the phone field and becomes
     * the initial phoneNumber in onCreate.
     */
    private String noCardPhone;
    /**
     * Created in onCreate after initListeners; both validateInput and the ID-card focus check
     * depend on it.
     */
    private IdCardValidator idCardValidator;
    Button nextStepBtn;
    /**
     * The view ids are kept alongside the views so onClick and onFocusChange can dispatch on
     * v.getId().
     */
    private int bankcardEtId;
    EditText bankcardEt;
    private int idcardEtId;
    EditText idcardEt;
    private int nameEtId;
    EditText nameEt;
    private int phoneEtId;
    EditText phoneEt;
    private TextView tipText;
    private RelativeLayout bankcardRel;
    private RelativeLayout idcardRel;
    private RelativeLayout nameRel;
    private RelativeLayout phoneRel;
    private int bankcardHelpId;
    private ImageView bankcardHelpIv;
    private int phoneHelpId;
    private ImageView phoneHelpIv;
    private int agreeCheckboxId;
    private CheckBox agreeCheckBox;
    private int agreeProtocolId;
    private TextView agreeProtocolTv;
    /**
     * Stays -1 until initViews runs, so no click matches the next-step branch before then.
     */
    private int nextStepId = -1;
    /**
     * The four input values start as empty strings so the isEmpty and length checks work before
     * any text is entered.
     */
    String cardNum = "";
    String idCard = "";
    String holderName = "";
    String phoneNumber = "";
    // Set while the layout is rebuilt so focus changes do not trigger validation
    boolean isReloading = false;
    /**
     * When true, initListeners disables the phone field, so a prefilled number cannot be edited.
     */
    private boolean phoneEditableFlag = false;
    /**
     * One watcher instance is shared by all four edit texts.
     */
    private TextWatcher textWatcher = new InputTextWatcher(this);

    /**
     * isSetPass picks the target: false opens the password/CVN2 screen, true opens the verify-code
     * screen. Pay method and token are added only when isVerify is "0"; the card-type "1" path
     * passes "1", so those extras are omitted there. The loading indicator is dismissed and this
     * screen finishes, so the user cannot return to it with the back key.
     */
    private void jumpToNext(String isVerify, String payMethod, String payToken, String phoneMask, boolean isSetPass) {
        Intent intent;
        if (!isSetPass) {
            intent = new Intent(this, BankcardPassCvn2Act.class);
        } else {
            intent = new Intent(this, BankcardVerifyCodeAct.class);
        }
        intent.putExtra("card_num", this.cardNum);
        intent.putExtra("phone_number", this.phoneNumber);
        intent.putExtra("id_card", this.idCard);
        intent.putExtra("name", this.holderName);
        intent.putExtra("pay_amt", this.payAmt);
        intent.putExtra("bank_id", this.bankId);
        intent.putExtra("bank_name", this.bankName);
        intent.putExtra("card_type", this.cardType);
        intent.putExtra("phone_mask", phoneMask);
        if (TextUtils.equals(isVerify, "0")) {
            intent.putExtra("pay_method", payMethod);
            intent.putExtra("pay_token", payToken);
        }
        startActivity(intent);
        AppUtils.dismissLoading();
        finish();
    }

    private int getResourceId(String name) {
        return ResHelper.getResId(this, name, 1);
    }

    /**
     * The button is enabled only while isInputComplete holds; every error path calls this to undo
     * the disabling done in onClick.
     */
    final void updateNextButton() {
        boolean checked = isInputComplete();
        AppLog.debug("BankcardUserInfoAct", "will check");
        if (checked) {
            AppLog.debug("BankcardUserInfoAct", "set btnNextStep true");
            this.nextStepBtn.setEnabled(true);
            return;
        }
        AppLog.debug("BankcardUserInfoAct", "set btnNextStep false");
        this.nextStepBtn.setEnabled(false);
    }

    /**
     * The serial is the pay token from the verification response; verify code and remark go out
     * empty. A SendCodeCmd response leads to goSuccess.
     */
    private void sendVerifyCode(String serial) {
        SendCodeCmd cmd = new SendCodeCmd("34A104");
        cmd.setSerialNo(serial);
        cmd.setUserId(Constants.userId);
        cmd.setMerchantId(Constants.merchantId);
        cmd.setAccountId(Constants.accountId);
        cmd.setVerifyCode("");
        cmd.setRemark("");
        NetworkSender.send(this, cmd, this, false);
    }

    private void setContentLayout() {
        setContentView(ResHelper.getResId(this, "zsht_bankcard_userinfo", 2));
    }

    /**
     * Checks run in order and only the first failure shows a toast. Example: a 20-digit card fails
     * the 12–19 check and the ID is never examined. An empty name passes here, since only a
     * one-character name is rejected; emptiness is already blocked by isInputComplete. The phone
     * check here is length 11 only.
     */
    private boolean validateInput() {
        if (this.cardNum.length() < 12 || this.cardNum.length() > 19) {
            AppUtils.showToast(this, "\u94f6\u884c\u5361\u53f7\u5e94\u4e3a12-19\u4f4d");
            return false;
        } else if (!this.idCardValidator.isValid(this.idCard)) {
            AppUtils.showToast(this, "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            return false;
        } else if (!TextUtils.isEmpty(this.holderName) && this.holderName.length() < 2) {
            AppUtils.showToast(this, "\u5f00\u6237\u59d3\u540d\u5e94\u4e3a2-5\u4f4d");
            return false;
        } else if (this.phoneNumber.length() == 11) {
            return true;
        } else {
            AppUtils.showToast(this, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
            return false;
        }
    }

    /**
     * True only when all four values are non-empty and the agreement checkbox is checked.
     */
    final boolean isInputComplete() {
        return (TextUtils.isEmpty(this.cardNum) || TextUtils.isEmpty(this.idCard) || TextUtils.isEmpty(this.holderName) || TextUtils.isEmpty(this.phoneNumber) || !this.agreeCheckBox.isChecked()) ? false : true;
    }

    /**
     * Pushes the stored values back into the edit texts after the layout is rebuilt on a
     * configuration change.
     */
    private void restoreInputs() {
        AppLog.debug("result", "set inputData");
        this.bankcardEt.setText(this.cardNum);
        this.idcardEt.setText(this.idCard);
        this.nameEt.setText(this.holderName);
        this.phoneEt.setText(this.phoneNumber);
    }

    /**
     * Shows the loading indicator, which stays up until jumpToNext, goSuccess or an error or
     * unmatched-result path dismisses it.
     */
    private void requestBankInfo() {
        AppUtils.showLoading(this);
        BankInfoCmd cmd = new BankInfoCmd("21A004");
        cmd.setCardNo(this.cardNum);
        cmd.setMerchantId(Constants.merchantId);
        NetworkSender.send(this, cmd, this, false);
    }

    /**
     * Built from the stored inputs and session constants: CVN2 and trade number go out empty, card
     * flag is "0", biz type is "1", and the account id is used both as payer and account. Device
     * id, SIM id, OS version, MAC address and phone model are attached.
     */
    private void verifyBankCard() {
        BankcardVerifyCmd cmd = new BankcardVerifyCmd("28A104");
        cmd.setTradeNo("");
        cmd.setPayerId(Constants.accountId);
        cmd.setAccountId(Constants.accountId);
        cmd.setBizType("1");
        cmd.setCvn2("");
        cmd.setPayAmt(this.payAmt);
        cmd.setUserId(Constants.userId);
        cmd.setCardFlag("0");
        cmd.setPhoneNo(this.phoneNumber);
        cmd.setCardNo(this.cardNum);
        cmd.setOrderNo(Constants.orderNo);
        cmd.setIdNo(this.idCard);
        cmd.setHolderName(this.holderName);
        cmd.setMerchantId(Constants.merchantId);
        cmd.setDeviceId(AppUtils.getDeviceInfo(this, 1));
        cmd.setSimId(AppUtils.getDeviceInfo(this, 2));
        cmd.setOsVersion(AppUtils.getOsVersion());
        cmd.setMacAddress(AppUtils.getMacAddress(this));
        cmd.setPhoneModel(AppUtils.getPhoneModel());
        NetworkSender.send(this, cmd, this, false);
        AppLog.debug("BankcardUserInfoAct", "verifyBankCard end");
    }

    /**
     * Opens the success screen with the pay amount and finishes this one, dismissing the loading
     * indicator first.
     */
    private void goSuccess() {
        Intent intent = new Intent(this, BankcardSuccessAct.class);
        intent.putExtra("pay_amt", this.payAmt);
        startActivity(intent);
        AppUtils.dismissLoading();
        finish();
    }

    /**
     * Must run before initListeners, which reads noCardPhone, phoneEditableFlag and payAmt.
     */
    private void readIntentExtras() {
        this.payAmt = getIntent().getStringExtra("pay_amt");
        this.noCardPhone = getIntent().getStringExtra("no_card_phone");
        this.phoneEditableFlag = getIntent().getBooleanExtra("phone_editable_flag", false);
    }

    /**
     * Binds every view by resource name. initListeners dereferences these fields, so this must
     * already have run.
     */
    @Override
    protected void initViews() {
        this.nextStepId = getResourceId("bankcard_userinfo_next_step_btn");
        this.nextStepBtn = (Button) findViewById(getResourceId("bankcard_userinfo_next_step_btn"));
        this.bankcardEtId = getResourceId("bankcard_userinfo_bankcard_et");
        this.bankcardEt = (EditText) findViewById(this.bankcardEtId);
        this.idcardEtId = getResourceId("bankcard_userinfo_idcard_et");
        this.idcardEt = (EditText) findViewById(this.idcardEtId);
        this.nameEtId = getResourceId("bankcard_userinfo_name_et");
        this.nameEt = (EditText) findViewById(this.nameEtId);
        this.phoneEtId = getResourceId("bankcard_userinfo_phone_number_et");
        this.phoneEt = (EditText) findViewById(this.phoneEtId);
        this.agreeProtocolId = getResourceId("bankcard_userinfo_user_agree_protocol_tv");
        this.agreeProtocolTv = (TextView) findViewById(this.agreeProtocolId);
        this.tipText = (TextView) findViewById(getResourceId("bankcard_userinfo_tv"));
        this.bankcardRel = (RelativeLayout) findViewById(getResourceId("bankcard_userinfo_bankcard_rel"));
        this.idcardRel = (RelativeLayout) findViewById(getResourceId("bankcard_userinfo_idcard_rel"));
        this.nameRel = (RelativeLayout) findViewById(getResourceId("bankcard_userinfo_name_rel"));
        this.phoneRel = (RelativeLayout) findViewById(getResourceId("bankcard_userinfo_phone_number_rel"));
        this.bankcardHelpId = getResourceId("bankcard_userinfo_bankcard_help_iv");
        this.bankcardHelpIv = (ImageView) findViewById(this.bankcardHelpId);
        this.phoneHelpId = getResourceId("bankcard_userinfo_phone_number_help_iv");
        this.phoneHelpIv = (ImageView) findViewById(this.phoneHelpId);
        this.agreeCheckboxId = getResourceId("bankcard_userinfo_user_agree_checkbox_cb");
        this.agreeCheckBox = (CheckBox) findViewById(this.agreeCheckboxId);
    }

    @Override
    public void onResult(Cmd cmd) {
        // Responses arriving after the activity started finishing are ignored, so no screen is
        // opened from a dead activity.
        if (!isFinishing()) {
            BankInfoCmd bankInfoCmd;
            BankInfo bankInfo;
            String status;
            BankcardVerifyCmd verifyCmd;
            if (cmd instanceof BankInfoCmd) {
                bankInfoCmd = (BankInfoCmd) cmd;
                this.bankId = bankInfoCmd.getBankId();
                this.bankName = bankInfoCmd.getBankName();
                this.cardType = bankInfoCmd.getCardType();
                bankInfo = new BankInfo();
                bankInfo.setBankId(this.bankId);
                bankInfo.setBankName(this.bankName);
                bankInfo.setCardNo(this.cardNum);
                bankInfo.setCardType(this.cardType);
                // The bank info is stored in the session map before branching, so it is present
                // whichever path follows.
                PaySession.dataMap.put("bankinfo", bankInfo);
                // Card type "1" goes straight to the password/CVN2 screen without pay method or
                // token. Type "0" continues to card verification. Any other type clears the
                // loading indicator and restores the button state.
                if (TextUtils.equals(this.cardType, "1")) {
                    jumpToNext("1", "-1", "-1", "", false);
                } else if (TextUtils.equals(this.cardType, "0")) {
                    verifyBankCard();
                } else {
                    AppUtils.dismissLoading();
                    updateNextButton();
                }
            } else if (cmd instanceof BankcardVerifyCmd) {
                verifyCmd = (BankcardVerifyCmd) cmd;
                status = verifyCmd.getStatus();
                String ivcPassFlag = verifyCmd.getPayMethod();
                String serial = verifyCmd.getPayToken();
                // Status "1" opens the verify-code screen. Status "0" with pay method "3" opens
                // the password/CVN2 screen. Any other pay method under status "0" sends a code,
                // using the pay token as the serial. Any other status clears the loading
                // indicator and restores the button state.
                if (TextUtils.equals(status, "1")) {
                    jumpToNext("0", verifyCmd.getPayMethod(), verifyCmd.getPayToken(), verifyCmd.getPhoneMask(), true);
                } else if (TextUtils.equals(status, "0")) {
                    if (TextUtils.equals(ivcPassFlag, "3")) {
                        jumpToNext("0", verifyCmd.getPayMethod(), verifyCmd.getPayToken(), verifyCmd.getPhoneMask(), false);
                    } else {
                        sendVerifyCode(serial);
                    }
                } else {
                    AppUtils.dismissLoading();
                    updateNextButton();
                }
            } else if (cmd instanceof SendCodeCmd) {
                goSuccess();
            }
        }
    }

    /**
     * Same recovery as onFailure but without a toast, since there is no response message.
     */
    @Override
    public void onRequestError(String errorCode, String errorMsg) {
        updateNextButton();
        AppUtils.dismissLoading();
    }

    /**
     * Prefills the phone with the trimmed noCardPhone when it is not empty, then wires click,
     * focus and text listeners. It is also called again from onConfigurationChanged.
     */
    protected void initListeners() {
        if (!TextUtils.isEmpty(this.noCardPhone)) {
            this.phoneEt.setText(this.noCardPhone.trim());
        }
        this.nextStepBtn.setOnClickListener(this);
        this.bankcardHelpIv.setOnClickListener(this);
        this.phoneHelpIv.setOnClickListener(this);
        this.bankcardEt.setOnFocusChangeListener(this);
        this.idcardEt.setOnFocusChangeListener(this);
        this.nameEt.setOnFocusChangeListener(this);
        this.phoneEt.setOnFocusChangeListener(this);
        // The checkbox gets a focus listener, but its branch in onFocusChange does nothing;
        // check-state changes go to CheckChangeListener.
        this.agreeCheckBox.setOnFocusChangeListener(this);
        this.agreeProtocolTv.setOnClickListener(this);
        this.bankcardEt.addTextChangedListener(this.textWatcher);
        this.idcardEt.addTextChangedListener(this.textWatcher);
        this.nameEt.addTextChangedListener(this.textWatcher);
        this.phoneEt.addTextChangedListener(this.textWatcher);
        if (this.phoneEditableFlag) {
            this.phoneEt.setEnabled(false);
        }
        this.agreeCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        this.tipText.setText(AppUtils.formatAmount(this.payAmt));
    }

    /**
     * Shows the server's response message as a toast after dismissing loading and recomputing the
     * button state.
     */
    @Override
    public void onFailure(Cmd cmd) {
        AppUtils.dismissLoading();
        updateNextButton();
        AppUtils.showToast(this, cmd.getRespMsg());
        if (cmd instanceof BankInfoCmd) {
            ((BankInfoCmd) cmd).getRespMsg();
        }
    }

    /**
     * With all four fields empty, the payment session exits if AppUtils.isInit() reports true,
     * otherwise normal back handling runs. Any entered data shows the exit dialog instead.
     */
    @Override
    public void onBack(View view) {
        if (TextUtils.isEmpty(this.cardNum) && TextUtils.isEmpty(this.idCard) && TextUtils.isEmpty(this.holderName) && TextUtils.isEmpty(this.phoneNumber)) {
            if (AppUtils.isInit()) {
                PaySession.exit();
            } else {
                super.onBack(view);
            }
        } else {
            AppUtils.showExitDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The button is disabled before the lookup is sent to block repeat clicks; error paths
        // re-enable it through updateNextButton.
        if (v.getId() == this.nextStepId) {
            if (validateInput()) {
                this.nextStepBtn.setEnabled(false);
                requestBankInfo();
            }
        } else if (v.getId() == this.bankcardHelpId) {
            DialogUtils2.showHelpDialog(this, "\u6301\u5361\u4eba\u8bf4\u660e", null, "\u4e3a\u4e86\u4f60\u7684\u8d26\u6237\u8d44\u91d1\u5b89\u5168\uff0c\u53ea\u80fd\u7ed1\u5b9a\u6301\u5361\u4eba\u672c\u4eba\u7684\u94f6\u884c\u5361\u3002", "\u5982\u679c\u4f60\u6709\u4efb\u4f55\u7591\u95ee\uff0c\u8bf7\u81f4\u7535ExamplePay\u5ba2\u670d\u7535\u8bdd<font color =#f4a63d >400-000-0000</font>", null, null);
        } else if (v.getId() == this.phoneHelpId) {
            DialogUtils2.showTipDialog(this, "\u624b\u673a\u53f7\u8bf4\u660e", "zsht_bank_card_phone_num_icon", "\u94f6\u884c\u5361\u9884\u7559\u624b\u673a\u53f7\u662f\u4f60\u5728\u529e\u7406\u8be5\u94f6\u884c\u5361\u65f6\u6240\u586b\u5199\u7684\u624b\u673a\u53f7;", "\u6ca1\u6709\u9884\u7559\u3001\u624b\u673a\u53f7\u7801\u66f4\u6362\u6216\u8005\u5df2\u505c\u7528\u53ef\u8054\u7cfb\u94f6\u884c\u5ba2\u6237\u66f4\u65b0\u5904\u7406\u3002");
            return;
        } else if (v.getId() == this.agreeProtocolId) {
            startAct(this, PPJarAgreementAct.class);
        }
    }

    /**
     * isReloading suppresses the validation toasts that focus changes would fire while the layout
     * is replaced. The focused view's id is captured before the rebuild and focus is requested
     * again only after the flag is cleared. Example: with focus in the phone field, the rebuilt
     * phone field regains focus, and the next focus loss there validates again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.isReloading = true;
        int focusId = getCurrentFocus().getId();
        setContentLayout();
        initListeners();
        restoreInputs();
        this.isReloading = false;
        findViewById(focusId).requestFocus();
        initTitleBar();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: layout, then extras, then listeners (which need payAmt, noCardPhone and the
     * flag), then the validator. phoneNumber is set from noCardPhone last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        readIntentExtras();
        initListeners();
        this.idCardValidator = new IdCardValidator();
        this.phoneNumber = this.noCardPhone;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gaining focus swaps the field's frame to the green background. Losing focus restores the
     * plain background and validates only that field, toasting on empty or malformed input.
     * Padding is reset to zero after every swap because a new background drawable can bring its
     * own padding.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!this.isReloading) {
            if (v.getId() == this.bankcardEtId) {
                if (hasFocus) {
                    this.bankcardRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_green", 4));
                } else {
                    this.bankcardRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_bg", 4));
                    String text = this.bankcardEt.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        AppUtils.showToast(this, "\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (text.length() < 12 || text.length() > 19) {
                        AppUtils.showToast(this, "\u94f6\u884c\u5361\u53f7\u5e94\u4e3a12-19\u4f4d");
                    }
                }
                this.bankcardRel.setPadding(0, 0, 0, 0);
            } else if (v.getId() == this.idcardEtId) {
                if (hasFocus) {
                    this.idcardRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_green", 4));
                } else {
                    this.idcardRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_bg", 4));
                    String text = this.idcardEt.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        AppUtils.showToast(this, "\u8eab\u4efd\u8bc1\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (!this.idCardValidator.isValid(text)) {
                        AppUtils.showToast(this, "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                    }
                }
                this.idcardRel.setPadding(0, 0, 0, 0);
            } else if (v.getId() == this.nameEtId) {
                if (hasFocus) {
                    this.nameRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_green", 4));
                } else {
                    this.nameRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_bg", 4));
                    String text = this.nameEt.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        AppUtils.showToast(this, "\u5f00\u6237\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (text.length() < 2) {
                        AppUtils.showToast(this, "\u5f00\u6237\u59d3\u540d\u5e94\u4e3a2-5\u4f4d");
                    }
                }
                this.nameRel.setPadding(0, 0, 0, 0);
            } else if (v.getId() == this.phoneEtId) {
                if (hasFocus) {
                    this.phoneRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_green", 4));
                } else {
                    this.phoneRel.setBackgroundResource(ResHelper.getResId(this, "zsht_input_bg", 4));
                    String text = this.phoneEt.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        AppUtils.showToast(this, "\u7535\u8bdd\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (text.length() != 11) {
                        AppUtils.showToast(this, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
                    } else if (!AppUtils.isMobileNumber(text)) {
                        AppUtils.showToast(this, "\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e");
                    }
                }
                this.phoneRel.setPadding(0, 0, 0, 0);
            } else if (v.getId() == this.agreeCheckboxId) {
            }
        }
    }

    /**
     * Key code 4 is the back key, handled like onBack. It reports the event as consumed when the
     * session exits or the exit dialog is shown, and defers to the superclass otherwise.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == 4) {
            if (TextUtils.isEmpty(this.cardNum) && TextUtils.isEmpty(this.idCard) && TextUtils.isEmpty(this.holderName) && TextUtils.isEmpty(this.phoneNumber)) {
                if (AppUtils.isInit()) {
                    PaySession.exit();
                } else {
                    handled = super.onKeyUp(keyCode, event);
                }
            } else {
                AppUtils.showExitDialog(this);
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}
