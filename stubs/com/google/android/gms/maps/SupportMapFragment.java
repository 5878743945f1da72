// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), on AndroidX: a fragment whose view is a
// MapView of its one GoogleMap; getMapAsync hands that map over on the main looper while the fragment is added and
// shows its map (as with the real map, a fragment removed, or whose map view is gone, before its map is ready calls
// nobody back).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    /**
     * The options are dropped: every map here is made the same.
     */
    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    private GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap googleMap = getMap();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded() && getView() != null) callback.onMapReady(googleMap);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), getMap());
        getMap().view = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMap().view = null;
    }
}
