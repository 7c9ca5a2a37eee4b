package cn.alrovan.pppayment;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alrovan.pppayment.global.ResHelper;
import cn.alrovan.utils.AppLog;

/**
 * Posts the charge data to the charge URL inside a WebView.
 */
public class PhoneChargePayActivity extends BaseAct {
	private String chargeUrl;
	private String chargeData;
	WebView webView;

	WebViewClient webViewClient = new ChargeWebViewClient(this);
	WebChromeClient chromeClient = new ChargeWebChromeClient(this);

	private void postChargeData(String url) {
		try {
			AppLog.debug("", "------url:" + url);
			AppLog.debug("", "------data:" + chargeData);
			// getBytes uses the platform default charset. Any exception, such as when no data came
			// in the extras, is only logged.
			webView.postUrl(url, chargeData.getBytes());
		} catch (Exception e) {
			AppLog.debug("", "------loadLocalHtml-e:" + e);
		}
	}

	@Override
	protected void initLayout() {
		;
	}

	public void initWebView() {
		webView = (WebView) findViewById(ResHelper.getResId(this, "phone_charge_webview",
				1));
		webView.setFocusableInTouchMode(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webSettings.setSupportZoom(true);

		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		// Must run after setContentView, because the WebView is looked up from that layout.
		postChargeData(chargeUrl);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				chargeUrl = bundle.getString("url");
				chargeData = bundle.getString("data");
			}
		}
		setContentView(ResHelper.getResId(this, "zsht_phone_charge",
				2));
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
