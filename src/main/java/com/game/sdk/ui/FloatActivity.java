/*
 * Shows a FloatView, keeps the newest instance in a static field and, outside debug mode, requests
 * CMS info at creation.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.sdk.YTAppService;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.view.FloatView;
import com.game.sdk.view.LoginView;

@SuppressLint("NewApi")
public class FloatActivity extends BaseActivity {
	 /**
	  * Static reference to the newest instance; it is cleared only by a destroy that runs with
	  * ActivityTaskManager.destroy already set.
	  */
	 public static FloatActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		instance=this;
		FloatView floatView=new FloatView(this);
		pushView2Stack(floatView.getContentView());
		ActivityTaskManager.getInstance().putActivity("FloatActivity", this);
		cmsNet();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// While ActivityTaskManager.destroy is false, this activity stays registered and
		// instance is kept.
		if(ActivityTaskManager.destroy){
			// Once the flag is true, every later destroy removes the registration and clears
			// instance; the flag is not reset in this class.
			ActivityTaskManager.getInstance().removeActivityCommon(this, "FloatActivity");
			instance =null;
		}else{
			/**
			 * 第一次执行回调时，改变状态，第二次销毁ActivityTaskManager时，移除此活动
			 */
			ActivityTaskManager.destroy=true;
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void cmsNet(){
			// Debug mode skips the CMS request entirely.
			if(!YTAppService.isDebug){
				LoginView.cmsinfo(this);
			}
	}
}
