/*
 * A map-ready callback for the detail screen. It stores the map in the fragment, ignores taps on
 * the map, and places one marker per Punt in punts. Each marker's icon is built asynchronously, so
 * a marker is added only when its icon observable emits, and every manager is kept in
 * fragment.pendingRequests. The camera then moves to the chosen point and mapInitialized is set.
 */
package app.ui.handlers;

import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.ui.PoiMarkerManager;

import java.util.Collection;

import rx.Observable;
import rx.functions.Action1;

public class PuntsMapReadyCallback implements OnMapReadyCallback {
    public final DetailItemFragment fragment;
    /**
     * A raw collection; every element must be a Punt, or the cast in onMapReady throws.
     */
    public final Collection punts;

    public PuntsMapReadyCallback(DetailItemFragment fragment, Collection punts) {
        this.fragment = fragment;
        this.punts = punts;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        fragment.googleMap = map;
        map.setOnMapClickListener(NoOpMapClickListener.INSTANCE);

        LatLng latLngCentered = null;
        int cont = 1;
        // Integer half of the count plus one, compared with a 1-based counter: with 5 points,
        // index is 3, so the third point becomes the centre.
        int index = punts.size() / 2 + 1;
        // Zoom is 14 for a single point and 13 when centring on the middle one. With 4 points,
        // index is 3, so the third point is used.
        int zoom = 14;
        for (Object obj : punts) {
            Punt punt = (Punt) obj;
            PoiMarkerManager manager = new PoiMarkerManager(fragment.getContext(), fragment.getMainActivity().getApplication());
            // Only the coordinates and the category are copied into the POI; no id or title is
            // set.
            FeaturedPoi poi = new FeaturedPoi();
            poi.setLat(punt.getLocation().getCoords().getLat());
            poi.setLng(punt.getLocation().getCoords().getLng());
            poi.setCode(punt.getCategory());
            // The map is captured before subscribing, so the icon callback adds to this map even
            // if fragment.googleMap changes later.
            final GoogleMap currentMap = fragment.googleMap;
            final MarkerOptions options = manager.buildMarkerOptions(poi);
            Observable<BitmapDescriptor> markerObs = manager.createIconObservable(manager.contextRef.get(), poi);
            // Icon errors go to PoiMarkerManager.logError, and that point's marker is not added.
            markerObs.subscribe((Action1<BitmapDescriptor>) icon -> manager.addMarker(currentMap, options, icon),
                    (Action1<Throwable>) PoiMarkerManager::logError);
            fragment.pendingRequests.add(manager);
            // Center on the only point, or on the middle one with a wider zoom
            if (latLngCentered == null) {
                if (punts.size() == 1) {
                    latLngCentered = new LatLng(punt.getLocation().getCoords().getLat(), punt.getLocation().getCoords().getLng());
                } else if (cont == index) {
                    latLngCentered = new LatLng(punt.getLocation().getCoords().getLat(), punt.getLocation().getCoords().getLng());
                    zoom = 13;
                }
            }
            cont++;
        }
        // The camera moves at once, without animation, while some markers may still be waiting for
        // their icons.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngCentered, zoom);
        fragment.googleMap.moveCamera(cameraUpdate);
        fragment.mapInitialized = true;
    }
}
