// Stand-in for Google Maps for Android (served only through Google Play services, not here): a marker's image,
// a drawable resource id or a Bitmap.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final Object image;

    BitmapDescriptor(Object image) {
        this.image = image;
    }
}
