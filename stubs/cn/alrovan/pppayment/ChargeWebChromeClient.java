package cn.alrovan.pppayment;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the AlroVan (PP) payment SDK charge page chrome client (vendor SDK, not on any
 * registry): shows the page title.
 */
public class ChargeWebChromeClient extends WebChromeClient {
	private final Activity activity;

	public ChargeWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (activity instanceof BaseAct) {
			((BaseAct) activity).setTitle(title);
		}
	}
}
