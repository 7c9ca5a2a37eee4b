/*
 * Shows a confirm/cancel dialog. Every overload resolves its resource IDs through
 * context.getString and funnels into the six-argument version. That version fills in the confirm
 * and cancel resources for empty labels, sets the message and shows the dialog. Buttons are
 * attached only when a callback is given.
 */
package com.ixdedex.yoyo.generic.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;

/**
 * Dialog弹框
 */
public class DialogUtils {

    /**
     * @param msg      弹框提示语
     */
    public static void  showDialog(final Context context, String title, final String msg, final IDialogCallBack callback) {

        String btnSureStr = context.getString(R.string.confirm);
        String btnCancelStr = context.getString(R.string.cancel);


        showDialog(context, title, msg, btnSureStr, btnCancelStr, callback);
    }

    public static void showDialog(final Context context, int title, int msg, final IDialogCallBack callback) {


        // The title and message resource IDs become strings here, and the default button labels
        // are added by the String overload.
        showDialog(context, context.getString(title), context.getString(msg), callback);
    }

    public static void showDialog(final Context context, int title, int msg, int btnSure, int btnCancel, final IDialogCallBack callback) {

        String btnSureStr = context.getString(btnSure);
        String btnCancelStr = context.getString(btnCancel);

        showDialog(context, context.getString(title), context.getString(msg), btnSureStr, btnCancelStr, callback);
    }

    public static void showDialog(final Context context, String title, final String msg, final String btnSureStr, final String btnCancelStr, final IDialogCallBack callback) {

        final AlertDialogYOYO dialog;

        String btnSureStrDefault;
        String btnCancelStrDefault;

        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the confirm
        // resource.
        if (TextUtils.isEmpty(btnSureStr)) {
            btnSureStrDefault = context.getString(R.string.confirm);

        } else {
            btnSureStrDefault = btnSureStr;
        }

        if (TextUtils.isEmpty(btnCancelStr)) {

            btnCancelStrDefault = context.getString(R.string.cancel);
        } else {
            btnCancelStrDefault = btnCancelStr;
        }

        dialog = new AlertDialogYOYO(context, R.style.alertDialog_style);

        dialog.setMessage(msg);
        // With a null callback no buttons are set, and the dialog shows only the message.
        if (callback != null) {

            dialog.setPositiveButton(btnSureStrDefault, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm dismisses the dialog before calling onConfirm, which receives the
                    // dialog itself.
                    dialog.dismiss();
                    callback.onConfirm(dialog);
                }
            });
            dialog.setNegativeButton(btnCancelStrDefault, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel runs the order the other way: onCancel is called first, then the
                    // dialog is cancelled.
                    callback.onCancel();
                    dialog.cancel();
                }
            });
        }

        dialog.show();
    }

    public interface IDialogCallBack {
        void onConfirm(DialogInterface dialog);

        void onCancel();
    }
 

}
