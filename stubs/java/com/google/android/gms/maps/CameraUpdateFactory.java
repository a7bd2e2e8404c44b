// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services maps, not here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(target, GoogleMap.clampZoom(zoom)));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(current.target, GoogleMap.clampZoom(zoom)));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit into the map less the
     * padding (Web Mercator, 256 pixels for the world at zoom 0). Like the real one, it needs a
     * laid-out map.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> {
            if (width <= 0 || height <= 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latFraction = GoogleMap.mercatorY(bounds.southwest.latitude) - GoogleMap.mercatorY(bounds.northeast.latitude);
            double zoomX = Math.log(Math.max(1, width - 2 * padding) / 256.0 / lngFraction) / Math.log(2);
            double zoomY = Math.log(Math.max(1, height - 2 * padding) / 256.0 / latFraction) / Math.log(2);
            LatLng center = new LatLng(GoogleMap.latitudeOf((GoogleMap.mercatorY(bounds.northeast.latitude)
                    + GoogleMap.mercatorY(bounds.southwest.latitude)) / 2), bounds.getCenter().longitude);
            return new CameraPosition(center, GoogleMap.clampZoom((float) Math.min(zoomX, zoomY)));
        });
    }
}
