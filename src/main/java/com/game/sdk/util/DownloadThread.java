/*
 * Runs the APK download off the main thread. It fetches the file through
 * VersionDialog.getFileFromServer, which reports progress to the DownHandler, then hands an .apk
 * file to the installer or posts a 3000 error message, and finally dismisses the dialog.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;

import java.io.File;
import java.net.SocketException;

/**
 * 下载版本线程
 */
final class DownloadThread extends Thread {
    private Context context;
    private DownHandler handler;
    private String url;
    private Dialog dialog;

    DownloadThread(Context context, DownHandler handler, String url, Dialog dialog) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            File file = VersionDialog.getFileFromServer(context, handler, url);
            // A null file means there was no external files folder; the error is posted, and the
            // run still goes on to dismiss the dialog.
            if (null == file) {
                Message msg = new Message();
                msg.obj = "下载文件失败：" + "FILE IS NULL";
                msg.what = 3000;
                handler.sendMessage(msg);
            }
            // Waits three seconds before installing, and the dialog stays open during the wait.
            sleep(3000);
            if (context != null && file != null) {
                if (file.getName().endsWith(".apk")) {
                    VersionDialog.install(context, file);
                } else {
                    Message msg = new Message();
                    msg.obj = "下载文件格式不对：" + " NOT IS .APK FILE";
                    msg.what = 3000;
                    handler.sendMessage(msg);
                }
            }
            dialog.dismiss();
        } catch (SocketException e) {
            Logger.msg("下载文件出错");
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.msg("下载文件出错");
            dialog.dismiss();
        }
    }
}
