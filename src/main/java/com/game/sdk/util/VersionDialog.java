/*
 * Builds and shows the update prompt, then downloads and installs a new APK. showDialog stores the
 * Version in the static versionInfo, and inItDialog inflates the layout and wires both click
 * listeners. A confirm click calls startDownload, which runs a DownloadThread that fetches the
 * file through getFileFromServer and then calls install. The static dialog and versionInfo are
 * shared with the listeners and are replaced on each showDialog call. Message codes 1000, 2000 and
 * 3000 carry the total size, the bytes so far and error text to the DownHandler.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.ClickCallback;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本dialog
 */
public class VersionDialog {

    /**
     * Holds the current dialog; the cancel listener and dismissDialog set it to null after closing
     * it.
     */
    static public Dialog dialog = null;

    private static View dialogView;

    /**
     * Holds the update details read by inItDialog and ConfirmClickListener; only showDialog sets
     * it.
     */
    static Version versionInfo = null;

    /**
     * Builds a new Dialog on each call and finds every view by resource name through MResource, so
     * these names must exist in the inflated layout.
     */
    public static void inItDialog(Context context, final ClickCallback callback) {
        // 获取Dialog布局
        dialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
        // 获取Window对象
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);


        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(MResource.getIdByName(context, "layout",
                "new_layout_version_dialog"), null);

        TextView cancel = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "cacel"));
        TextView confirm = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "confirm"));
        TextView versionNb = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "version_nb"));
        TextView versionDes = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id", "version_des"));
        FrameLayout versionLayout = (FrameLayout) dialogView
                .findViewById(MResource.getIdByName(context, "id", "versionFrameLayout"));
        LinearLayout progressLayout = (LinearLayout) dialogView
                .findViewById(MResource.getIdByName(context, "id", "downloadProgressbar"));
        TextView progressText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id",
                "file_progress"));
        TextView titleText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id",
                "dialog_title"));
        TextView maxText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id",
                "file_max"));

        TextView minText = (TextView) dialogView.findViewById(MResource.getIdByName(context, "id",
                "file_min"));

        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(MResource.getIdByName(context, "id",
                "download_progressbar"));

        // Without versionInfo the text views keep their layout defaults and the cancel button
        // keeps its layout visibility.
        if (null != versionInfo) {
            versionNb.setText("新版本" + " V" + versionInfo.getGame_version());
            versionDes.setText(Html.fromHtml(versionInfo.getTip()));

            //强制更新
            if (null != versionInfo.getForceupdate() && "1".equals(versionInfo.getForceupdate())) {
                cancel.setVisibility(View.GONE);
            } else {
                cancel.setVisibility(View.VISIBLE);
            }
        }

        // showDialog later overrides this cancelability with its canCancel argument.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);

        cancel.setOnClickListener(new CancelClickListener(callback));

        confirm.setOnClickListener(new ConfirmClickListener(versionLayout, progressLayout, context,
                maxText, minText, progressText,
                titleText, progressBar, callback));
    }

    /**
     * Returns without showing when context is null; otherwise it stores the version, rebuilds the
     * dialog and shows it if it is not already visible.
     */
    public static void showDialog(Context context, Version version, boolean canCancel, ClickCallback callback) {
        if (context == null) {
            Logger.msg("上下文路径为空");
            return;
        }
        versionInfo = version;
        inItDialog(context, callback);
        if (dialog != null && !dialog.isShowing()) {
            YTAppService.skipVersionCheck = true;
            dialog.setCancelable(canCancel);
            dialog.show();
        }
    }

    /**
     * Clears the static reference only when the dialog was showing; a dialog that is not showing
     * stays referenced.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

    }

    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * The DownHandler updates the passed views from the messages the thread sends, and the thread
     * starts at once.
     */
    static void startDownload(Context context, Dialog dialog, String url, TextView maxText,
                              TextView minText, TextView progressText, TextView titleText,
                              ProgressBar progressBar) {
        DownHandler handler = new DownHandler(context, dialog, maxText, minText,
                progressText, titleText, progressBar);

        DownloadThread thread = new DownloadThread(context, handler, url, dialog);
        thread.start();
    }

    /**
     * Downloads url into djgame.apk in the app-specific external folder. It posts 1000 with the
     * content length, or 3000 when that length is zero or unknown, then 2000 with the running byte
     * count after each read. Returns null when external storage is unavailable, and I/O failures
     * propagate to the caller.
     */
    public static File getFileFromServer(Context context, Handler handler, String url)
            throws IOException {
        // The app's own folder: the shared one refuses writes from API 29 on.
        File dir = context.getExternalFilesDir(null);
        if (dir != null) {
            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(5 * 1000);
            // getContentLength gives -1 when the server sends no length; the download still goes
            // ahead after the 3000 message.
            if (conn.getContentLength() > 0) {
                Message msg = new Message();
                msg.obj = conn.getContentLength();
                msg.what = 1000;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = "文件大小：" + "file size is 0";
                msg.what = 3000;
                handler.sendMessage(msg);
            }

            InputStream inputStream = conn.getInputStream();


            // The name is fixed, so each download overwrites the previous file.
            File file = new File(dir, "djgame" + ".apk");
            FileOutputStream output = new FileOutputStream(file);
            BufferedInputStream buff = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            int saveSize = 0;
            try {
                while ((hasRead = buff.read(buffer)) != -1) {
                    output.write(buffer, 0, hasRead);
                    // Running total of bytes, e.g. reads of 1024 and then 500 bytes post 1024 and
                    // then 1524.
                    saveSize += hasRead;
                    Message msg = new Message();
                    msg.obj = saveSize;
                    msg.what = 2000;
                    handler.sendMessage(msg);
                }
            } finally {
                output.close();
                buff.close();
                inputStream.close();
                conn.disconnect();
            }
            return file;
        }
        return null;
    }

    public static void install(Context context, File file) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
