/*
 * Gives the Robolectric tests one shared StandInServer, plus helpers that reset the SDK between
 * tests, find views by resource name and wait for work that runs off the main thread. serverUp
 * must run before a test drives the SDK. It starts the server on first use, zeroes the listed
 * static fields by reflection, clears the login and init flags, and writes the server's base URL
 * into the app's GAMESDK_SERVER meta-data. The view helpers resolve an id name through MResource
 * and search a decor view or tree. await pumps the main looper until a condition holds or ten
 * seconds pass.
 */
package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.util.MResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Shared by the tests: the stand-in server, the setting that points the SDK at it, and waiting. */
public final class TestSupport {

    /**
     * Started on the first serverUp call and reused for the rest of the JVM, so data added by
     * earlier tests stays on it.
     */
    private static StandInServer server;

    /** Static SDK state that would otherwise carry one test's objects into the next. */
    private static final String[] STATICS = {
            "com.game.sdk.util.GetDataImpl#instance", "com.game.sdk.util.GetDataImpl#PHPSESSID",
            "com.game.sdk.util.GetDataImpl#mException", "com.game.sdk.util.ActivityTaskManager#instance",
            "com.game.sdk.util.DialogUtil#dialog", "com.game.sdk.util.DialogUtil#msgView",
            "com.game.sdk.init.SdkInitializer#instance", "com.game.sdk.init.SdkInitializer#appContext",
            "com.game.sdk.init.UpdateManager#instance", "com.game.sdk.init.UpdateManager#appContext",
            "com.game.sdk.cmsnet.CmsApi#instance", "com.game.sdk.cmsnet.CmsApi#appContext",
            "com.game.sdk.cmsnet.UserApi#instance", "com.game.sdk.db.impl.UserLoginInfoFile#instance",
            "com.game.sdk.YTSDKManager#preferencesUtil", "com.game.sdk.YTAppService#userInfo",
            "com.game.sdk.ui.ChargeNewActivity#paymentListener", "com.game.sdk.view.LoginView#loginListener",
            "com.game.sdk.YTSDKManager#instance", "com.game.sdk.YTSDKManager#gameActivity",
            "com.game.sdk.YTSDKManager#screenView",
            "com.game.sdk.YTSDKManager#alarmManager", "com.game.sdk.YTSDKManager#alarmIntent", "com.game.sdk.YTAppService#skipVersionCheck", "com.game.sdk.YTAppService#gameId", "com.game.sdk.util.VersionDialog#dialog", "com.game.sdk.util.VersionDialog#versionInfo", "com.game.sdk.init.SdkInitializer#failCount", "com.game.sdk.TouTiaoUtil#toutiaoinit",
            "com.game.sdk.YTAppService#openRegisterOne", "com.game.sdk.YTAppService#openPicCaptcha", "com.game.sdk.view.LoginView#cmsData",
            "com.game.sdk.floatwindow.FloatWindowManager#host", "com.game.sdk.floatwindow.FloatWindowManager#icon", "com.game.sdk.view.GiftView#meGiftView", "com.game.sdk.YTAppService#serviceQQ",
    };

    private TestSupport() {
    }

    /** Starts the stand-in once, clears the SDK's static state and points the SDK at the stand-in. */
    public static StandInServer serverUp() {
        if (server == null) {
            server = StandInServer.start();
        }
        // Sets the init failure count back to zero on every call, so failures a test asks for do
        // not carry over to the next test.
        server.initFailures(0);
        try {
            for (String s : STATICS) {
                String[] parts = s.split("#");
                // Each entry has the form class#field and is split on '#'. A missing class or
                // field raises ReflectiveOperationException, which becomes an AssertionError and
                // stops the reset partway.
                Field f = Class.forName(parts[0]).getDeclaredField(parts[1]);
                f.setAccessible(true);
                // The target is null, so only static fields are written: int fields get 0, boolean
                // fields get false and every other type gets null. A field of another primitive
                // type, such as long, makes set throw IllegalArgumentException, which is not
                // caught here.
                f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // These two public flags are reset directly rather than through the list.
        YTAppService.isLogin = false;
        YTAppService.isInit = false;
        Context app = RuntimeEnvironment.getApplication();
        // Puts the server's base URL under GAMESDK_SERVER in the package's application metaData.
        // This requires that the application already has a metaData bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GAMESDK_SERVER", server.baseUrl());
        return server;
    }

    /** The view under the id name, in a screen, a dialog or a view tree. */
    public static View view(Activity screen, String id) {
        return view(screen.getWindow().getDecorView(), id);
    }

    public static View view(Dialog dialog, String id) {
        return view(dialog.getWindow().getDecorView(), id);
    }

    public static View view(View root, String id) {
        // Turns the id name into a resource id using the root's context, then searches the tree.
        // findViewById returns null when no view in the tree has that id.
        return root.findViewById(MResource.getIdByName(root.getContext(), "id", id));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has the id.
     */
    public static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    public static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; background requests run on real threads. */
    public static void await(BooleanSupplier condition) {
        // The deadline is ten seconds from the call. The condition is checked after each idle, so
        // a condition that already holds returns after one idle with no sleep.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-looper tasks that are due, so callbacks posted by background request
            // threads are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws AssertionError, which ends the loop and the test.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The 20 ms pause gives the real background threads time to progress between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
