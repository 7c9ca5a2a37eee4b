/*
 * A Dialog subclass that only stores the context it was built with and adds no content or
 * behavior.
 */
package com.ixdedex.yoyo.generic.widget;

import android.app.Dialog;
import android.content.Context;

public class ScoreDialog extends Dialog{
 
	private Context context;
	public ScoreDialog(Context context) {
		super(context);
		this.context = context;
	}
}
