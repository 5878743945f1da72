package cat.bcn.bcnsostenible.fragments.ListFragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.bcn.bcnsostenible.database.entity.MinPoint;
import cat.bcn.mapabs.R;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import app.callbacks.OnListFragmentInteractionListener;
import app.config.ConfigLoader;
import app.map.ui.ClusterIconFactory;
import app.map.ui.PoiMarkerManager;
import app.ui.base.BaseFragment;
import app.ui.base.FilterState;

import java.util.HashMap;
import java.util.List;

/**
 * The map page of the list screen: every point of the current search (FilterState.minPoints) as a
 * clustered marker. A marker's info window opens its point through mapListener.
 */
public class MapListFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    public OnListFragmentInteractionListener mapListener;

    public SupportMapFragment mapFragment;

    public GoogleMap googleMap;

    /**
     * True once the markers are on the map; ListFragment sets it back when it removes the map
     * fragment with its view.
     */
    public boolean mapLoaded = false;

    public PoiMarkerManager markerManager;

    /**
     * The shown points by marker id.
     */
    public HashMap<String, MinPoint> poiMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A loaded map fragment stays in the child manager and comes back with the view.
        if (!mapLoaded || mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.flay_list_map, mapFragment).commit();
        }
        // The map is asked for every time the view is created, and onMapReady then redraws the
        // points.
        mapFragment.getExtendedMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map can arrive after the fragment was detached, when getResources and
        // requireActivity would fail.
        if (!isAdded()) {
            return;
        }
        // The camera moves to the default center at zoom 12 only for a new map object or a map
        // never loaded. Coming back keeps the user's view.
        boolean firstLoad = googleMap != map || !mapLoaded;
        googleMap = map;
        googleMap.setOnInfoWindowClickListener(this);
        if (firstLoad) {
            LatLng center = new LatLng(ConfigLoader.defaultLatitude, ConfigLoader.defaultLongitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 12f));
        }
        // The points may have changed while the page was away
        googleMap.clear();
        setupClusterManager();
    }

    /**
     * Puts the current points on the map as markers, clustered with ClusterIconFactory's icons.
     */
    public void setupClusterManager() {
        if (googleMap == null || !isAdded()) {
            return;
        }
        // The old markers and their ids go first, so poiMap holds only the points shown now.
        clearClusterItems();
        List<MinPoint> points = FilterState.getInstance().minPoints;
        markerManager = new PoiMarkerManager(getContext(), requireActivity().getApplication());
        if (points != null) {
            for (MinPoint point : points) {
                markerManager.addClusterItem(googleMap, point, poiMap);
            }
        }
        // ClusterIconFactory gets the largest possible cluster, all points in one. 250 points give
        // 250; a null or empty list gives 1, never 0.
        int maxClusterSize = points == null ? 1 : Math.max(1, points.size());
        googleMap.setClustering(new ClusteringSettings().clusterOptionsProvider(new ClusterIconFactory(getResources(), maxClusterSize)));
        // Set even with no points, so an empty search still counts as loaded.
        mapLoaded = true;
    }

    /**
     * Removes the markers and forgets their points.
     */
    public void clearClusterItems() {
        if (markerManager != null) {
            markerManager.clear();
            markerManager.clusterItems.clear();
        }
        poiMap.clear();
    }

    /**
     * Called when the map page is selected: a map not loaded yet is asked for again.
     */
    public void showMapFragment(boolean loaded) {
        // loaded is the caller's value of mapLoaded. Only a map not yet loaded is asked for again,
        // and only while attached with a map fragment.
        if (!loaded && mapFragment != null && isAdded()) {
            mapFragment.getExtendedMapAsync(this);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A marker missing from poiMap gets null, and the click is ignored.
        MinPoint point = poiMap.get(marker.getId());
        // A page restored by the pager without MenuPagerAdapter has no listener: the list screen is it
        OnListFragmentInteractionListener listener = mapListener != null ? mapListener : (OnListFragmentInteractionListener) getParentFragment();
        if (point != null && listener != null) {
            // The Uri reads <appPackage>://map?item=<point id>.
            listener.onListFragmentInteraction(new Uri.Builder().scheme(ConfigLoader.appPackage).authority("map")
                    .appendQueryParameter("item", point.getId()).build());
        }
    }
}
