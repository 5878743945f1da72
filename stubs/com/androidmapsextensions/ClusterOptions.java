// Stand-in for Android Maps Extensions' ClusterOptions (com.androidmapsextensions): how a cluster marker looks.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {

    private BitmapDescriptor icon;

    /**
     * The anchor is ignored here; the library keeps it for the cluster marker.
     */
    public ClusterOptions anchor(float anchorU, float anchorV) {
        return this;
    }

    public ClusterOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
