// Stand-in for Google Maps for Android (served only through Google Play services, not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
