// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not here).
package com.google.android.gms.maps.model;

/** A marker image; here only the drawable resource it names. */
public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
