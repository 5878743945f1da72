package app.ui.handlers;

import b.t.h0;

import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.ui.PoiMarkerManager;

import e.d.a.b.j.b_2;
import e.d.a.b.j.d_2;

import java.util.Collection;
import java.util.Objects;

import k.a_2;

/**
 * Puts one marker per punt on the detail map and centres the camera once the map is ready.
 */
public class PuntsMapReadyCallback implements d_2 {
    public final DetailItemFragment fragment;
    public final Collection punts;

    public PuntsMapReadyCallback(DetailItemFragment fragment, Collection punts) {
        this.fragment = fragment;
        this.punts = punts;
    }

    @Override
    public void a(b_2 map) {
        fragment.googleMap = map;
        // Map taps are ignored on this map.
        map.g(NoOpMapClickListener.INSTANCE);

        LatLng latLngCentered = null;
        int cont = 1;
        // Integer half of the count, compared with a 1-based counter: with 5 points, index is 2,
        // so the second point becomes the centre.
        int index = punts.size() / 2;
        int zoom = 14;
        for (Object obj : punts) {
            Punt p = (Punt) obj;
            // Each marker loads its icon asynchronously, so every manager is kept in
            // pendingRequests until the fragment clears them.
            PoiMarkerManager manager = new PoiMarkerManager(fragment.A(), fragment.getMainActivity().getApplication());
            FeaturedPoi poi = new FeaturedPoi();
            poi.setLat(p.getLocation().getCoords().getLat());
            poi.setLng(p.getLocation().getCoords().getLng());
            poi.setCode(p.getCategory());
            final b_2 currentMap = fragment.googleMap;
            final MarkerOptions options = manager.buildMarkerOptions(poi);
            a_2 markerObs = manager.createIconObservable(manager.contextRef.get(), poi);
            Objects.requireNonNull(manager);
            // The marker is added only after its icon arrives; failures are logged and that marker
            // is skipped.
            markerObs.j((k.k.b_2<e.d.a.b.j.j.a_2>) icon -> manager.addMarker(currentMap, options, icon),
                    (k.k.b_2<Throwable>) PoiMarkerManager::logError);
            fragment.pendingRequests.add(manager);
            // Center on the only point, or on the middle one with a wider zoom
            if (latLngCentered == null) {
                if (punts.size() == 1) {
                    latLngCentered = new LatLng(p.getLocation().getCoords().getLat(), p.getLocation().getCoords().getLng());
                } else if (cont == index) {
                    latLngCentered = new LatLng(p.getLocation().getCoords().getLat(), p.getLocation().getCoords().getLng());
                    zoom = 13;
                }
            }
            cont++;
        }
        // An empty collection leaves the centre null when the camera update is built.
        e.d.a.b.j.a_2 cameraUpdate = h0.w0(latLngCentered, zoom);
        fragment.googleMap.c(cameraUpdate);
        fragment.mapInitialized = true;
    }
}
