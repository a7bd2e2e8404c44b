// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps, not here).
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker kept on a map (see GoogleMap.getMarkers); remove() takes it off again. */
public final class Marker {
    private final String id;
    private final List<Marker> map;
    private LatLng position;
    private final String title;
    private String snippet;

    public Marker(String id, MarkerOptions options, List<Marker> map) {
        this.id = id;
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void remove() {
        map.remove(this);
    }
}
