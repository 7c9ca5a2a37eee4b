package cn.alrovan.pppayment;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AlroVan (PP) payment SDK web client of the same name (vendor SDK, not on any
 * registry): pages open inside the screen's WebView.
 */
public class ChargeWebViewClient extends WebViewClient {
	public ChargeWebViewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
