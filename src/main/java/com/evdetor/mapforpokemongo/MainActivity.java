/*
 * Shows a full-screen map of Pokemon sightings with a sort spinner, ads and an exit flow. When the
 * map is ready, onMapReady starts a PokemonFetcher thread. After that, camera moves, finished
 * drags and spinner choices write the visible bounds, the center or pokemonId into the fetcher's
 * public fields and set its refreshRequested flag. The fetcher thread calls showMarkers, which
 * moves to the UI thread and replaces every item in the cluster manager. Tapping a single marker
 * pauses camera-driven refreshes until its info window closes, and selectedMarker carries the
 * tapped item to InfoPopupAdapter. Back shows an exit ad when one is available and otherwise
 * finishes the activity.
 */
package com.evdetor.mapforpokemongo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;
import com.appbrain.a_2;
import com.appbrain.d_2;
import com.appbrain.g_2;
import com.appbrain.h_2;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.SkippableVideoCallbacks;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned in onMapReady, so it is null until the map is ready; the drag listener and the
     * cluster callbacks read it.
     */
    private GoogleMap map;
    private CustomMapFragment mapFragment;
    private ClusterManager<PokemonMarker> clusterManager;

    /**
     * Created and started in setupMap; onDestroy ends its loop through running.
     */
    private PokemonFetcher fetcher;

    /**
     * The last single item tapped. InfoPopupAdapter draws the popup from this field rather than
     * from the Marker it is given.
     */
    private PokemonMarker selectedMarker;
    /**
     * False while a marker's info window is open, so camera moves during that time do not ask the
     * fetcher for new markers.
     */
    private boolean updatesEnabled = true;
    private Spinner sortSpinner;
    /**
     * Counts single-item taps; every fourth tap shows an interstitial if one is loaded.
     */
    private int clickCount = 0;

    /**
     * Both flags are read in initAds. "0" (case ignored) turns on the Appodeal bottom banner and
     * the Appodeal video on exit; any other value turns them off.
     */
    private String bottomBannerFlag = "0";
    private String exitInterstitialFlag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, which is why the title is removed
        // here first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        mapFragment = (CustomMapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
        // onMapReady is called later on the UI thread. Until then map and fetcher are null, and
        // the drag listener below reads both of them.
        mapFragment.getMapAsync(this);
        // Called for the moves and the lift of each drag. Only the lift (ACTION_UP) sends the
        // newly visible region to the fetcher. The return value does not matter, because the
        // wrapper passes every touch on to the map anyway.
        mapFragment.setDragListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                                LatLngBounds bbox = map.getProjection()
                                                        .getVisibleRegion().latLngBounds;

                                                fetcher.northeast = bbox.northeast;
                                                fetcher.southwest = bbox.southwest;
                                                fetcher.center = map.getCameraPosition().target;

                                                // The fields are written before the flag is set. The
                                                // fetcher clears the flag and only then reads the
                                                // fields, so the atomic flag makes the new region
                                                // visible to that thread.
                                                fetcher.refreshRequested.set(true);
                                            }
                                            return false;
                                        }
                                    }
        );

        sortSpinner = (Spinner) findViewById(R.id.sortSpinner);

        // Spinner positions are used as Pokemon ids. Position 0 means no filter, because the
        // fetcher adds pokemon_id only when the id is above 0.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sort_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(adapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setPokemonFilter(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        d_2.a(this);
        initAds();
    }

    @Override
    protected void onDestroy() {
        // fetcher is null if the map never became ready. Clearing running lets the fetcher loop
        // end after its current pass; the thread is not joined.
        if (fetcher != null) {
            fetcher.running.set(false);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppBrainBanner appBrainBanner = (AppBrainBanner) findViewById(R.id.appBrainBanner);
        if(appBrainBanner.getVisibility() != View.GONE) {
            appBrainBanner.setVisibility(View.GONE);
        }
        Appodeal.onResume(this, Appodeal.BANNER);
    }

    @Override
    public void onBackPressed() {
        // Built on each back press. Its callback that takes a boolean finishes the activity.
        final g_2 exitAd = g_2.a().a(a_2.e).a(
                new h_2() {
                    @Override
                    public final void a() {}
                    @Override
                    public final void b() {}
                    @Override
                    public final void a(final boolean b) {
                        MainActivity.this.finish();
                    }
                }
        );
        // With exitInterstitialFlag "0", a loaded Appodeal skippable video is shown, and its close
        // or finish callback from initAds ends the activity. In every other case exitAd.b(this) is
        // tried, and a false result finishes at once; an exception from the ad calls falls back to
        // that same path.
        try {
            if(exitInterstitialFlag.equalsIgnoreCase("0")) {
                if (Appodeal.isLoaded(Appodeal.SKIPPABLE_VIDEO)) {
                    Appodeal.show(this, Appodeal.SKIPPABLE_VIDEO);
                } else {
                    if (!exitAd.b(this)) {
                        finish();
                    }
                }
            } else {
                if (!exitAd.b(this)) {
                    finish();
                }
            }
        } catch (Exception e){
            if (!exitAd.b(this)) {
                finish();
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        // Closing any info window re-enables the refreshes that onClusterItemClick paused.
        this.map = map;
        this.map.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
                updatesEnabled = true;
            }
        });

        setupMap(map);
        map.getUiSettings().setZoomControlsEnabled(true);

        // Below API 23 permissions are granted at install. From 23 on, the my-location layer is
        // turned on only if either location permission was granted.
        if (Build.VERSION.SDK_INT < 23 ||
                (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(true);
        }
    }

    private void setupMap(final GoogleMap map) {
        // A new fetcher is created each time the map becomes ready. start() ignores repeated calls
        // on the same instance.
        fetcher = new PokemonFetcher(this);
        fetcher.start();

        // Seeds the first request with the region visible before the camera moves. The moveCamera
        // at the end of this method goes through onCameraChange, which requests again while
        // updatesEnabled is true.
        LatLngBounds bbox = map.getProjection().getVisibleRegion().latLngBounds;
        fetcher.northeast = bbox.northeast;
        fetcher.southwest = bbox.southwest;
        fetcher.center = map.getCameraPosition().target;

        fetcher.refreshRequested.set(true);

        sortSpinner.setVisibility(View.VISIBLE);

        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        clusterManager = new ClusterManager<PokemonMarker>(this, map) {
            @Override
            public void onCameraChange(CameraPosition camera) {
                // Skipped while an info window is open, so moving the camera around a tapped
                // marker keeps the current markers.
                if(updatesEnabled) {
                    LatLngBounds bbox = map.getProjection()
                            .getVisibleRegion().latLngBounds;

                    fetcher.northeast = bbox.northeast;
                    fetcher.southwest = bbox.southwest;
                    fetcher.center = map.getCameraPosition().target;

                    fetcher.refreshRequested.set(true);
                }

                super.onCameraChange(camera);
            }
        };

        // PokemonRenderer draws the items and clusters that this manager holds.
        clusterManager.setRenderer(new PokemonRenderer(this, map, clusterManager));

        // Point the map's listeners at the listeners implemented by the cluster manager.
        map.setOnCameraChangeListener(clusterManager);
        // Marker taps go to the cluster manager, which sends them on to the item and cluster
        // listeners set below.
        map.setOnMarkerClickListener(clusterManager);
        // Info window requests go through the marker manager to the item collection, which uses
        // InfoPopupAdapter.
        map.setInfoWindowAdapter(clusterManager.getMarkerManager());
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new InfoPopupAdapter(this));

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<PokemonMarker>() {
            @Override
            public boolean onClusterItemClick(PokemonMarker marker) {
                // Example: taps 4, 8 and 12 show an interstitial if one is loaded. If none is
                // loaded on such a tap, no ad appears and the count keeps going.
                clickCount++;
                if(clickCount%4 == 0 && Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                    Appodeal.show(MainActivity.this, Appodeal.INTERSTITIAL);
                }

                // Pauses camera-driven refreshes until onInfoWindowClose. Returning false keeps
                // the map's default handling, which opens the info window filled from
                // selectedMarker.
                updatesEnabled = false;
                selectedMarker = marker;
                return false;
            }
        });

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<PokemonMarker>() {
            @Override
            public boolean onClusterClick(Cluster<PokemonMarker> cluster) {
                // Zooms to the smallest box that holds every item in the cluster, with 100 px of
                // padding.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (PokemonMarker p : cluster.getItems()) {
                    builder.include(p.getPosition());
                }
                LatLngBounds bounds = builder.build();
                // Any exception from the animation is dropped. Returning true blocks the default
                // click handling either way.
                try {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } catch(Exception e){

                }
                return true;
            }
        });

        // Fixed starting camera target; the zoom level is not changed.
        double lat = 35.38904996691167;
        double lng = -30.585937499999996;
        LatLng dst = new LatLng(lat, lng);
        map.moveCamera(CameraUpdateFactory.newLatLng(dst));
    }

    /**
     * Called from the fetcher thread, so the cluster manager is only changed on the UI thread. A
     * null list keeps the current markers, and an empty list clears them.
     */
    public void showMarkers(final ArrayList<PokemonMarker> markers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (markers != null) {
                    clusterManager.clearItems();
                    clusterManager.addItems(markers);
                    clusterManager.cluster();
                }
            }
        });
    }

    /**
     * The fetcher's next pass uses the new id together with the last region it was given.
     */
    private void setPokemonFilter(final int position) {
        fetcher.pokemonId = position;
        fetcher.refreshRequested.set(true);
    }

    private void initAds(){
        // Runs 500 ms after onCreate on the main looper. Because it is already on the UI thread,
        // runOnUiThread runs the body at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any value other than "0", ignoring case, turns off the Appodeal bottom
                        // banner and the exit video.
                        bottomBannerFlag = d_2.b().a("bottom_banner", "0");
                        exitInterstitialFlag = d_2.b().a("exit_interstitial", "0");

                        if(bottomBannerFlag.equalsIgnoreCase("0")) {
                            Appodeal.setBannerViewId(R.id.appodealBannerView);
                        }
                        Appodeal.getUserSettings(MainActivity.this)
                                .setInterests("pokemon, games, movies, entertainment, technology");
                        Appodeal.confirm(Appodeal.SKIPPABLE_VIDEO);
                        Appodeal.disableLocationPermissionCheck();
                        Appodeal.disableWriteExternalStoragePermissionCheck();
                        // Sets up interstitials for the marker taps, skippable video for exit and
                        // banners, all in one call.
                        Appodeal.initialize(MainActivity.this, "YOUR_APPODEAL_APP_KEY", Appodeal.INTERSTITIAL | Appodeal.SKIPPABLE_VIDEO | Appodeal.BANNER);

                        if(bottomBannerFlag.equalsIgnoreCase("0")) {
                            // Runs once: the first loaded banner removes these callbacks and hides
                            // the AppBrain banner. 500 ms later it hides the AppBrain banner again
                            // if it became visible in the meantime, then shows the Appodeal banner
                            // view.
                            Appodeal.setBannerCallbacks(new BannerCallbacks() {
                                @Override
                                public final void onBannerClicked() {
                                }

                                @Override
                                public final void onBannerFailedToLoad() {
                                }

                                @Override
                                public final void onBannerLoaded(int height, boolean isPrecache) {
                                    MainActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            Appodeal.setBannerCallbacks(null);
                                            final AppBrainBanner appBrainBanner = (AppBrainBanner) MainActivity.this.findViewById(R.id.appBrainBanner);
                                            appBrainBanner.setVisibility(View.GONE);

                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    if (appBrainBanner.getVisibility() == View.VISIBLE) {
                                                        appBrainBanner.setVisibility(View.GONE);
                                                    }
                                                    Appodeal.show(MainActivity.this, Appodeal.BANNER_VIEW);
                                                }
                                            }, 500);
                                        }
                                    });
                                }

                                @Override
                                public final void onBannerShown() {
                                }
                            });

                        }

                        // Closing or finishing the exit video both end the activity. This is how
                        // the video path in onBackPressed finishes.
                        Appodeal.setSkippableVideoCallbacks(new SkippableVideoCallbacks() {
                            @Override
                            public final void onSkippableVideoClosed(boolean finished) {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        MainActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public final void onSkippableVideoFailedToLoad() {
                            }

                            @Override
                            public final void onSkippableVideoFinished() {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        MainActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public final void onSkippableVideoLoaded() {
                            }

                            @Override
                            public final void onSkippableVideoShown() {
                            }
                        });
                    }
                });
            }
        }, 500);
    }

    /**
     * Inflates info_popup once and refills the same view for every marker.
     */
    private class InfoPopupAdapter implements GoogleMap.InfoWindowAdapter {
        private final View popupView;

        public InfoPopupAdapter(final Activity activity) {
            this.popupView = activity.getLayoutInflater().inflate(R.layout.info_popup, null);
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // null keeps the default window frame; only the inner content comes from
            // getInfoContents.
            return null;
        }

        @Override
        public View getInfoContents(final Marker marker) {
            TextView name = (TextView) popupView.findViewById(R.id.nameTextView);
            ImageView image = (ImageView) popupView.findViewById(R.id.pokemonImageView);

            // Reads selectedMarker, which onClusterItemClick sets before the window opens.
            name.setText(selectedMarker.getName());
            image.setImageResource(selectedMarker.getImageResId());

            return popupView;
        }
    }
}
