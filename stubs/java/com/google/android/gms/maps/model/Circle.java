// Stand-in for com.google.android.gms.maps.model.Circle (Google Play services maps, not here).
package com.google.android.gms.maps.model;

/** A circle kept on a map (see GoogleMap.getCircles). */
public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}
