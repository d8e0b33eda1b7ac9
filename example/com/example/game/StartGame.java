/*
 * Drives the example app end to end inside one Robolectric test. It starts a local server from
 * StandInServer.start() and points the app's meta-data at it. It then steps the launch activity's
 * main looper by hand while printing init and splash changes. Finally it builds the game and login
 * activities from the intents the app started and prints what they show. The printed lines are the
 * result, since the test asserts nothing.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The start: runs the example game under Robolectric with the stand-in server up, and prints what
 * each step shows (init, the splash frames, the game screen, the login screen).
 * Run: mvn -B test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The server address goes into the application's meta-data before any activity is built,
        // so SDK code that reads meta-data at startup sees it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GAMESDK_SERVER", server.baseUrl());
        System.out.println("== stand-in server up, GAMESDK_SERVER=" + server.baseUrl());

        ActivityController<GameLaunchActivity> launch = Robolectric.buildActivity(GameLaunchActivity.class);
        // Kept from before the lifecycle calls so the loop below can watch its window and its
        // finishing state.
        GameLaunchActivity splash = launch.get();
        launch.create().start().postCreate(null).resume();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String frame = null;
        boolean initShown = false;
        long end = System.currentTimeMillis() + 15000;
        // Stops once the launch activity finishes or after 15 seconds, so a stuck splash cannot
        // hang the run.
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            // With nothing queued on the main looper, the thread sleeps 5 ms so work on other
            // threads can post back before the next check.
            if (main.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            main.runOneTask();
            View image = splash.getWindow().getDecorView().findViewWithTag("image_view_splash");
            // Printed once, at the first step where init has succeeded or a splash image is on
            // screen; an image without init prints as failed.
            if (!initShown && (YTAppService.isInit || image != null)) {
                initShown = true;
                System.out.println("== init: " + (YTAppService.isInit ? "success" : "failed") + " (app id "
                        + YTAppService.appId + ", heartbeat every " + YTAppService._interval + " s)");
            }
            if (image != null) {
                String shown = shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getDescription();
                // The bitmap's Robolectric description names where it was loaded from; only the
                // part after the last '/' is kept, so "a/b/c" prints as "c".
                shown = shown.substring(shown.lastIndexOf('/') + 1);
                // A frame is printed only when it differs from the last one, so a picture held
                // over many tasks prints once.
                if (!shown.equals(frame)) {
                    System.out.println("== splash: frame " + shown);
                    frame = shown;
                }
            }
        }
        if (frame == null) {
            System.out.println("== splash: no frames for this orientation");
        }

        GameActivity game = Robolectric.buildActivity(GameActivity.class, started()).setup().get();
        System.out.println("== game screen: " + game.getClass().getSimpleName() + ", status \""
                + game.status.getText() + "\", page " + shadowOf(game.webView).getLastLoadData().data
                + ", JS bridge window.android = "
                + shadowOf(game.webView).getJavascriptInterface("android").getClass().getSimpleName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, started()).setup().get();
        System.out.println("== login screen: " + login.getClass().getSimpleName());
        print(login.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Each call takes the next intent from the application's queue of started activities, so the
     * calls must follow the order in which the app started them.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible texts, fields and buttons of a screen, in layout order. */
    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            String shown = text instanceof EditText ? "field, hint \"" + text.getHint() + "\"" : "\"" + text.getText() + "\"";
            // Empty labels are left out, but an input field is printed even when it is empty.
            if (text.getText().length() > 0 || text instanceof EditText) {
                System.out.println("   " + id + ": " + shown + (view.isClickable() && !(text instanceof EditText) ? " (button)" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
