package app.ui.handlers;

import androidx.viewpager.widget.ViewPager;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.ListFragments.MapListFragment;

import app.config.types.MenuEntry;

/**
 * Logs the screen for each pager page: page 0 is the list, any other page is the map.
 */
public class ListPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ListFragment fragment;

    public ListPageChangeListener(ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int i) {
        MenuEntry menuEntry = MenuEntry.INTERESTING_POINTS;
        MenuEntry menuEntry2 = MenuEntry.ROUTES;
        // Categories other than routes or points of interest are not tracked.
        if (i == 0) {
            MenuEntry menuEntry3 = fragment.category;
            if (menuEntry3 == menuEntry2) {
                MainActivity.trackScreenEvent("routes_list", "routes", null);
                return;
            } else if (menuEntry3 == menuEntry) {
                MainActivity.trackScreenEvent("pointsofinterest_list", "pointsofinterest", null);
                return;
            } else {
                return;
            }
        }
        MenuEntry menuEntry4 = fragment.category;
        if (menuEntry4 == menuEntry2) {
            MainActivity.trackScreenEvent("routes_map", "routes", null);
        } else if (menuEntry4 == menuEntry) {
            MainActivity.trackScreenEvent("pointsofinterest_map", "pointsofinterest", null);
        }
        // Returning to the map page redisplays it according to whether it is already loaded.
        MapListFragment mapListFragment = fragment.pagerAdapter.mapFragment;
        if (mapListFragment != null) {
            mapListFragment.showMapFragment(mapListFragment.mapLoaded);
        }
    }
}
