/*
 * Hosts the PubWebView page, closes on an outside touch, and keeps an ActivityTaskManager entry
 * under "PubWebActivity". onDestroy passes the view's webview to YTSDKManager.DestroyWebView.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.PubWebView;

@SuppressLint("NewApi")
public class PubWebActivity extends BaseActivity {

	private PubWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);
		    webView =new PubWebView(PubWebActivity.this);
			pushView2Stack(webView.getContentView());
			ActivityTaskManager.getInstance().putActivity("PubWebActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView !=null){
			// The webview is torn down only if the view was created.
			YTSDKManager.DestroyWebView(webView.webview);
		}
		ActivityTaskManager.getInstance().removeActivityCommon(PubWebActivity.this, "PubWebActivity");
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return super.onKeyDown(keyCode, event);
	}
	 

}
