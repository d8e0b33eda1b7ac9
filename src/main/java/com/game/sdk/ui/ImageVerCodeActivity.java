/*
 * Shows ImageVerCodeView's content view in an SDK screen and keeps it registered with
 * ActivityTaskManager under "ImageVerCodeActivity" until destroyed.
 */
package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.ImageVerCodeView;

/**
 * Hosts ImageVerCodeView, the picture captcha LoginView asks for before a register (extra "from").
 */
public class ImageVerCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the window do not finish it.
		setFinishOnTouchOutside(false);
		pushView2Stack(new ImageVerCodeView(this).getContentView());
		ActivityTaskManager.getInstance().putActivity("ImageVerCodeActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same key as the put in onCreate, so that entry is removed.
		ActivityTaskManager.getInstance().removeActivityCommon(this, "ImageVerCodeActivity");
	}
}
