/*
 * Shows the real-name result view and keeps an ActivityTaskManager entry under
 * "MeRealNameShowActivity" from onCreate to onDestroy, with Back closing the screen.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.MeRealNameShowView;

/**
 * 实名认证 :界面显示
 *
 */
public class MeRealNameShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MeRealNameShowView showView =new MeRealNameShowView(MeRealNameShowActivity.this);
		pushView2Stack(showView.getContentView());
		ActivityTaskManager.getInstance().putActivity("MeRealNameShowActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(MeRealNameShowActivity.this, "MeRealNameShowActivity");
	}
	
	
	// 处理返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only a first Back press (repeat count 0) finishes the activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Logger.msg("点击了返回");
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
	}


}
