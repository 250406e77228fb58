// Stand-in for the AppBrain ad SDK (not served here), under the name the app uses: where an interstitial is shown.
package com.appbrain;

public enum a_2 {
    e
}
