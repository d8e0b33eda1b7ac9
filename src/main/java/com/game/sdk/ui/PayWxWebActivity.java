/*
 * Hosts the PayWxWebView page. It ignores outside touches and registers with ActivityTaskManager
 * under "PayWxWebActivity". On each resume it checks the view's reonResume flag to run a single
 * order query, and onDestroy passes the view's webview to YTSDKManager.DestroyWebView.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.PayWxWebView;

@SuppressLint("NewApi")
public class PayWxWebActivity extends BaseActivity{

	private PayWxWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(false); //点击其他区域不销毁
		    webView =new PayWxWebView(PayWxWebActivity.this);
			pushView2Stack(webView.getContentView());
			ActivityTaskManager.getInstance().putActivity("PayWxWebActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView !=null){
			YTSDKManager.DestroyWebView(webView.webview);
		}
		ActivityTaskManager.getInstance().removeActivityCommon(PayWxWebActivity.this, "PayWxWebActivity");
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only delegates, so the default Back behaviour applies.
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			// When the view's reonResume flag is set, the order is queried once and the flag is
			// cleared, so later resumes do not query it again.
			if(webView.reonResume){
				webView.qureyOrderbyId();
				webView.reonResume=false;
			}
		}


		@Override
		protected void onStart() {
			super.onStart();
		}

		@Override
		protected void onRestart() {
			super.onRestart();
		}
	 

}
