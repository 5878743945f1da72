/*
 * Turns the home fragment's featuredPois results into markers on fragment.map. Each point with
 * usable coordinates gets its own PoiMarkerManager, which adds the marker and records it in
 * featuredPoisById. The manager is then kept in fragment.pendingTasks.
 */
package app.ui.handlers;

import cat.bcn.bcnsostenible.connection.containers.HomeFeaturedPois;
import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;
import cat.bcn.bcnsostenible.fragments.HomeFragment;

import app.map.ui.PoiMarkerManager;

public class FeaturedPoisTask implements Runnable {
    public final HomeFragment fragment;

    public FeaturedPoisTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HomeFragment fragment = this.fragment;
        HomeFeaturedPois pois = fragment.featuredPois;
        // Nothing happens while the results have not been loaded.
        if (pois != null && pois.getResults() != null) {
            for (FeaturedPoi poi : pois.getResults()) {
                // If either coordinate is exactly zero the point is skipped; for example, lat 41.4
                // with lng 0.0 is dropped.
                if (poi.getLat() != 0.0d && poi.getLng() != 0.0d) {
                    PoiMarkerManager manager = new PoiMarkerManager(fragment.getContext(), fragment.getMainActivity().getApplication());
                    manager.addPoiMarker(fragment.map, poi, fragment.featuredPoisById);
                    fragment.pendingTasks.add(manager);
                }
            }
        }
    }
}
