/*
 * Sets up the crash log folder and uploads each stored crash file to the log server. init points
 * the given CrashHandler at a crashLog folder in the cache directory with a limit of five logs.
 * handleCrashFile reads a file, Base64-encodes it and posts it with the app id and a stored member
 * id through AddLogTask on YTAppService.threadPool. The file is deleted after the attempt unless
 * the device is offline.
 */
package com.game.sdk.util.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.AddLogTask;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 重写CrashHandler
 */
public final class CrashAppHandler extends CrashHandler {
    private final static String TAG = "CrashAppHandler";
    private static CrashAppHandler instance = null;

    /**
     * Creates one shared instance on first use; appKey is not used.
     */
    public static CrashAppHandler getInstance(String appKey) {
        if (instance == null) {
            instance = new CrashAppHandler();
        }
        return instance;
    }

    private CrashAppHandler() {

    }

    @Override
    
    public final void init(CrashHandler handler, Context context) {
        // Sets the fields on the passed handler, not on this instance; a null handler leaves
        // everything unchanged.
        if (handler != null) {
            handler.logDir = context.getCacheDir().getPath() + File.separator
                    + "crashLog";
            handler.maxLogCount = 5;
        }
    }

    @Override
    
    public final void handleCrashFile(File crashFile) {
        FileInputStream crashLogIn = null;
        // Set when there is no network: the file is kept for the next start.
        boolean keep = false;
        try {
            crashLogIn = new FileInputStream(crashFile);
            int len = -1;
            byte[] buffer = new byte[1024 * 1024];
            String crashLog = "";
            // Reads in 1 MB chunks and appends each chunk decoded with the default charset.
            while ((-1 != (len = crashLogIn.read(buffer)))) {
                crashLog += new String(buffer, 0, len);
            }
            // An empty file is removed and nothing is sent.
            if (TextUtils.isEmpty(crashLog)) {
                crashFile.delete();
                return;
            }
            if (context != null) {
                Context appContext = context.getApplicationContext();
                CrashSubmitCallback callback = new CrashSubmitCallback(this);
                // When offline, the toast shows and keep stops the finally block from deleting the
                // file, so the upload can be tried again.
                if (!NetworkImpl.isNetWorkConneted(appContext)) {
                    Toast.makeText(appContext, "请检查网络", Toast.LENGTH_SHORT).show();
                    keep = true;
                    return;
                }
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                if(YTSDKManager.preferencesUtil == null) {
                	YTSDKManager.preferencesUtil = new PreferencesUtil(appContext); 
                }
                // The stored member id is read and then cleared, so it is sent with one log only.
                String memId = YTSDKManager.preferencesUtil
                        .getStringValue("addlog_memid", "");
                YTSDKManager.preferencesUtil.setStringValueAndCommit(
                        "addlog_memid", "");
                String msg = "";
                if (!TextUtils.isEmpty(crashLog)) {
                    msg = Base64.encodeToString(crashLog.getBytes(),
                            Base64.DEFAULT);
                }
                nameValuePairs.add(new BasicNameValuePair("app_id",
                        YTAppService.appId));
                nameValuePairs.add(new BasicNameValuePair("mem_id",
                        memId));
                nameValuePairs.add(new BasicNameValuePair("from", "1"));
                nameValuePairs.add(new BasicNameValuePair("msg", msg));

                // The upload runs asynchronously; the file is deleted in finally right after the
                // task is submitted, whatever the server answers.
                new AddLogTask(appContext, callback).executeOnExecutor(
                        YTAppService.threadPool,appContext,
                        "https://sdk.example/sdk/addclientlog.php?noencrypt=1",
                        nameValuePairs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs on the early returns above; because it deletes on exceptions too, a log
            // that failed to read is dropped.
            try {
                if (!keep && crashFile.exists())
                    crashFile.delete();
                if (crashLogIn != null)
                    crashLogIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
