/*
 * Holds the SDK's process-wide state in static fields and turns game calls into SDK screens and
 * server requests. Init with a callback reads the app id and other settings from meta-data,
 * records device details in YTAppService, and starts the service and the crash log. On a
 * successful reply it sets isInit and starts a repeating alarm that broadcasts to
 * MyBroadCastReceiver. Login and pay hand their listeners over through static fields of the
 * screens before starting them with intents. recycle undoes init's side effects and clears the
 * instance and the game activity, so the next getInstance builds a fresh manager.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.sdk.bean.AdavertBean;
import com.game.sdk.cmsnet.UserApi;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.ResultCallback;
import com.game.sdk.init.SdkInitializer;
import com.game.sdk.login.AccountApi;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.ui.PubWebActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.VersionDialog;
import com.game.sdk.util.crash.CrashAppHandler;
import com.game.sdk.view.ChargeNewView;
import com.game.sdk.view.LoginView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The entry of the vendor SDK: init, login, pay, role report, float view, exit. It keeps the game
 * activity; SDK screens only read the screen mode through getInstance(Activity).
 */
public final class YTSDKManager {

    /**
     * Replaced with a new PreferencesUtil for the game activity on each init with a callback.
     */
    public static PreferencesUtil preferencesUtil;
    private static YTSDKManager instance;
    /** The game's activity: the float icon and the SDK screens start from it. */
    private static Activity gameActivity;
    /** 1 = landscape, anything else portrait; 0 = not set by the game. */
    private static int screenView;
    /** The heartbeat alarm: it fires MyBroadCastReceiver every YTAppService._interval seconds. */
    private static AlarmManager alarmManager;
    /**
     * Kept with the manager so stopAlarmManage can cancel the same PendingIntent.
     */
    private static PendingIntent alarmIntent;

    /** The instance, created without init; an SDK screen's activity never replaces the game's. */
    public static YTSDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new YTSDKManager();
        }
        // Only the first activity is kept here; the init overload and showLogin overwrite it
        // explicitly.
        if (gameActivity == null) {
            gameActivity = activity;
        }
        return instance;
    }

    /**
     * Reads the game's settings, starts the service and the crash log, then inits against the
     * server; the callback hears the result. Main thread; every call inits again.
     */
    public static YTSDKManager getInstance(final Activity activity, final InitCallback callback) {
        getInstance(activity);
        // Unlike the one-argument overload, init always takes this activity as the game activity.
        gameActivity = activity;
        preferencesUtil = new PreferencesUtil(activity);
        UserApi.getInstance(activity);
        Bundle meta = null;
        try {
            meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.msg("meta-data: " + e);
        }
        // Each setting is "" when the meta-data or the key is absent.
        YTAppService.appId = setting(meta, "GAMESDK_APPID");
        YTAppService.agentId = setting(meta, "GAMESDK_AGENTID");
        YTAppService.clientId = setting(meta, "GAMESDK_CLIENTID");
        YTAppService.channel = setting(meta, "GAMESDK_CHANNEL");
        DeviceMsg device = new DeviceMsg();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A device without an Android id stores "" here, which RequestSigner later sends as imei.
        device.imeil = androidId == null ? "" : androidId;
        device.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        // Falls back to "" when the http.agent property is unset.
        device.userua = System.getProperty("http.agent", "");
        YTAppService.deviceMsg = device;
        YTAppService.ensureServiceRunning(activity);
        // When the default uncaught-exception handler is already a CrashAppHandler, the crash log
        // is not started again on a repeated init.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashAppHandler)) {
            CrashAppHandler.getInstance(YTAppService.appId).start(activity.getApplicationContext());
        }
        SdkInitializer.init(activity, new Handler(Looper.getMainLooper()), new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                // isInit and the heartbeat alarm are set before the game's callback runs, so code
                // in onInitSuccess already sees the SDK as initialised; a failure changes neither.
                YTAppService.isInit = true;
                startalarmManager(activity);
                callback.onInitSuccess(msg);
            }

            @Override
            public void onInitFail(String msg) {
                callback.onInitFail(msg);
            }
        });
        return instance;
    }

    /** A meta-data value as text ("" when absent); a number-like value is stored as a number. */
    private static String setting(Bundle meta, String key) {
        Object value = meta == null ? null : meta.get(key);
        // String.valueOf turns a stored Integer 1001 back into "1001".
        return value == null ? "" : String.valueOf(value);
    }

    public static void setScreenViewStatus(int screenView, Activity activity) {
        YTSDKManager.screenView = screenView;
    }

    /** Starts, or restarts, the heartbeat alarm. */
    public static void startalarmManager(Context context) {
        Context app = context.getApplicationContext();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // setRepeating replaces the earlier alarm instead of adding a second one; FLAG_IMMUTABLE
        // is required on newer Android versions.
        alarmIntent = PendingIntent.getBroadcast(app, 0, new Intent(app, MyBroadCastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Converts seconds to milliseconds in long arithmetic: an interval of 60 gives 60000 ms.
        long interval = YTAppService._interval * 1000L;
        // ELAPSED_REALTIME counts time since boot and does not wake a sleeping device; the first
        // beat comes one interval after the start.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, alarmIntent);
    }

    public static void stopAlarmManage() {
        // Nothing to cancel when the alarm was never started.
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    /** Takes a screen's WebView out of its layout and releases it. */
    public static void DestroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Detached from its parent first, since destroy() is meant for a WebView that is no longer
        // in a layout.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        // Loading a blank page replaces the old page before the history is cleared and the view
        // destroyed.
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    /** The mode the game set; when none, 1 if the game activity is in landscape. */
    public int getScreenView() {
        // A mode set by the game wins; with no game activity the result stays 0.
        if (screenView != 0 || gameActivity == null) {
            return screenView;
        }
        // For example, with no mode set and the game in portrait, the result is 2.
        return gameActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    }

    /** Opens the login screen; its result goes to the listener. */
    public void showLogin(Activity activity, boolean quickLogin, OnLoginListener listener) {
        // The listener sits in a static field of LoginView, so it must be stored before the login
        // screen starts; a later showLogin replaces it.
        gameActivity = activity;
        LoginView.loginListener = listener;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("quick", quickLogin);
        activity.startActivity(intent);
    }

    /** Opens the pay screen for a logged-in player; the result goes to the listener. */
    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String notifyUrl, String attach, OnPaymentListener listener) {
        // No user, or a mem_id that ToolsUtil.isNotNull rejects, counts as logged out. The player
        // sees a toast, and the listener gets an error carrying the amount parsed from money ("6"
        // gives 6.0), or 0 when money is rejected.
        if (YTAppService.userInfo == null || !ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            PaymentErrorMsg msg = new PaymentErrorMsg();
            msg.msg = "请先登录";
            msg.money = ToolsUtil.isNotNull(money) ? Double.parseDouble(money) : 0;
            listener.paymentError(msg);
            return;
        }
        // The listener and the charge flag are static state of the pay screen, set fresh before
        // each start.
        ChargeNewActivity.paymentListener = listener;
        ChargeNewView.ischarge = false;
        Intent intent = new Intent(activity, ChargeNewActivity.class);
        intent.putExtra("roleid", roleId);
        intent.putExtra("money", money);
        intent.putExtra("serverid", serverId);
        intent.putExtra("productname", productName);
        intent.putExtra("productdesc", productDesc);
        intent.putExtra("notifyurl", notifyUrl);
        intent.putExtra("attach", attach);
        activity.startActivity(intent);
    }

    /** Reports the player's role to the server; the reply (or null when offline) goes to the callback. */
    public void addUserRole(Activity activity, String serverName, String serverId, String roleName, String roleId,
                            String roleLevel, final RolekCallback callback) {
        try {
            // The level is pushed only when it parses as an int, so "12" gives 12 and "Lv12" is
            // only logged; the role report below is sent either way.
            TouTiaoUtil.pushLevel(Integer.parseInt(roleLevel));
        } catch (NumberFormatException e) {
            Logger.msg("role level is not a number: " + roleLevel);
        }
        AccountApi.addUserRole(activity, serverName, serverId, roleName, roleId, roleLevel, new ResultCallback() {
            @Override
            public void onSuccess(ResultCode resultCode) {
                callback.onSuccess(resultCode);
            }

            @Override
            public void onFail(ResultCode resultCode) {
                callback.onFailure(resultCode);
            }
        });
    }

    /** Shows the float icon over the game once a player is logged in. */
    public void showFloatView() {
        // Needs both a logged-in player and a known game activity; otherwise nothing is shown.
        if (YTAppService.isLogin && gameActivity != null) {
            FloatWindowManager.createFloatWindow(gameActivity);
            FloatWindowManager.showFloatWindow(gameActivity);
        }
    }

    public void removeFloatView() {
        if (gameActivity != null) {
            FloatWindowManager.removeFloatView(gameActivity);
            FloatWindowManager.hideFloatView(gameActivity);
        }
    }

    /**
     * The exit dialog, above it the advert saved at init when there is one and showAdvert is set;
     * its buttons answer the callback.
     */
    public void doOutAdavert(final Activity activity, boolean showAdvert, final ClickCallback callback) {
        final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "MyDialog"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(MResource.getIdByName(activity, "layout", "new_layout_dialog_outapp"), null);
        // Each button closes the dialog first and then calls the callback.
        content.findViewById(MResource.getIdByName(activity, "id", "confirm")).setOnClickListener(v -> {
            dialog.dismiss();
            callback.confirm();
        });
        content.findViewById(MResource.getIdByName(activity, "id", "cacel")).setOnClickListener(v -> {
            dialog.dismiss();
            callback.cancel();
        });
        // Without a saved ADAVERT bean, or with showAdvert false, the plain exit layout becomes
        // the dialog's content.
        final AdavertBean advert = (AdavertBean) PreferencesUtil.getSharedPreferencesBean(activity, "ADAVERT");
        if (showAdvert && advert != null) {
            View exit = content;
            // With an advert, the exit layout is nested inside the advert layout's linearlayout
            // container, and that wrapper becomes the content.
            content = inflater.inflate(MResource.getIdByName(activity, "layout", "new_advert_dialog_landscape"), null);
            ((ViewGroup) content.findViewById(MResource.getIdByName(activity, "id", "linearlayout"))).addView(exit);
            final ImageView image = (ImageView) content.findViewById(MResource.getIdByName(activity, "id", "adavert_img"));
            image.setOnClickListener(v -> {
                Intent intent = new Intent(activity, PubWebActivity.class);
                intent.putExtra("url", advert.getImgADLinkUrl());
                intent.putExtra("title", "活动");
                activity.startActivity(intent);
            });
            // The picture is fetched and decoded on the SDK thread pool, and only setting the
            // bitmap goes back to the UI thread. A null stream or a failed decode leaves the image
            // as the layout set it, and an IOException is only logged.
            YTAppService.threadPool.execute(() -> {
                // try-with-resources closes the stream and skips the close when it is null.
                try (InputStream in = GetDataImpl.getInstance(activity).getImgFromNet(advert.getImgPath())) {
                    final Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        activity.runOnUiThread(() -> image.setImageBitmap(bitmap));
                    }
                } catch (IOException e) {
                    Logger.msg("advert picture: " + e);
                }
            });
        }
        dialog.setContentView(content);
        dialog.show();
    }

    /** Stops what init started and forgets the player: the game is leaving. */
    public void recycle() {
        // The service is stopped before gameActivity is cleared below, since the stop needs that
        // activity as its context.
        stopAlarmManage();
        removeFloatView();
        if (gameActivity != null) {
            gameActivity.stopService(new Intent(gameActivity, YTAppService.class));
        }
        DialogUtil.dismissDialogOnly();
        VersionDialog.dismissDialog();
        ActivityTaskManager.getInstance().removeAllActivity();
        YTAppService.isLogin = false;
        YTAppService.userInfo = null;
        // With the instance and the game activity cleared, the next getInstance builds a new
        // manager and takes the first activity it is given.
        instance = null;
        gameActivity = null;
    }
}
