/*
 * Robolectric tests of the map screen against a local HTTP server holding eight sightings. They
 * cover fetching and clustering, refetching as the camera moves, spinner filtering, info windows,
 * cluster taps, and the ad and exit flows. Each test gets a fresh server and a fresh MainActivity
 * from start(), which also resets Appodeal's static fields and d_2.values; stop() tears both down.
 * Waits go through MapScreen.waitFor, which advances the main looper while background work runs.
 * Each wait is followed by an assertion of the same condition, so a timeout fails with the values
 * actually shown.
 */
package com.evdetor.mapforpokemongo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appbrain.d_2;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Sorted, because MapScreen.names sorts. The list holds Pikachu and Bulbasaur, which stand
     * alone, plus the five near 50,0 (ids 4, 7, 16, 19 and 133). Mew, at -40,150, is outside the
     * first area.
     */
    private static final List<String> FIRST_AREA = Arrays.asList("Bulbasaur", "Charmander", "Eevee", "Pidgey", "Pikachu", "Rattata", "Squirtle");

    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleMap map;

    @Before
    public void start() throws Exception {
        // Static fields carry over between tests in a run, so ads are reset to none loaded, none
        // shown and no callbacks registered. The server is then started before the activity is
        // built, because serve sets the sightings.api property.
        Appodeal.loaded = 0;
        Appodeal.shown.clear();
        Appodeal.bannerCallbacks = null;
        Appodeal.skippableVideoCallbacks = null;
        d_2.values.clear();
        // Pikachu, Bulbasaur and a group of five lie in the first visible area, Mew far outside it.
        server = MapScreen.serve(MapScreen.data("25,40.0,-60.0", "1,10.0,-60.0", "4,50.0,0.0", "7,50.5,0.5",
                "16,49.5,-0.5", "19,50.2,-0.3", "133,49.8,0.3", "151,-40.0,150.0"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        map = MapScreen.map(activity);
    }

    @After
    public void stop() {
        // leavingEndsTheFetcher destroys the activity itself, so a second destroy is skipped here.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        server.stop(0);
    }

    /** Sends these touches to the view; each move takes the finger 100 px further. */
    private static void touch(View view, int... actions) {
        float x = 100;
        for (int action : actions) {
            // DOWN and UP leave x alone. So DOWN, UP taps at x 100, while DOWN, MOVE, UP drags
            // from 100 to 200.
            x += action == MotionEvent.ACTION_MOVE ? 100 : 0;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
        }
    }

    private void waitForSightings(List<String> names) {
        // The assertion repeats the wait's condition so that a timeout fails with the names
        // actually shown.
        MapScreen.waitFor(10_000, () -> MapScreen.names(activity).equals(names));
        assertEquals(names, MapScreen.names(activity));
    }

    @Test
    public void opensFullScreenWithTheMapReady() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getSupportActionBar());
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
        assertFalse(map.isMyLocationEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sortSpinner).getVisibility());

        // With coarse location granted before a second activity is created, the spinner is hidden.
        // My-location turns on only once that activity's map has arrived, which is why the test
        // waits for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> located = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(View.GONE, located.get().findViewById(R.id.sortSpinner).getVisibility());
        MapScreen.waitFor(10_000, () -> MapScreen.map(located.get()) != null);
        assertTrue(MapScreen.map(located.get()).isMyLocationEnabled());
        located.destroy();
    }

    @Test
    public void showsTheSightingsOfTheVisibleArea() {
        waitForSightings(FIRST_AREA);
        // The icon image is the Integer resource id PokemonRenderer passed in, imageIds[25] for
        // names[25].
        assertEquals(Integer.valueOf(R.drawable.pokemon25), MapScreen.marker(activity, "Pikachu").getIcon().image);
    }

    @Test
    public void aFailedRequestOrAnUnknownPokemonLeavesTheSightingsShown() throws Exception {
        waitForSightings(FIRST_AREA);
        // Port 0 takes any free port. The first reply is a 500, and every later one is a 200
        // naming id 152, which is beyond PokemonData's tables. Neither reply may change the
        // sightings shown.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger requests = new AtomicInteger();
        failing.createContext("/", exchange -> {
            byte[] unknown = "{\"seens\":[{\"pokemon_id\":152,\"latitude\":40.0,\"longitude\":-60.0}]}".getBytes();
            exchange.sendResponseHeaders(requests.get() == 0 ? 500 : 200, unknown.length);
            exchange.getResponseBody().write(unknown);
            exchange.close();
            // Counted only after the reply is written and closed, so waitFor sees a request only
            // once it has been answered.
            requests.incrementAndGet();
        });
        failing.start();
        System.setProperty("sightings.api", "http://127.0.0.1:" + failing.getAddress().getPort());
        for (int request = 1; request <= 2; request++) {
            // Moving the camera to its own target leaves the view unchanged but still counts as a
            // camera move, and the test expects one request per move.
            map.moveCamera(CameraUpdateFactory.newLatLng(map.getCameraPosition().target));
            int asked = request;
            MapScreen.waitFor(10_000, () -> requests.get() == asked);
            // An always-false condition just lets 500 ms pass, giving a late update time to appear
            // before the check.
            MapScreen.waitFor(500, () -> false);
            assertEquals(FIRST_AREA, MapScreen.names(activity));
        }
        failing.stop(0);
    }

    @Test
    public void asksAgainForTheAreaThenVisibleButNotUnderAnOpenInfoWindow() {
        waitForSightings(FIRST_AREA);
        // Opens Pikachu's info window, then moves the view to Mew's area.
        map.tap(MapScreen.marker(activity, "Pikachu"));
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(-40, 150)));
        View mapView = ((View) activity.getFragmentManager().findFragmentById(R.id.mapFragment).getView().getParent());
        // A touch without movement while the window is open must not refetch, so after a second
        // the first seven are still shown.
        touch(mapView, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        MapScreen.waitFor(1000, () -> false);
        assertEquals(FIRST_AREA, MapScreen.names(activity));

        // A drag does refetch the area now visible, where only Mew lies.
        touch(mapView, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        waitForSightings(Arrays.asList("Mew"));

        map.closeInfoWindow();
        // With the window closed, the camera move alone brings a refetch. This target puts the
        // first seven back in view.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(35.38904996691167, -30.585937499999996)));
        waitForSightings(FIRST_AREA);
    }

    @Test
    public void filtersOnThePokemonAtTheSpinnersPosition() {
        Spinner spinner = (Spinner) activity.findViewById(R.id.sortSpinner);
        // Spinner positions follow pokemon ids, so position 25 is Pikachu and selecting it filters
        // down to that pokemon. Position 0 shows all of them again.
        assertEquals("Pikachu", spinner.getItemAtPosition(25));
        waitForSightings(FIRST_AREA);
        spinner.setSelection(25);
        waitForSightings(Arrays.asList("Pikachu"));
        spinner.setSelection(0);
        waitForSightings(FIRST_AREA);
    }

    @Test
    public void aTappedSightingShowsItsNameAndImageAndEveryFourthTapAnInterstitial() {
        waitForSightings(FIRST_AREA);
        // Marks an interstitial as loaded. Taps one to three show nothing, and only the fourth tap
        // on a sighting shows the ad.
        Appodeal.loaded = Appodeal.INTERSTITIAL;
        Marker pikachu = MapScreen.marker(activity, "Pikachu");
        for (int tap = 1; tap <= 3; tap++) {
            map.tap(pikachu);
        }
        assertTrue(Appodeal.shown.isEmpty());
        map.tap(pikachu);
        assertEquals(Arrays.asList(Appodeal.INTERSTITIAL), Appodeal.shown);

        // After the ad, the info window still holds the tapped sighting's name and image.
        View window = map.getInfoWindow();
        assertEquals("Pikachu", ((TextView) window.findViewById(R.id.nameTextView)).getText().toString());
        ImageView image = (ImageView) window.findViewById(R.id.pokemonImageView);
        assertEquals(R.drawable.pokemon25, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTappedClusterFitsTheCameraToItsSightings() {
        waitForSightings(FIRST_AREA);
        // The marker with five sightings is the group near 50,0. Its members are copied before the
        // tap, so the check uses them as they were when tapped.
        Marker cluster = null;
        for (Marker marker : map.getMarkers()) {
            if (MapScreen.sightings(activity, marker).size() == 5) {
                cluster = marker;
            }
        }
        Collection<PokemonMarker> sightings = new ArrayList<>(MapScreen.sightings(activity, cluster));
        map.tap(cluster);
        // A cluster tap opens no info window. It moves the camera until all five members are in
        // view, at a zoom above 5.
        assertNull(map.getInfoWindow());
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        for (PokemonMarker sighting : sightings) {
            assertTrue(visible.contains(sighting.getPosition()));
        }
        assertTrue(map.getCameraPosition().zoom > 5);
    }

    @Test
    public void backFinishesWithNoAd() {
        // start() left no ad loaded, so back finishes at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsALoadedSkippableVideoThatFinishesWhenClosed() {
        // The video callbacks are registered asynchronously. Once they exist, a loaded video is
        // shown on back, and the activity finishes only when the video closes.
        MapScreen.waitFor(10_000, () -> Appodeal.skippableVideoCallbacks != null);
        Appodeal.loaded = Appodeal.SKIPPABLE_VIDEO;
        activity.onBackPressed();
        assertEquals(Arrays.asList(Appodeal.SKIPPABLE_VIDEO), Appodeal.shown);
        assertFalse(activity.isFinishing());
        Appodeal.skippableVideoCallbacks.onSkippableVideoClosed(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadedBannerTakesTheAppBrainBannersPlace() {
        View appBrainBanner = activity.findViewById(R.id.appBrainBanner);
        View banner = activity.findViewById(R.id.appodealBannerView);
        assertEquals(View.GONE, appBrainBanner.getVisibility());
        // Waits for the banner callbacks, then forces the AppBrain banner visible so the load can
        // be seen to hide it. The load also unregisters the callbacks and shows the Appodeal
        // banner after about 500 ms, not at once.
        MapScreen.waitFor(10_000, () -> Appodeal.bannerCallbacks != null);
        appBrainBanner.setVisibility(View.VISIBLE);
        Appodeal.bannerCallbacks.onBannerLoaded(50, false);
        assertEquals(View.GONE, appBrainBanner.getVisibility());
        assertNull(Appodeal.bannerCallbacks);
        assertEquals(View.GONE, banner.getVisibility());
        MapScreen.waitFor(500, () -> false);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void settingsOtherThanZeroLeaveAppodealOut() {
        // With these keys set to "1", no banner callbacks appear, and back finishes without
        // showing the loaded video.
        d_2.values.put("bottom_banner", "1");
        d_2.values.put("exit_interstitial", "1");
        MapScreen.waitFor(10_000, () -> Appodeal.skippableVideoCallbacks != null);
        assertNull(Appodeal.bannerCallbacks);
        Appodeal.loaded = Appodeal.SKIPPABLE_VIDEO;
        activity.onBackPressed();
        assertTrue(Appodeal.shown.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingEndsTheFetcher() throws InterruptedException {
        controller.destroy();
        // Finds every live PokemonFetcher thread and gives each up to 10 s to end after destroy.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PokemonFetcher) {
                thread.join(10_000);
                assertFalse(thread.isAlive());
            }
        }
    }
}
