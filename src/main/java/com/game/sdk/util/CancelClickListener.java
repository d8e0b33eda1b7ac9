/*
 * Handles the version dialog's cancel button: it closes and clears the shared static dialog if one
 * exists, then tells the caller's callback that the update was declined.
 */
package com.game.sdk.util;

import android.view.View;

import com.game.sdk.ClickCallback;

final class CancelClickListener implements View.OnClickListener {
    private ClickCallback callback;

    CancelClickListener(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (null != VersionDialog.dialog) {
            VersionDialog.dialog.dismiss();
            VersionDialog.dialog = null;
        }
        callback.cancel();
    }
}
