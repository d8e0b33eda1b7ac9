package com.example.game;

import android.content.Intent;

import com.welbelix.fusionsdk.FusionSDKLaunchActivity;

/** The example game's launch activity: the SDK inits and plays the game's splash, then the game starts. */
public class GameLaunchActivity extends FusionSDKLaunchActivity {

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(this, GameActivity.class));
    }
}
