/*
 * Shows one web page inside the SDK's title-bar frame. The page address and the title both come
 * from extras on the host activity's intent, and are read once in the constructor. Any click on
 * either title button closes the activity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.MResource;

/**
 * A web page of the SDK: the host intent's "url", under its "title". Links open in the same view.
 */
public class PubWebView extends BaseView {

    /**
     * Public so the host activity can reach the page, for example to go back in its history.
     */
    public WebView webview;
    private final Activity activity;

    public PubWebView(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                MResource.getIdByName(activity, "layout", "new_webview_landscape"), null);
        setViewHeight(activity, YTSDKManager.getInstance(activity).getScreenView() == 1);
        setTitlebackground(activity);
        ((TextView) find("title_name")).setText(activity.getIntent().getStringExtra("title"));
        find("title_left_linear").setOnClickListener(this);
        find("title_right").setOnClickListener(this);
        // Built from the application context rather than the activity, and added in code to fill
        // the web_lin container.
        webview = new WebView(activity.getApplicationContext());
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient is enough to keep link loads inside this view rather than handing
        // them to another app.
        webview.setWebViewClient(new WebViewClient());
        ((ViewGroup) find("web_lin")).addView(webview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webview.loadUrl(activity.getIntent().getStringExtra("url"));
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
