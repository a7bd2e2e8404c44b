// Stand-in for com.google.maps.android.clustering.ClusterManager (android-maps-utils, which needs
// the Play services maps that are not here). Groups the items that lie within 100 pixels of each
// other at the camera's zoom, has the renderer draw them when the zoom changes, and passes marker
// taps on to the cluster and item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private Float previousZoom;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        // Markers drawn by the old renderer stay on the map here; the real manager clears them
        // when the renderer is replaced.
        this.renderer = renderer;
        cluster();
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    /**
     * Only stored: nothing here calls it, while the real manager, as the map's info window
     * listener, passes those taps on.
     */
    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Only stored as well, since this manager receives no info window taps.
     */
    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    /** Re-clusters when the zoom has changed. */
    public void onCameraChange(CameraPosition position) {
        if (previousZoom != null && previousZoom == position.zoom) {
            return;
        }
        previousZoom = position.zoom;
        cluster();
    }

    /** Groups the items at the camera's zoom and has the renderer draw the groups. */
    public void cluster() {
        // Clustering runs on the calling thread and uses the fractional zoom, and each item joins
        // the first cluster that reaches it. The real manager clusters on a background task,
        // truncates the zoom to an int and moves items to their nearest centre.
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, map.getCameraPosition().zoom) / 256;
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        Set<T> taken = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (T center : items) {
            if (taken.contains(center)) {
                continue;
            }
            List<T> members = new ArrayList<>();
            for (T item : items) {
                if (!taken.contains(item) && Math.abs(x(item) - x(center)) <= span / 2 && Math.abs(y(item) - y(center)) <= span / 2) {
                    members.add(item);
                    taken.add(item);
                }
            }
            clusters.add(new StaticCluster<>(center.getPosition(), members));
        }
        renderer.render(clusters);
    }

    private static double x(ClusterItem item) {
        return item.getPosition().longitude / 360 + 0.5;
    }

    private static double y(ClusterItem item) {
        double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        StaticCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
