/*
 * Shows a GiftView, closes on an outside touch or the first back press, and keeps an
 * ActivityTaskManager entry under "GiftActivity" from creation until destroy.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.GiftView;

@SuppressLint("NewApi")
public class GiftActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		GiftView giftView=new GiftView(this);
		pushView2Stack(giftView.getContentView());
		ActivityTaskManager.getInstance().putActivity("GiftActivity", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(this, "GiftActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are not consumed here and go to the default key handling; the first
		// press is logged and finishes.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			Log.i("点击了返回","true");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
