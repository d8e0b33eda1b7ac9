/*
 * On each broadcast it receives, sends a heartbeat to the SDK server, but only while this app's
 * own process is in the foreground. The request is built from device and app identifiers held in
 * static YTAppService fields. A HeartbeatTask sends it on the shared thread pool, and
 * HeartbeatCallback handles the result. With no network it shows a toast and sends nothing for
 * that broadcast.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.cmsnet.HeartbeatTask;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 广播接受者
 */
public class MyBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.msg("定时服务计时");
        // A process counts as the app's only when its process name equals the package name, so a
        // separately named process of the app never counts.
        boolean inForeground = isProcessInForeground(context, context.getPackageName());
        if (inForeground) {
            sendHeartbeat(context);
        }
    }

    private void sendHeartbeat(Context context) {

        ResultCallback callback = new HeartbeatCallback(this);

        // Only the network check is made here. With no connection, this beat is skipped until the
        // next broadcast.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The device fields stay empty strings when deviceMsg is not set, so the request
            // always carries all twelve keys.
            String imei = "", deviceinfo = "", userua = "";
            if (YTAppService.deviceMsg != null) {
                imei = YTAppService.deviceMsg.imeil;
                deviceinfo = YTAppService.deviceMsg.deviceinfo;
                userua = YTAppService.deviceMsg.userua;
            }
            // The short keys are the server's parameter names. d is always 1, and y and az are
            // always sent empty.
            params.add(new BasicNameValuePair("a", YTAppService.appId));
            params.add(new BasicNameValuePair("c", imei));
            params.add(new BasicNameValuePair("e", YTAppService.agentId));
            params.add(new BasicNameValuePair("d", "1"));
            params.add(new BasicNameValuePair("f", deviceinfo));
            params.add(new BasicNameValuePair("g", userua));
            params.add(new BasicNameValuePair("w", DataSafeUtil.code + ""));
            // Concatenating with an empty string turns a null clientId into the text null.
            params.add(new BasicNameValuePair("x", YTAppService.clientId + ""));
            params.add(new BasicNameValuePair("y", ""));
            params.add(new BasicNameValuePair("ab", YTAppService.channel));
            params.add(new BasicNameValuePair("ad", YTAppService.sdkVersion));
            params.add(new BasicNameValuePair("az", ""));
            // The context, URL and parameter list are passed as the task's arguments.
            HeartbeatTask task = new HeartbeatTask(context, callback);
            task.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/heartbeat.php", params);
        }
    }

    /**
     * 判断APP的前台进程与本进程是否同属于一个应用程序
     *
     * @param context
     * @return true表示栈顶Activity属于本程序，否则false
     */
    private static boolean isTopActivityOwnApp(Context context) {
        boolean ret = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ComponentName cpn = list.get(0).topActivity;
            Logger.msg("前台运行的页面对应的包名：" + cpn.getPackageName() + "&&当前运行的应用包名：" + context.getPackageName());
            Toast.makeText(context, "前台运行的页面对应的包名：" + cpn.getPackageName() + "&&当前运行的应用包名：" + context.getPackageName(), Toast.LENGTH_SHORT).show();
            if (cpn.getPackageName().equals(context.getPackageName())) {
                ret = true;
            }
        }
        return ret;
    }

    private static boolean isProcessInForeground(Context context, String packageName) {
        // An empty package name cannot match any process, so the method returns false at once.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a missing process list counts as background, so no heartbeat is
        // sent.
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            // Null entries are skipped; they do not end the scan.
            if (appProcess == null) {
                continue;
            }
            String appName = appProcess.processName;
            Logger.msg("自己的程序包名：" + packageName);
            // Only IMPORTANCE_FOREGROUND counts. A process that is merely visible, or that runs
            // only a foreground service, has a different importance and does not count.
            if (appName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Logger.msg("前台运行的程序包名：" + appName);
                return true;
            }
        }
        return false;
    }

}
