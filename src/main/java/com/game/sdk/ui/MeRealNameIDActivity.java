/*
 * Shows the real-name ID entry view. An Intent flag controls whether the user can leave it: with
 * IdentitySwitch 2 the activity ignores outside touches and swallows Back, and otherwise Back
 * finishes it. It registers with ActivityTaskManager under "MeRealNameIDActivity" until onDestroy.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.MeRealNameIDView;

/**
 * 实名认证
 *
 */
public class MeRealNameIDActivity extends BaseActivity {
	//1表示有返回，2表示无返回
	private int identitySwitch = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra keeps the default 1, which allows the user to close the screen.
		identitySwitch = getIntent().getIntExtra("IdentitySwitch",1);
		if(identitySwitch==2){
			// In mode 2 an outside touch must not close the screen.
			this.setFinishOnTouchOutside(false);
		}
		pushView2Stack(new MeRealNameIDView(MeRealNameIDActivity.this).getContentView());
		ActivityTaskManager.getInstance().putActivity("MeRealNameIDActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(MeRealNameIDActivity.this, "MeRealNameIDActivity");
	}
	
	
	// 处理返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(identitySwitch==2){
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					// Consumes Back without finishing, so in mode 2 the screen cannot be left with
					// the Back key.
					return true;
				}
			}else{
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Logger.msg("点击了返回");
					finish();
					return true;
				}
			}
			// Non-Back keys and repeated Back events reach super in both modes.
			return super.onKeyDown(keyCode, event);
		}


}
