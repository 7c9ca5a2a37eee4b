/*
 * Debounces clicks: a call within 500 ms of the last accepted call returns true without moving the
 * stored time.
 */
package com.ixdedex.yoyo.generic.common;

public class ButtonUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected call does not reset the timer, so holding a fast tap stream still lets one
        // call through every 500 ms.
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
