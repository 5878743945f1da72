// Stand-in for Android Maps Extensions' Marker (com.androidmapsextensions): a marker of the extended map, shown on the
// Google map unless it is gathered into a cluster.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {

    final com.google.android.gms.maps.model.Marker real;
    private final GoogleMap map;

    Marker(com.google.android.gms.maps.model.Marker real, GoogleMap map) {
        this.real = real;
        this.map = map;
    }

    public String getId() {
        return real.getId();
    }

    public LatLng getPosition() {
        return real.getPosition();
    }

    public void setIcon(BitmapDescriptor icon) {
        real.setIcon(icon);
    }

    public void remove() {
        real.remove();
        map.onRemove(this);
    }
}
