/*
 * Same page host as Def3yxWebViewActivity, but it loads the intent URL exactly as given, without
 * added user, time or signature parameters.
 */
package com.ixdedex.yoyo.generic.activity.defaul;

public class Def3yxWebViewNoAutoSignActivity extends Def3yxWebViewActivity {

	@Override
	protected String addUrl() {
		return mUrl;
	}
}
