// Stand-in for Android Maps Extensions' OnMapReadyCallback (com.androidmapsextensions).
package com.androidmapsextensions;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
