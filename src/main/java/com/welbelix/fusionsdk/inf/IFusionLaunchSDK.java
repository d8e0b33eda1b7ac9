package com.welbelix.fusionsdk.inf;

/**
 * Implemented by the game's launch activity (through FusionSDKLaunchActivity).
 */
public interface IFusionLaunchSDK {

    /** A non-zero colour is painted on the splash layout. */
    int getBackgroundColor();

    /** Called when the splash ends: the game starts its own main activity. */
    void onSplashFinish();
}
