/*
 * Handles the version dialog's confirm button by swapping the update text for the progress panel
 * and starting the download through VersionDialog. It holds the views built in
 * VersionDialog.inItDialog and reads the shared static versionInfo and dialog, so inItDialog must
 * run first.
 */
package com.game.sdk.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.ClickCallback;

final class ConfirmClickListener implements View.OnClickListener {
    private FrameLayout versionLayout;
    private Context context;
    private LinearLayout progressLayout;
    private TextView maxText;
    private TextView minText;
    private TextView progressText;
    private TextView titleText;
    private ProgressBar progressBar;
    private ClickCallback callback;

    ConfirmClickListener(FrameLayout versionLayout, LinearLayout progressLayout,
                         Context context, TextView maxText, TextView minText,
                         TextView progressText, TextView titleText,
                         ProgressBar progressBar,ClickCallback callback) {
        this.versionLayout = versionLayout;
        this.progressLayout = progressLayout;
        this.context = context;
        this.maxText = maxText;
        this.minText = minText;
        this.progressText = progressText;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.callback=callback;
    }
    @Override
    public final void onClick(View v) {
        // Does nothing, not even the callback, when showDialog set no version info.
        if (null != VersionDialog.versionInfo) {
            versionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            // With no URL the progress panel is still shown but no download starts; the callback
            // below still fires.
            if (ToolsUtil.isNotNull(VersionDialog.versionInfo.getUrl())) {
                VersionDialog.startDownload(context, VersionDialog.dialog, VersionDialog.versionInfo.getUrl(),
                        maxText, minText, progressText, titleText,
                        progressBar);
            } else {
                Logger.msg("url为空");
            }

            // Fires right after the download thread starts, not when it finishes.
            callback.confirm();
        }
    }
}
