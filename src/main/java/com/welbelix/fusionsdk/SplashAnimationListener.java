package com.welbelix.fusionsdk;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.welbelix.fusionsdk.resource.core.DrawableUtil;

import java.util.List;

/**
 * Runs the splash frames: the animation repeats in REVERSE mode, so every even repeat is a fade-in
 * that shows the next frame. The end of the animation enters the game.
 */
final class SplashAnimationListener implements Animation.AnimationListener {

    private final FusionSDKLaunchActivity activity;
    private final List<Drawable> draws;
    private int repeats = 0;

    SplashAnimationListener(FusionSDKLaunchActivity activity, List<Drawable> draws) {
        this.activity = activity;
        this.draws = draws;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        repeats++;
        if (repeats % 2 == 0) {
            DrawableUtil.applyDrawable(activity.splashImage, draws.get(repeats / 2));
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.enterGame();
    }
}
