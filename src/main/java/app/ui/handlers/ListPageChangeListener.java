/*
 * Reacts to page changes in the list screen's pager. It logs a screen event chosen from the page
 * position and fragment.category. On any page other than 0 it also asks the pager's map page to
 * redraw.
 */
package app.ui.handlers;

import androidx.viewpager.widget.ViewPager;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.ListFragments.MapListFragment;

import app.config.types.MenuEntry;

public class ListPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ListFragment fragment;

    public ListPageChangeListener(ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        MenuEntry points = MenuEntry.INTERESTING_POINTS;
        MenuEntry routes = MenuEntry.ROUTES;
        // Page 0 logs the "_list" event and returns without touching the map page. A category
        // other than routes or interesting points logs nothing.
        if (position == 0) {
            MenuEntry category = fragment.category;
            if (category == routes) {
                MainActivity.trackScreenEvent("routes_list", "routes", null);
                return;
            } else if (category == points) {
                MainActivity.trackScreenEvent("pointsofinterest_list", "pointsofinterest", null);
                return;
            } else {
                return;
            }
        }
        // Any other page logs the "_map" event for routes or interesting points. The map page is
        // then refreshed even for other categories.
        MenuEntry category = fragment.category;
        if (category == routes) {
            MainActivity.trackScreenEvent("routes_map", "routes", null);
        } else if (category == points) {
            MainActivity.trackScreenEvent("pointsofinterest_map", "pointsofinterest", null);
        }
        MapListFragment mapListFragment = fragment.pagerAdapter.mapFragment;
        // The adapter may not have created the map page yet. When it exists, the page's own
        // mapLoaded flag is passed back to it.
        if (mapListFragment != null) {
            mapListFragment.showMapFragment(mapListFragment.mapLoaded);
        }
    }
}
