// Stand-in for Android Maps Extensions' SupportMapFragment (com.androidmapsextensions): Google's map fragment that
// also hands over the extended (clustering) map.
package com.androidmapsextensions;

public class SupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {

    private GoogleMap extendedMap;

    public void getExtendedMapAsync(OnMapReadyCallback callback) {
        getMapAsync(map -> {
            if (extendedMap == null) {
                extendedMap = new GoogleMap(map);
            }
            callback.onMapReady(extendedMap);
        });
    }
}
