// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Play services maps, not here).
package com.google.android.gms.maps.model;

/** What GoogleMap.addCircle draws: a centre and a radius in metres. */
public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }
}
