// Stand-in for the AppBrain ad SDK (not served here), under the name the app uses: its start and its remote
// settings. a(key, default) answers the default unless a test's own call put the key in `values`.
package com.appbrain;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    public static final Map<String, String> values = new HashMap<>();
    private static final d_2 settings = new d_2();

    public static void a(Context context) {
    }

    public static d_2 b() {
        return settings;
    }

    public String a(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }
}
