/*
 * Shows the gift-pack detail screen. It builds MeGiftDetialView from the GiftBean and list
 * position passed in the starting Intent, and registers with ActivityTaskManager under
 * "MeGiftDetialActivity" until onDestroy.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.Logger;
import com.game.sdk.view.MeGiftDetialView;

/**
 * 礼包详情
 *
 */
@SuppressLint("NewApi")
public class MeGiftDetialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);
		// Cast from the serializable extra "giftbean"; it is null if the extra is missing.
		GiftBean giftBean = (GiftBean) getIntent().getSerializableExtra("giftbean");
		// Defaults to -1 when the caller supplied no "position".
		int position = getIntent().getIntExtra("position", -1);
		MeGiftDetialView meGiftDetialView = new MeGiftDetialView(MeGiftDetialActivity.this,giftBean,position);
		pushView2Stack(meGiftDetialView.getContentView());
		ActivityTaskManager.getInstance().putActivity("MeGiftDetialActivity", this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivityCommon(MeGiftDetialActivity.this, "MeGiftDetialActivity");
	}
	
	
	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back event finishes the activity; repeated events go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				Logger.msg("点击了返回");
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	

}
