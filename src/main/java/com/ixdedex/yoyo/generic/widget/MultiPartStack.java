/*
 * Only the no-argument constructor is added; every request goes through HurlStack's behaviour
 * unchanged.
 */
package com.ixdedex.yoyo.generic.widget;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley HTTP stack of the app's queue. HurlStack writes a request's getBody() with its
 * getBodyContentType(), so a MultiPartStringRequest goes out as its multipart/form-data body and
 * every other request as usual.
 */
public class MultiPartStack extends HurlStack {

	public MultiPartStack() {
		super();
	}
}
