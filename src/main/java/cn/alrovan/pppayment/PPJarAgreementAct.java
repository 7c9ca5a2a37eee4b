package cn.alrovan.pppayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.alrovan.pppayment.global.Constants;
import cn.alrovan.pppayment.global.ResHelper;
import cn.alrovan.utils.AppUtils;

/**
 * Shows the payment agreement page in a WebView.
 */
public class PPJarAgreementAct extends BaseAct {
	private WebView webView;

	@Override
	protected void initLayout() {
	}

	/**
	 * Drops SSL choices, form data and history so the agreement page's state is not left in the
	 * view.
	 */
	public void clearWebView() {
		if (webView != null) {
			webView.clearSslPreferences();
			webView.cancelLongPress();
			webView.clearFormData();
			webView.clearHistory();
			webView.clearView();
		}
	}

	@Override
	public void onBack(View view) {
		clearWebView();
		super.onBack(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResHelper.getResId(this, "zsht_agreement",2));
		setTitle("PP钱包支付协议");
		getTitleButton().setVisibility(View.GONE);
		webView = (WebView) ResHelper.findView(this, "pp_jar_webview_agreement");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AgreementWebClient(this));
		webView.requestFocus();
		String url = Constants.agreementUrl;
		// Any extras replace the default URL with key_short_url. If that key is absent, the URL
		// becomes null and the empty check shows a toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			url = bundle.getString("key_short_url");
		}
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}else {
			AppUtils.showToast(this, "协议URL没找到");
		}
		webView.clearView();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			clearWebView();
			result = super.onKeyUp(keyCode, event);
			break;
		}
		default:
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
