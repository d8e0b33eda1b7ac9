/*
 * Abstract full-screen splash activity a game subclasses to start the SDK and then hand over to
 * its own start-up code. onCreate registers a LaunchCallback with SDKAdapterHelper and then starts
 * it. When the SDK reports back, the callback sets splashPrefix and splashLayout and calls
 * playSplashAnimation or enterGame. enterGame runs the subclass's onSplashFinish and always
 * finishes this activity, even if that hook throws.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.welbelix.fusionsdk.helper.SDKAdapterHelper;
import com.welbelix.fusionsdk.inf.IFusionLaunchSDK;
import com.welbelix.fusionsdk.resource.core.DrawableUtil;
import com.welbelix.fusionsdk.resource.core.ResourceLoader;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FusionSDKLaunchActivity extends Activity implements IFusionLaunchSDK{
	
	/**
	 * Resource-name prefix for the splash frames. LaunchCallback sets it before
	 * playSplashAnimation reads it.
	 */
	String splashPrefix;
	/**
	 * Inflated splash layout, assigned by LaunchCallback. playSplashAnimation looks up its image
	 * view, so it must be set first.
	 */
	View splashLayout;
	private Activity activity;
	ImageView splashImage;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		activity = this;
		// The callback is registered before the helper's onCreate runs, so the init result it
		// reports has a receiver.
		SDKAdapterHelper.getInstance().setHelperCallback(new LaunchCallback(this));
		SDKAdapterHelper.getInstance().onCreate(this, savedInstanceState);
	}
	
	@Override
	public int getBackgroundColor() {
		// Zero means "no override". LaunchCallback only paints the splash background when this
		// returns a nonzero color.
		return 0;
	}

	
	final void playSplashAnimation(){
		List<Drawable> draws = new ArrayList<Drawable>();
		
		// Probes frames prefix1 to prefix5 and keeps only those that exist as drawables, so gaps
		// in the numbering are skipped.
		for (int i = 1; i <= 5; i++) {
			if( getResources().getIdentifier(splashPrefix + i, "drawable", getApplicationInfo().packageName)!=0 ){
				Drawable draw = ResourceLoader.getInstance(this).getDrawable(splashPrefix + i);
				draws.add(draw);
			}
		
		}
	
		if( draws.size() > 0 ){
			AlphaAnimation aa = new AlphaAnimation(0,1);
			// 设置动画往返模式和重复次数
			aa.setRepeatMode(Animation.REVERSE);
			// Each frame gets one fade-in and one fade-out. With 3 frames the count is 5, giving 6
			// runs of 1000 ms, or 6 s in all.
			aa.setRepeatCount(draws.size() * 2 -1);
			
			aa.setDuration(1000);
			aa.setFillAfter(true);
			splashImage = (ImageView) splashLayout.findViewWithTag("image_view_splash");
			// Only the first frame is shown here. Later frames are presumably swapped in by
			// SplashAnimationListener, which receives the full list.
			if( draws.get(0) != null )
				DrawableUtil.applyDrawable(splashImage, draws.get(0));
			splashImage.setAnimation(aa);
			aa.setAnimationListener(new SplashAnimationListener(this, draws));
		}else{
			// With no frames the splash is skipped and the game starts at once.
			enterGame();
		}
        
	}
	
	
	final void enterGame() {
		try{
			onSplashFinish();
			// The activity is finished on both paths, so a failing onSplashFinish still leaves the
			// splash screen.
			finish();
		}catch(Exception ex){
			MkUtil.showTip(this, "调转到游戏启动Activity类出错，请联系GM解决");
			MkLog.e("调转到游戏启动Activity类出错，请联系GM解决", ex);
			finish();
		}
	}
	
	
	@Override
	protected void onPause() {
		// Suppresses the exit transition animation when this activity is left.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKAdapterHelper.getInstance().onNewIntent(intent);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back is swallowed, so the user cannot dismiss the splash before enterGame runs.
    		return true;
    	} else {
			return super.onKeyDown(keyCode, event);
    	}
	}


}
