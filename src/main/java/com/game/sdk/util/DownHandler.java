/*
 * Shows download progress from messages posted on the main looper, so a download thread can update
 * the views. 1000 sets the bar's maximum and the total text, 2000 sets the progress, the
 * bytes-so-far text and the percent, and 3000 replaces the title. msg.obj must be an Integer for
 * 1000 and 2000 and a String for 3000; any other what is ignored.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the download's progress on the update dialog: 1000 the total size, 2000 the bytes so far,
 * 3000 an error text.
 */
final class DownHandler extends Handler {
    private final TextView maxText;
    private final TextView minText;
    private final TextView progressText;
    private final TextView titleText;
    private final ProgressBar progressBar;

    DownHandler(Context context, Dialog dialog, TextView maxText, TextView minText, TextView progressText,
                TextView titleText, ProgressBar progressBar) {
        super(Looper.getMainLooper());
        this.maxText = maxText;
        this.minText = minText;
        this.progressText = progressText;
        this.titleText = titleText;
        this.progressBar = progressBar;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            int total = (Integer) msg.obj;
            progressBar.setMax(total);
            maxText.setText(megabytes(total));
        } else if (msg.what == 2000) {
            int count = (Integer) msg.obj;
            progressBar.setProgress(count);
            minText.setText(megabytes(count));
            // The percent waits until a total above 0 is known, which avoids dividing by zero
            // before message 1000 arrives.
            if (progressBar.getMax() > 0) {
                // Multiplying as a long avoids int overflow: 30,000,000 × 100 is beyond the int
                // range. 5,242,880 of 10,485,760 gives 50%.
                progressText.setText((int) (count * 100L / progressBar.getMax()) + "%");
            }
        } else if (msg.what == 3000) {
            titleText.setText((String) msg.obj);
        }
    }

    private static String megabytes(int bytes) {
        // 1,048,576 bytes make one megabyte, so 5,242,880 gives "5.00M"; Locale.US keeps the dot
        // as the decimal separator.
        return String.format(Locale.US, "%.2fM", bytes / 1048576f);
    }
}
