/*
 * Consumes touch events, reports whether scaling is active, and forwards gestures to a listener.
 */
package com.ixdedex.yoyo.generic.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);

}
