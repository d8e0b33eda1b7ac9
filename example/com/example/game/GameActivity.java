/*
 * Builds the example game's screen in code: a status line above a WebView whose page can call into
 * the SDK through an AndroidToJs object exposed as window.android. On creation it registers itself
 * as the SDK listener and asks for login. Each listener callback then rewrites the status line,
 * and onExit closes the screen.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.AndroidToJs;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * The example game's screen: its page in a WebView that reaches the SDK through the JS bridge, and
 * a status line that shows what the SDK reports. It asks the player to log in when it opens.
 */
public class GameActivity extends Activity implements FusionSDKListener {

    /**
     * Rewritten by every listener callback; StartGame reads it to print the screen's state.
     */
    TextView status;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("示例游戏: 请登录");
        root.addView(status);
        webView = new WebView(this);
        // JavaScript must be on, or the page could not call the object added under the name
        // android.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AndroidToJs(this, webView), "android");
        webView.loadData("<html><body><h1>Example game</h1></body></html>", "text/html", "UTF-8");
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Registered before login is called, so the listener is in place when login results
        // arrive.
        UsLocalSaveHelper.getInstance().setUsListener(this);
        AdapterFactory.getAdapter().login(this, "qifeng");
    }

    @Override
    public void onLoginSuccess(String account) {
        status.setText("登录成功: " + account);
    }

    @Override
    public void onLoginFailed(int code, int reason, String msg) {
        status.setText("登录失败 " + reason + ": " + msg);
    }

    @Override
    public void onLogout() {
        status.setText("已退出登录");
    }

    @Override
    public void onPaySuccess(FsOrderInfo order) {
        // A null order shows an empty bill number instead of failing.
        status.setText("支付成功: " + (order == null ? "" : order.getUsBillNo()));
    }

    @Override
    public void onPayFailed(int code, int reason, String msg) {
        status.setText("支付失败 " + reason + ": " + msg);
    }

    @Override
    public void onExit() {
        finish();
    }
}
