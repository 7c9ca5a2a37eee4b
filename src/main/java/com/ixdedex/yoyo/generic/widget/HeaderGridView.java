/*
 * Adds only the two standard view constructors to the library HeaderGridView, so it can be built
 * in code or inflated from XML.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可加头部的 GridView，即 com.jy.library.widget.HeaderGridView：每个头部独占一整行。
 */
public class HeaderGridView extends com.jy.library.widget.HeaderGridView {

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
