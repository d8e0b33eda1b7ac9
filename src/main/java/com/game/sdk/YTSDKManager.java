package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.domain.InitCallback;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.ui.ChargeNewActivity;
import com.game.sdk.ui.LoginActivity;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.view.ChargeNewView;
import com.game.sdk.view.LoginView;

/**
 * The entry of the vendor SDK: init, login, pay, role report, float view, exit. It keeps the game
 * activity; SDK screens only read the screen mode through getInstance(Activity).
 */
public final class YTSDKManager {
    // SKELETON: init, alarm, addUserRole, doOutAdavert and recycle are filled by issue 4

    public static PreferencesUtil preferencesUtil;
    private static YTSDKManager instance;
    /** The game's activity: the float icon and the SDK screens start from it. */
    private static Activity gameActivity;
    /** 1 = landscape, anything else portrait; 0 = not set by the game. */
    private static int screenView;

    /** The instance, created without init; an SDK screen's activity never replaces the game's. */
    public static YTSDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new YTSDKManager();
        }
        if (gameActivity == null) {
            gameActivity = activity;
        }
        return instance;
    }

    public static YTSDKManager getInstance(Activity activity, InitCallback callback) {
        return null;
    }

    public static void setScreenViewStatus(int screenView, Activity activity) {
        YTSDKManager.screenView = screenView;
    }

    public static void startalarmManager(Context context) {
    }

    public static void stopAlarmManage() {
    }

    /** Takes a screen's WebView out of its layout and releases it. */
    public static void DestroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    /** The mode the game set; when none, 1 if the game activity is in landscape. */
    public int getScreenView() {
        if (screenView != 0 || gameActivity == null) {
            return screenView;
        }
        return gameActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    }

    /** Opens the login screen; its result goes to the listener. */
    public void showLogin(Activity activity, boolean quickLogin, OnLoginListener listener) {
        gameActivity = activity;
        LoginView.loginListener = listener;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("quick", quickLogin);
        activity.startActivity(intent);
    }

    /** Opens the pay screen for a logged-in player; the result goes to the listener. */
    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String notifyUrl, String attach, OnPaymentListener listener) {
        if (YTAppService.userInfo == null || !ToolsUtil.isNotNull(YTAppService.userInfo.mem_id)) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            PaymentErrorMsg msg = new PaymentErrorMsg();
            msg.msg = "请先登录";
            msg.money = ToolsUtil.isNotNull(money) ? Double.parseDouble(money) : 0;
            listener.paymentError(msg);
            return;
        }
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

    public void addUserRole(Activity activity, String serverName, String serverId, String roleName, String roleId,
                            String roleLevel, RolekCallback callback) {
    }

    /** Shows the float icon over the game once a player is logged in. */
    public void showFloatView() {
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

    public void doOutAdavert(Activity activity, boolean showAdvert, ClickCallback callback) {
    }

    public void recycle() {
    }
}
