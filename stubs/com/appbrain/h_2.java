// Stand-in for the AppBrain ad SDK (not served here), under the name the app uses: the interstitial listener.
package com.appbrain;

public interface h_2 {
    void a();

    void b();

    void a(boolean b);
}
