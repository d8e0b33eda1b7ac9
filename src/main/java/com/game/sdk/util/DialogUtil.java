package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The SDK's one loading dialog (layout smc_loading, style customDialog). UI thread only.
 */
public class DialogUtil {
    private static Dialog dialog;
    private static TextView msgView;

    /** Shows the loader with msg, not cancelable; if it is showing, only changes its text. */
    public static void showDialog(Context context, String msg) {
        showDialog(context, false, msg);
    }

    public static void showDialog(Context context, boolean cancelable, String msg) {
        if (!isShowing()) {
            dialog = new Dialog(context, MResource.getIdByName(context, "style", "customDialog"));
            View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "smc_loading"), null);
            msgView = (TextView) view.findViewById(MResource.getIdByName(context, "id", "msg"));
            dialog.setContentView(view);
        }
        dialog.setCancelable(cancelable);
        msgView.setText(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes and releases the loader; may throw when its window is already gone. */
    public static void dismissDialog() {
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Closes the loader if it is showing; never throws. */
    public static void dismissDialogOnly() {
        try {
            if (isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
