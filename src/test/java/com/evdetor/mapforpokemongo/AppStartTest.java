/*
 * Drives a full cold start. It serves stubs/sightings.csv over HTTP, launches whatever activity
 * the manifest names as launcher, answers the permission dialog and request, and lets the splash
 * delay run out. It then builds MainActivity from the intent the splash started. Once seven
 * sightings are on the map, it prints each marker with its sightings and every spinner entry, then
 * shuts the activity and the server down.
 */
package com.evdetor.mapforpokemongo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.StringJoiner;

/**
 * The app started as the phone starts it, on the sightings stand-in with its sample data: the manifest's launcher,
 * the rationale dialog's OK, the permissions granted, no interstitial loaded; then what the map screen shows is
 * printed. README: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Reports a connected Wi-Fi network, which sends the splash down its online path. It is
     * package-visible so SplashActivityTest can reuse it.
     */
    static void online(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Four decimals, so a sighting at 50.5, 0.5 prints as (50.5000, 0.5000).
     */
    private static String at(LatLng position) {
        return String.format("(%.4f, %.4f)", position.latitude, position.longitude);
    }

    @Test
    public void startsOnTheMapWithTheSampleSightings() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder. serve also sets the sightings.api property, which has to happen before any
        // activity starts.
        HttpServer server = MapScreen.serve(Paths.get("stubs/sightings.csv"));
        Application app = RuntimeEnvironment.getApplication();
        online(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher intent rather than being named here, so a
        // change of launcher is exercised exactly as the phone would start it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Permissions are granted on the shadow before the result is delivered. 124 is the request
        // code SplashActivityTest sees the splash use, and the two results line up with the two
        // entries of PERMISSIONS.
        shadowOf(app).grantPermissions(SplashActivityTest.PERMISSIONS);
        splash.onRequestPermissionsResult(124, SplashActivityTest.PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // 2500 ms is the online, no-interstitial delay after which SplashActivityTest expects
        // MainActivity to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        // getNextStartedActivity removes the intent it returns, so it is read once and that same
        // intent is used to build MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity activity = controller.get();
        // The sample has seven sightings in the first visible area.
        MapScreen.waitFor(10_000, () -> MapScreen.names(activity).size() == 7);
        assertEquals(7, MapScreen.names(activity).size());

        System.out.println("The map screen shows:");
        for (Marker marker : MapScreen.map(activity).getMarkers()) {
            StringJoiner sightings = new StringJoiner(", ");
            for (PokemonMarker sighting : MapScreen.sightings(activity, marker)) {
                sightings.add(sighting.getName() + " at " + at(sighting.getPosition()));
            }
            // A lone sighting's icon comes from a resource id, so its image is an Integer. Any
            // other marker is treated as a cluster and printed with its position.
            System.out.println("  " + (marker.getIcon().image instanceof Integer ? "sighting: " : "cluster at " + at(marker.getPosition()) + ": ") + sightings);
        }
        Spinner spinner = (Spinner) activity.findViewById(R.id.sortSpinner);
        StringJoiner entries = new StringJoiner(", ");
        for (int position = 0; position < spinner.getCount(); position++) {
            entries.add(position + " " + spinner.getItemAtPosition(position));
        }
        System.out.println("The filter spinner lists: " + entries);
        // Destroying ends the fetcher thread (MainActivityTest checks this) before the server goes
        // away. stop(0) waits for no open exchange.
        controller.destroy();
        server.stop(0);
    }
}
