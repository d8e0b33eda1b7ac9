/*
 * A started, unbound service whose static fields hold the SDK's process-wide state, and which
 * keeps the process in the foreground with a notification. Other classes read and write these
 * fields directly. For example, the heartbeat reads appId, agentId, clientId, channel, sdkVersion,
 * deviceMsg and threadPool, and HeartbeatCallback reads skipVersionCheck. ensureServiceRunning
 * starts the service only when the running-service list does not already contain it.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YTAppService extends Service {

    public static int userType;
    public static String orderId;
    public static String productName;
    public static String announcement;
    public static UserInfo userInfo;
    public static String appId;
    public static String agentId;
    public static String userName;
    public static String userToken;
    public static DeviceMsg deviceMsg;
    public static String nickName;
    public static String roleId;
    public static Proclamation proclamation;
    public static String gameId;
    public static String clientId;
    public static String serverId;
    public static char[] _decryKey;
    static DesDeclaration desDeclaration;
    public static int accountType;
    public static String serverName;
    public static boolean isLogin = false;
    public static boolean isInit = false;
    public static String sessionKey = "JSESSIONID";
    public static String userInfoKey = "userInfobean";
    public static String sessionId = "";
    public static String channel = "";
    /**
     * Sent as the ad parameter of each heartbeat.
     */
    public static String sdkVersion = "1.1.0";
    /**
     * When true, heartbeat responses are not checked for a new version.
     */
    public static boolean skipVersionCheck = false;
    public static TreeMap<String, HashMap<String, String>> paramCache = new TreeMap<>();
    public static boolean isDebug = false;
    public static String noticeText = "";
    public static int _interval = 60;
    /**
     * Shared cached pool on which heartbeat tasks run. Threads are created on demand and reused
     * when idle.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();
    public static String extraInfo = "";
    public static int loginMode = 1;
    public static int retryCount = 0;
    public static String sessionTag;
    public static int pendingCount;
    public static String loginToken;
    public static int openRegisterOne;
    public static int openPicCaptcha;
    public static String serviceQQ;
    public static String serviceWeChat;
    public static String serviceQQGroup;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported. Returning null gives any bindService caller no binder.
        return null;
    }

    /**
     * 启动service（未运行时）
     *
     * @param context 上下文
     */
    public static void ensureServiceRunning(Context context) {
        // Starting a service that is already running creates no second instance. It only delivers
        // another onStartCommand.
        if (!isServiceRunning(context)) {
            Intent serviceIntent = new Intent(context, YTAppService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(serviceIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again and re-posts the notification.
        showForegroundNotification();

        return START_STICKY;
    }


    private void showForegroundNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel("gamesdk", "GameSDK", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "gamesdk")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle("").setContentText("")
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Reusing notification id 1 means repeated starts update one notification instead of
        // adding more.
        startForeground(1, notification);
    }

    /**
     * 判断服务是否运行
     *
     * @param context 上下文
     * @return true/ false
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 26 this call returns only the caller's own services, which is enough here,
        // since only this class is looked for.
        List<ActivityManager.RunningServiceInfo> servicesRunning = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (servicesRunning == null || servicesRunning.size() == 0)
            return false;
        for (int i = 0; i < servicesRunning.size(); i++) {
            // Matches by class name alone.
            if (servicesRunning.get(i).service.getClassName().equals(YTAppService.class.getName()))
                return true;
        }
        return false;

    }
}
