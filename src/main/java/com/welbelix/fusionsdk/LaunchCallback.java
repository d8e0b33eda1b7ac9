/*
 * Receives the SDK helper's init result for a FusionSDKLaunchActivity and decides whether to show
 * the splash. Success and failure take the same path, so the game starts either way. The code
 * picks landscape or portrait frame names, and shows the splash layout only if frame 1 exists.
 * Otherwise it goes straight to enterGame.
 */
package com.welbelix.fusionsdk;

import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.resource.core.ResourceLoader;
import com.welbelix.fusionsdk.util.MkUtil;

final class LaunchCallback implements IAdapterHelperCallback{

	final FusionSDKLaunchActivity activity;
	
	LaunchCallback(FusionSDKLaunchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onInitSuccess(String result) {
		
		if(MkUtil.isLandScape(activity)){
			activity.splashPrefix = "mk_game_splash_l_";
		}else{
			activity.splashPrefix = "mk_game_splash_p_";
		}
		
		// Zero means frame 1 is missing for this orientation. Because playSplashAnimation probes
		// the same name, a nonzero id guarantees it finds at least one frame.
		int id = activity.getResources().getIdentifier(activity.splashPrefix + "1", "drawable", activity.getApplicationInfo().packageName);
		
		if( id != 0){
			activity.splashLayout = ResourceLoader.getInstance(activity).getLayout("mk_game_splash_layout");
			activity.setContentView(activity.splashLayout);
			activity.playSplashAnimation();
		}else{
			activity.enterGame();
		}
		
		
		// The id check prevents touching splashLayout when it was never assigned. The color is
		// applied after the animation has already been set up.
		if( activity.getBackgroundColor() != 0 && id != 0)
			activity.splashLayout.setBackgroundColor(activity.getBackgroundColor());
		
	}

	@Override
	public final void onInitFailed(int code, int reason, String error) {
		
		if(MkUtil.isLandScape(activity)){
			activity.splashPrefix = "mk_game_splash_l_";
		}else{
			activity.splashPrefix = "mk_game_splash_p_";
		}
		
		// Same lookup as in onInitSuccess, so an init failure still shows the splash when frame 1
		// exists.
		int id = activity.getResources().getIdentifier(activity.splashPrefix + "1", "drawable", activity.getApplicationInfo().packageName);
		
		if( id != 0){
			activity.splashLayout = ResourceLoader.getInstance(activity).getLayout("mk_game_splash_layout");
			activity.setContentView(activity.splashLayout);
			activity.playSplashAnimation();
		}else{
			activity.enterGame();
		}
		
		
		if( activity.getBackgroundColor() != 0 && id != 0)
			activity.splashLayout.setBackgroundColor(activity.getBackgroundColor());

	}
	
	
}
