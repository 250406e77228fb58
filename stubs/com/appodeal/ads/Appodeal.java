// Stand-in for the Appodeal ad SDK (not served here). No ad loads on its own: isLoaded answers false unless a
// test's own call marks a type loaded in `loaded`. The callbacks given are kept, so that a test can play an ad's
// events through them; show records what was shown, and the banner view (64) is made visible.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int SKIPPABLE_VIDEO = 2;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;

    /** Ad types loaded, as a mask; only a test's own call sets it. */
    public static int loaded;
    /** Ad types initialised, as a mask. */
    public static int initialized;
    /** Ad types shown, in order. */
    public static final List<Integer> shown = new ArrayList<>();
    public static InterstitialCallbacks interstitialCallbacks;
    public static BannerCallbacks bannerCallbacks;
    public static SkippableVideoCallbacks skippableVideoCallbacks;
    private static int bannerViewId;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        // Only records the mask and ignores the key, with nothing fetched; Appodeal's own
        // initialize starts loading ads of the given types.
        initialized |= adTypes;
    }

    public static boolean isLoaded(int adTypes) {
        return (loaded & adTypes) != 0;
    }

    public static boolean show(Activity activity, int adTypes) {
        if (adTypes == BANNER_VIEW) {
            activity.findViewById(bannerViewId).setVisibility(View.VISIBLE);
        } else if (!isLoaded(adTypes)) {
            return false;
        }
        shown.add(adTypes);
        return true;
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static void confirm(int adTypes) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static UserSettings getUserSettings(Context context) {
        return new UserSettings();
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setSkippableVideoCallbacks(SkippableVideoCallbacks callbacks) {
        skippableVideoCallbacks = callbacks;
    }
}
