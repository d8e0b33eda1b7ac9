/*
 * Shows the view for changing the real-name phone number and registers it with ActivityTaskManager
 * under "MeRealNamePhoneActivity" until onDestroy, with a single Back press closing it.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.MeRealNamePhoneView;

/**
 * 实名认证 修改手机号码
 *
 */
public class MeRealNamePhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushView2Stack(new MeRealNamePhoneView(MeRealNamePhoneActivity.this).getContentView());
		ActivityTaskManager.getInstance().putActivity("MeRealNamePhoneActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(MeRealNamePhoneActivity.this, "MeRealNamePhoneActivity");
	}
	
	
	// 处理返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first Back event finishes the activity; held-key repeats go to super.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Logger.msg("点击了返回");
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}


}
