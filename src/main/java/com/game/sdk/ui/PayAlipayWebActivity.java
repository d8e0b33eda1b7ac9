/*
 * Hosts the PayAlipayWebView page and registers it with ActivityTaskManager under
 * "PayAlipayWebActivity". A Back press shows a cancel toast before the default back handling.
 * onDestroy hands the view's webview to YTSDKManager.DestroyWebView and removes the registry
 * entry.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.PayAlipayWebView;

@SuppressLint("NewApi")
public class PayAlipayWebActivity extends BaseActivity{

	private PayAlipayWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		    webView =new PayAlipayWebView(PayAlipayWebActivity.this);
			pushView2Stack(webView.getContentView());
			ActivityTaskManager.getInstance().putActivity("PayAlipayWebActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView !=null){
			// The webview is destroyed only if the view was created in onCreate.
			YTSDKManager.DestroyWebView(webView.webview);
		}
		ActivityTaskManager.getInstance().removeActivityCommon(PayAlipayWebActivity.this, "PayAlipayWebActivity");
	}

	
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only delegates, so Back reaches onBackPressed below.
			return super.onKeyDown(keyCode, event);
		}
		
	
	@Override
	public void onBackPressed() {
		// Shown before super.onBackPressed, which finishes the activity by default.
		Toast.makeText(PayAlipayWebActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
		super.onBackPressed();
		// Removes the registry entry kept under "ChargeNewActivity", passing this activity.
		ActivityTaskManager.getInstance().removeActivityCommon(PayAlipayWebActivity.this, "ChargeNewActivity");
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
