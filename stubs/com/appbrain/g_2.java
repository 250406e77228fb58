// Stand-in for the AppBrain ad SDK (not served here), under the name the app uses: the interstitial builder. No ad
// shows here, so b(Context) answers false.
package com.appbrain;

import android.content.Context;

public class g_2 {
    public static g_2 a() {
        return new g_2();
    }

    public g_2 a(a_2 placement) {
        return this;
    }

    public g_2 a(h_2 listener) {
        return this;
    }

    public boolean b(Context context) {
        return false;
    }
}
