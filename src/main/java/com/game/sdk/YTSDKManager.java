package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.util.PreferencesUtil;

public final class YTSDKManager {
    // SKELETON: filled by issue 4

    public static PreferencesUtil preferencesUtil;

    public static YTSDKManager getInstance(Activity activity) {
        return null;
    }

    public static YTSDKManager getInstance(Activity activity, InitCallback callback) {
        return null;
    }

    public static void setScreenViewStatus(int screenView, Activity activity) {
    }

    public static void startalarmManager(Context context) {
    }

    public static void stopAlarmManage() {
    }

    public static void DestroyWebView(WebView webView) {
    }

    public int getScreenView() {
        return 0;
    }

    public void showLogin(Activity activity, boolean quickLogin, OnLoginListener listener) {
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String notifyUrl, String attach, OnPaymentListener listener) {
    }

    public void addUserRole(Activity activity, String serverName, String serverId, String roleName, String roleId,
                            String roleLevel, RolekCallback callback) {
    }

    public void showFloatView() {
    }

    public void removeFloatView() {
    }

    public void doOutAdavert(Activity activity, boolean showAdvert, ClickCallback callback) {
    }

    public void recycle() {
    }
}
