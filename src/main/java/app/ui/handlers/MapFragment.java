/*
 * Shows the Punt list passed in the arguments as markers on an embedded Google map. onCreate reads
 * the arguments and onCreateView inflates the layout and sets the title. onViewCreated then embeds
 * a SupportMapFragment, starts LocationHelper with this fragment as the callback, and, once the
 * map is ready, adds one marker per point and positions the camera. Before that, location updates
 * can move the camera toward the user; after the markers are placed, dontUpdateUserPosition is set
 * and later fixes only update the stored location. A tap on an info window opens that point's
 * detail screen.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.utils.AppUtils;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;
import cat.bcn.mapabs.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.trello.rxlifecycle.android.FragmentEvent;

import app.ui.base.BaseFragment;
import app.map.ui.PoiMarkerManager;
import app.main.core.util.LocationHelper;
import app.config.ConfigLoader;
import app.config.types.MenuEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class MapFragment extends BaseFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, LocationHelper.LocationCallback {
    /**
     * When true, onLocationChanged stores the location but does not move the camera. The value
     * comes from the "dont_update_user_position" argument and is forced to true once the markers
     * are placed.
     */
    public boolean dontUpdateUserPosition;
    /**
     * Maps a marker id to the FeaturedPoi behind that marker. It is filled through addPoiMarker
     * and read in onInfoWindowClick.
     */
    public HashMap<String, FeaturedPoi> featuredPois = new HashMap<>();
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;
    /**
     * Set once the markers are placed; after that, onViewCreated skips adding a child map
     * fragment.
     */
    public boolean mapLoaded;
    /**
     * Holds one manager per placed marker, and each one is cleared in onDestroy.
     */
    public ArrayList<PoiMarkerManager> markers = new ArrayList<>();
    public ArrayList<Punt> punts;
    public String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The point list is read and the drawer is locked only when arguments were supplied.
        if (getArguments() != null) {
            this.dontUpdateUserPosition = getArguments().getBoolean("dont_update_user_position");
            this.punts = getArguments().getParcelableArrayList("punts");
            String.valueOf(this.punts.size());
            getMainActivity().lockDrawer(true);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map also run its default marker behaviour, which moves the
        // camera to the marker.
        return false;
    }

    public View mapView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_map, viewGroup, false);
        this.mapView = view;
        this.title = getArguments().getString("title");
        // A null or empty title leaves the toolbar unchanged.
        if (!(title == null || title.isEmpty())) {
            setTitleAndHideLogo(this.title);
        }
        return this.mapView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.markers != null) {
            // Each manager is cleared before the list is emptied. After that, the LocationHelper
            // started in onViewCreated is stopped.
            for (PoiMarkerManager markerManager : this.markers) {
                markerManager.clear();
            }
        }
        this.markers.clear();
        LocationHelper.stop();
        this.markers.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Every tapped marker needs an entry in featuredPois; otherwise featuredPoi is null and
        // getId throws.
        FeaturedPoi featuredPoi = this.featuredPois.get(marker.getId());
        Bundle bundle = new Bundle();
        bundle.putString("itemId", featuredPoi.getId());
        // The detail screen receives the POI id and the id of the interesting-points menu entry.
        bundle.putInt("menuEntry", MenuEntry.INTERESTING_POINTS.id);
        getMainActivity().showFragment(DetailItemFragment.class, bundle, true);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The latest fix is saved to preferences even when the camera is not moved.
        if (location != null) {
            getPreferences().getFloat("location_lat", null).set((float) location.getLatitude());
            getPreferences().getFloat("location_lon", null).set((float) location.getLongitude());
        }
        if (!this.dontUpdateUserPosition) {
            // The configured default centre, narrowed to float precision.
            LatLng defaultCenter = new LatLng(ConfigLoader.defaultLatitude.floatValue(), ConfigLoader.defaultLongitude.floatValue());
            if (!(location == null || this.googleMap == null)) {
                LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
                // The distance test is a plain Euclidean distance in degrees. For a user 0.2 north
                // and 0.3 east of the centre, sqrt(0.04 + 0.09) ≈ 0.36, which is over 0.3, so the
                // camera goes to the default centre at zoom 14.
                double latitude = location.getLatitude();
                double centerLat = defaultCenter.latitude;
                double latDelta = latitude - centerLat;
                double latitude2 = location.getLatitude();
                double centerLat2 = defaultCenter.latitude;
                double longitude = location.getLongitude();
                double centerLng = defaultCenter.longitude;
                double longitude2 = location.getLongitude();
                double centerLng2 = defaultCenter.longitude;
                // Keep the default center when the user is too far from it
                if (Math.sqrt(((longitude - centerLng) * (longitude2 - centerLng2)) + (latDelta * (latitude2 - centerLat2))) > 0.3d) {
                    target = defaultCenter;
                }
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, 14.0f);
                this.googleMap.animateCamera(cameraUpdate);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        FragmentManager childManager;
        // If the view is re-created after the map has loaded, the existing child fragment is
        // reused and is not added again.
        if (!this.mapLoaded) {
            SupportMapFragment currentMapFragment = this.mapFragment;
            // A fresh SupportMapFragment is created when there is none or the old one is no longer
            // added.
            if (currentMapFragment == null || !currentMapFragment.isAdded()) {
                this.mapFragment = new SupportMapFragment();
            }
            childManager = getChildFragmentManager();
            if (childManager == null) {
                throw null;
            }
            FragmentTransaction transaction = childManager.beginTransaction();
            transaction.add(R.id.map_container, this.mapFragment);
            transaction.commit();
            // Runs the add immediately, so the child fragment is attached before getMapAsync is
            // called below.
            childManager.executePendingTransactions();
        }
        // This first callback only stores the map. The second callback below does the setup, and
        // both set googleMap.
        this.mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                MapFragment.this.googleMap = map;
            }
        });
        // Location updates start at this point, so onLocationChanged can run before the map is
        // ready. That is why it checks googleMap for null.
        LocationHelper.start(getMainActivity().getApplication(), this);
        MainActivity mainActivity = getMainActivity();
        this.mapFragment.getMapAsync(map -> {
            this.googleMap = map;
            // The my-location layer needs fine location permission; without the permission the
            // layer stays off.
            if (mainActivity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                this.googleMap.setMyLocationEnabled(true);
            }
            this.googleMap.setOnMarkerClickListener(this);
            this.googleMap.setOnInfoWindowClickListener(this);
            // An empty handler, so taps on the map are ignored.
            this.googleMap.setOnMapClickListener(latLng -> {
            });
            ListIterator listIterator = this.punts.listIterator();
            LatLng latLng = null;
            int i = 1;
            // The counter i starts at 1, so middle = size / 2 picks the second of 5 points or the
            // first of 2. A single point is instead centred at zoom 14.
            int middle = this.punts.size() / 2;
            int zoom = 14;
            while (listIterator.hasNext()) {
                Punt punt = (Punt) listIterator.next();
                PoiMarkerManager markerManager = new PoiMarkerManager(getContext(), getMainActivity().getApplication());
                FeaturedPoi featuredPoi = new FeaturedPoi();
                featuredPoi.setLat(punt.getLocation().getCoords().getLat());
                featuredPoi.setLng(punt.getLocation().getCoords().getLng());
                featuredPoi.setCode(punt.getCategory());
                featuredPoi.setId(punt.getId());
                featuredPoi.setTitle(AppUtils.getContentTitle(punt.getContent(), getMainActivity().getApplication()));
                // addPoiMarker also records the marker's POI in featuredPois, where
                // onInfoWindowClick looks it up.
                markerManager.addPoiMarker(this.googleMap, featuredPoi, this.featuredPois);
                this.markers.add(markerManager);
                // Center on the only point, or on the middle one with a wider zoom
                if (latLng == null) {
                    if (this.punts.size() == 1) {
                        latLng = new LatLng(punt.getLocation().getCoords().getLat(), punt.getLocation().getCoords().getLng());
                    } else if (i == middle) {
                        latLng = new LatLng(punt.getLocation().getCoords().getLat(), punt.getLocation().getCoords().getLng());
                        zoom = 13;
                    }
                }
                i++;
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            this.googleMap.moveCamera(cameraUpdate);
            // Setting dontUpdateUserPosition after the camera move stops later location fixes from
            // pulling the view away from the markers.
            this.mapLoaded = true;
            this.dontUpdateUserPosition = true;
        });
    }

    /**
     * Location resets are ignored.
     */
    @Override
    public void onLocationReset(Location location) {
    }
}
