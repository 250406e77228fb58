// Stand-in for the Appodeal ad SDK (not served here): no ad is targeted here.
package com.appodeal.ads;

public class UserSettings {
    public UserSettings setInterests(String interests) {
        return this;
    }
}
