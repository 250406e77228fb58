/*
 * Start-up screen that hides the system bars, asks for location and storage permissions on API
 * 23+, then opens MainActivity. With a network it first initializes Appodeal and tries to show an
 * interstitial. It moves on when that ad is closed, or when no ad has loaded after about 2.5
 * seconds. With no network it moves on after 1 second. Startup goes on the same way whether
 * permissions are granted or refused. Below API 19, a long upward fling shows the navigation
 * buttons for 2 seconds; from 19 on, sticky immersive mode is reapplied whenever the bars come
 * back.
 */
package com.evdetor.mapforpokemongo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * Main-thread handler that onFling uses to post and cancel hideUiRunnable.
     */
    private Handler handler;
    private GestureDetector gestureDetector;
    /**
     * Target of onInterstitialClosed; each caller sets it just before calling showInterstitial.
     */
    private Intent launchIntent;

    /**
     * Links the requests from checkPermissions to their result in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler = new Handler();
        gestureDetector = new GestureDetector(this, gestureListener);

        // API 19+ uses sticky immersive mode. Older versions can only hide the navigation bar,
        // which comes back on the next touch.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // Re-enter immersive mode whenever the system bars become visible again.
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // FULLSCREEN is cleared when the bars are shown, so its absence is the
                            // cue to apply the hiding flags again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Runtime permissions exist from API 23 on; below that, startup goes straight to the
        // network check.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissions();
        } else {
            // With a network, the ad flow decides when to leave. Without one there is no ad to
            // wait for, so MainActivity opens after a fixed 1000 ms.
            if (isNetworkAvailable()) {
                launchIntent = new Intent(this, MainActivity.class);
                showInterstitial();
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Grant results are not checked, so startup continues the same way whether permissions
            // were granted or refused.
            case permissionRequestCode: {
                if (isNetworkAvailable()) {
                    launchIntent = new Intent(this, MainActivity.class);
                    showInterstitial();
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }, 1000);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sends touches to the gesture detector for the swipe-up handling in gestureListener, and
        // still lets the activity handle them.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @TargetApi(23)
    private void checkPermissions() {
        // neededPermissions gets every permission not yet granted. missingPermissionGroups gets a
        // label only for a denied permission whose rationale flag is false, and any label makes
        // the explanation dialog appear before the request.
        final List<String> missingPermissionGroups = new ArrayList<>();
        final List<String> neededPermissions = new ArrayList<>();

        if (!checkPermission(neededPermissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            missingPermissionGroups.add("Fine Location");
        }

        if (!checkPermission(neededPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissionGroups.add("Write External Storage");
        }

        // Example: location is granted, storage is not, and storage has no rationale flag. Then
        // permissions holds only the storage permission, and the dialog ends with "access to Write
        // External Storage."
        if (neededPermissions.size() > 0) {
            final String[] permissions = neededPermissions.toArray(
                    new String[neededPermissions.size()]
            );

            if (missingPermissionGroups.size() > 0) {
                // Labels are joined with ", " and end with a period, for example "Fine Location,
                // Write External Storage."
                String rationale = "This app needs some additional permissions to show you a high quality " +
                        "content. Therefore, it is very advisable to grant access to " + missingPermissionGroups.get(0);

                for (int i = 1; i < missingPermissionGroups.size(); i++) {
                    rationale = rationale + ", " + missingPermissionGroups.get(i);
                }

                rationale += ".";

                showRationale(rationale, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions, permissionRequestCode);
                    }
                });
            } else {
                // Each permission denied here has its rationale flag set, so the request is made
                // without the dialog.
                requestPermissions(permissions, permissionRequestCode);
            }
        } else {
            // Both permissions are granted, so this runs the same network check as below API 23.
            if (isNetworkAvailable()) {
                launchIntent = new Intent(this, MainActivity.class);
                showInterstitial();
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    @TargetApi(23)
    private boolean checkPermission(List<String> permissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The "OK" label is paired with okListener. "Cancel" is paired with a listener that continues
     * startup without requesting anything. Back and touches outside do not close the dialog, as
     * only these buttons go on.
     */
    private void showRationale(String message, DialogInterface.OnClickListener okListener) {
        // Built for API 23+ permission requests, after one or more labels were collected.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isNetworkAvailable()) {
                            launchIntent = new Intent(SplashActivity.this, MainActivity.class);
                            showInterstitial();
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SplashActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Only the mobile and Wi-Fi networks are checked. The result is true when either is CONNECTED,
     * and false for any other state or any exception.
     */
    private boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo infoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (infoMobile != null && infoMobile.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            } else {
                NetworkInfo infoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (infoWifi != null && infoWifi.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            // Not able to check whether a network is available so assume not.
            result = false;
        }
        return result;
    }

    /**
     * Registers the close callback, initializes Appodeal for interstitials only, then checks twice
     * whether an ad has loaded.
     */
    private void showInterstitial() {
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public final void onInterstitialClicked() {
            }

            @Override
            public final void onInterstitialClosed() {
                // Finishes the splash and opens launchIntent, which every caller sets before
                // showInterstitial.
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        SplashActivity.this.finish();
                        SplashActivity.this.startActivity(launchIntent);
                    }
                });
            }

            @Override
            public final void onInterstitialFailedToLoad() {
            }

            @Override
            public final void onInterstitialLoaded(boolean isPrecache) {
            }

            @Override
            public final void onInterstitialShown() {
            }
        });
        Appodeal.disableLocationPermissionCheck();
        Appodeal.disableWriteExternalStoragePermissionCheck();
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", Appodeal.INTERSTITIAL);

        // At 1500 ms a loaded ad is shown. Otherwise the check is repeated 1000 ms later, at 2500
        // ms in all, and if there is still no ad, MainActivity opens without it. Once an ad is
        // shown, leaving waits for onInterstitialClosed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(SplashActivity.this, Appodeal.INTERSTITIAL);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                                Appodeal.show(SplashActivity.this, Appodeal.INTERSTITIAL);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        }
                    }, 1000);
                }
            }
        }, 1500);
    }

    /**
     * Hides the navigation bar again 2 seconds after onFling showed it.
     */
    Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * Used only below API 19, where immersive mode is not available.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            if (Build.VERSION.SDK_INT < 19) {
                // e1 is the down event, so a positive diffY means the finger moved up. Example:
                // down at y=900 and up at y=750 gives diffY 150, which is over the 100 px
                // threshold, so the buttons show.
                float diffY = e1.getY() - e2.getY();
                float threshold = 100;

                // Removing the pending hide before posting a new one restarts the 2-second window
                // on each swipe.
                if (diffY > 0 && diffY > threshold) {
                    // Remove pending runnable.
                    handler.removeCallbacks(hideUiRunnable);

                    // Swipe up. Show back and home buttons.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    // Hides the back and home buttons after 2 seconds.
                    handler.postDelayed(hideUiRunnable, 2000);
                }
                // Below API 19 every fling is reported as consumed, even one too short to show the
                // buttons; from 19 on the method returns false.
                result = true;
            }

            return result;
        }
    };
}
