/*
 * Builds share and floating popups. Both inflate their own layout at wrap-content size and can be
 * dismissed by touching outside them. Each call returns a new, unshown PopupWindow that the caller
 * positions and shows.
 */
package com.ixdedex.yoyo.generic.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixdedex.yoyo.generic.R;

public final class PopupHelper {
    public static PopupWindow createSharePopupWindow(Context context) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_share, null);
        PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A transparent background is set because, on older platform versions, PopupWindow only
        // handles outside touches and back presses when it has a non-null background drawable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public static PopupWindow createFloatingPopupWindow(Context context) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_floating, null);
        PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }
}
