// Stand-in for Android Maps Extensions' GoogleMap (com.androidmapsextensions): the extended map over a Google map.
// With clustering on, markers sharing a grid cell (clusterSize degrees of longitude at zoom 0, halved per zoom level)
// are hidden and one cluster marker stands for them, drawn as the ClusterOptionsProvider says.
package com.androidmapsextensions;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    private final com.google.android.gms.maps.GoogleMap real;
    private final List<Marker> markers = new ArrayList<>();
    private final List<com.google.android.gms.maps.model.Marker> clusterMarkers = new ArrayList<>();
    private ClusteringSettings clusteringSettings = new ClusteringSettings().enabled(false);

    GoogleMap(com.google.android.gms.maps.GoogleMap real) {
        this.real = real;
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = new Marker(real.addMarker(markerOptions.real), this);
        markers.add(marker);
        refresh();
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        real.clear();
        markers.clear();
        clusterMarkers.clear();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** The listener hears of the info windows of the markers added here (cluster markers have none to open). */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        real.setOnInfoWindowClickListener(listener == null ? null : clicked -> {
            // Only markers added through addMarker are matched, so a cluster marker's info window
            // is never passed on, unlike the library, whose cluster markers are Marker objects.
            for (Marker marker : markers) {
                if (marker.real == clicked) {
                    listener.onInfoWindowClick(marker);
                    return;
                }
            }
        });
    }

    public void setClustering(ClusteringSettings clusteringSettings) {
        this.clusteringSettings = clusteringSettings == null ? new ClusteringSettings().enabled(false) : clusteringSettings;
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        real.moveCamera(update);
        refresh();
    }

    public void animateCamera(CameraUpdate update) {
        real.animateCamera(update);
        // The Google map animates over time, so this refresh sees the camera from before the
        // animation; the library reclusters as the camera changes.
        refresh();
    }

    void onRemove(Marker marker) {
        markers.remove(marker);
        refresh();
    }

    private void refresh() {
        for (com.google.android.gms.maps.model.Marker cluster : clusterMarkers) {
            cluster.remove();
        }
        clusterMarkers.clear();
        boolean on = clusteringSettings.isEnabled();
        double cell = clusteringSettings.getClusterSize() / Math.pow(2, real.getCameraPosition().zoom);
        Map<String, List<Marker>> cells = new LinkedHashMap<>();
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            String key = on ? Math.floor(position.latitude / cell) + "," + Math.floor(position.longitude / cell) : marker.getId();
            cells.computeIfAbsent(key, k -> new ArrayList<>()).add(marker);
        }
        for (List<Marker> group : cells.values()) {
            for (Marker marker : group) {
                marker.real.setVisible(group.size() == 1);
            }
            if (group.size() > 1) {
                double lat = 0;
                double lng = 0;
                for (Marker marker : group) {
                    lat += marker.getPosition().latitude / group.size();
                    lng += marker.getPosition().longitude / group.size();
                }
                com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions().position(new LatLng(lat, lng));
                ClusterOptionsProvider provider = clusteringSettings.getClusterOptionsProvider();
                if (provider != null) {
                    // Only the icon is used; the anchor given to ClusterOptions is dropped here,
                    // unlike the library.
                    options.icon(provider.getClusterOptions(group).getIcon());
                }
                clusterMarkers.add(real.addMarker(options));
            }
        }
    }
}
