package com.game.sdk.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class PubWebView extends BaseView {
    // SKELETON: filled by issue 7

    public WebView webview;

    public PubWebView(Activity activity) {
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }
}
