/*
 * Robolectric tests of SplashActivity. They cover its immersive full screen, the dialog that
 * explains and then requests location and storage permissions, and the timing of the switch to
 * MainActivity. That timing depends on being online and on whether an interstitial is loaded.
 * Network state comes from the ConnectivityManager shadow, permissions from the application
 * shadow, and ads from Appodeal's static fields, which noAds resets. Time is stepped by idling the
 * main looper, so the tests can check that MainActivity starts neither early nor late.
 */
package com.evdetor.mapforpokemongo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order counts: the dialog names the permissions in this order, and the requested array is
     * compared element by element. AppStartTest reuses this array.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The system UI flags the splash must hold: set at start, and restored whenever they are
     * cleared.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noAds() {
        // Appodeal's fields are static, so each test starts with nothing loaded, initialised or
        // shown.
        Appodeal.loaded = 0;
        Appodeal.initialized = 0;
        Appodeal.shown.clear();
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for both mobile and Wi-Fi leaves no connection, which gives the
        // offline path.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** MainActivity opens, and the splash finishes, once the time has passed and not before; setup took some. */
    private static void opensTheMapAfter(SplashActivity splash, long millis) {
        // Example with 2500: at 2400 ms nothing has started, and at 2500 ms MainActivity has
        // started and the splash is finishing.
        idle(millis - 100);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void staysFullScreen() {
        SplashActivity splash = start();
        View decor = splash.getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        // Clearing the flags and dispatching the change must put the immersive flags back, and so
        // must regaining focus.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        splash.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void namesTheMissingPermissionsAndRequestsThemOnOk() {
        offline();
        SplashActivity splash = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Only the ending is checked, which names both permissions in order.
        assertTrue(message, message.endsWith(" grant access to Fine Location, Write External Storage."));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs what the click posted before the request is read.
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Cleared so that opensTheMapAfter sees only activities started after the result.
        shadowOf(splash).clearNextStartedActivities();

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denial still goes on, and offline the map opens after 1000 ms.
        splash.onRequestPermissionsResult(124, PERMISSIONS, denied);
        opensTheMapAfter(splash, 1000);
    }

    @Test
    public void cancelGoesOnWithoutARequest() {
        offline();
        SplashActivity splash = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back leaves the dialog up, so only a button can end it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Cancel requests nothing, and the offline 1000 ms timing still applies.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        opensTheMapAfter(splash, 1000);
    }

    @Test
    public void permissionsWithARationaleDueAreRequestedWithoutTheDialog() {
        // With a rationale due for every permission, the splash requests them straight away and
        // shows no dialog of its own.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        SplashActivity splash = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(124, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void onlineWithNoAdLoadedOpensTheMapAfterTwoAndAHalfSeconds() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppStartTest.online(app);
        SplashActivity splash = start();
        // An online start initialises Appodeal for interstitials. With none loaded, the map
        // follows after 2500 ms.
        assertEquals(Appodeal.INTERSTITIAL, Appodeal.initialized);
        opensTheMapAfter(splash, 2500);
    }

    @Test
    public void onlineShowsALoadedInterstitialAndOpensTheMapWhenItCloses() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        AppStartTest.online(app);
        Appodeal.loaded = Appodeal.INTERSTITIAL;
        SplashActivity splash = start();
        // Within 1500 ms a loaded interstitial is shown. MainActivity does not start until the
        // close callback, which then starts it at once.
        idle(1500);
        assertEquals(Arrays.asList(Appodeal.INTERSTITIAL), Appodeal.shown);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Appodeal.interstitialCallbacks.onInterstitialClosed();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineOpensTheMapAfterOneSecondWithNoAd() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        offline();
        opensTheMapAfter(start(), 1000);
        // Offline, Appodeal is never initialised.
        assertEquals(0, Appodeal.initialized);
    }
}
