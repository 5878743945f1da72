package app.ui.adapters;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import b.k.a.a_2;
import b.k.a.h_2;
import b.k.a.i_2;

import cat.bcn.bcnsostenible.fragments.ListFragments.ListPointsFragment;
import cat.bcn.bcnsostenible.fragments.ListFragments.MapListFragment;
import cat.bcn.mapabs.R;

import app.callbacks.PhotoPickListener;
import app.config.types.MenuEntry;

import java.lang.ref.WeakReference;

/**
 * Adapter to manage the ViewPager and load the list and map fragments of a menu entry
 */
public class MenuPagerAdapter extends b.k.a.n {
    public ListPointsFragment listFragment = null;
    public MapListFragment mapFragment = null;
    public h_2 manager;
    public MenuEntry menuEntry;
    public WeakReference<Context> contextRef;
    public PhotoPickListener filterState;

    public MenuPagerAdapter(h_2 fm, Application application, MenuEntry menuEntry, PhotoPickListener filterState) {
        super(fm);
        this.manager = fm;
        // Only a weak reference to the application context is kept, so the titles in f() assume it
        // is still reachable when the pager asks for them.
        this.contextRef = new WeakReference<>(application);
        this.menuEntry = menuEntry;
        this.filterState = filterState;
    }

    @Override
    public CharSequence f(int position) {
        // Page 0 is the list and page 1 the map, matching the count of 2 returned by e(); any
        // other position has no title.
        switch (position) {
            case 0:
                return contextRef.get().getString(R.string.list);
            case 1:
                return contextRef.get().getString(R.string.map);
            default:
                return null;
        }
    }

    @Override
    public void i(Parcelable state, ClassLoader loader) {
        super.i(state, loader);
    }

    @Override
    public Parcelable j() {
        return super.j();
    }

    @Override
    public Fragment m(int position) {
        // Each fragment is created once and cached, so later calls return the same instance with
        // its listener already attached.
        switch (position) {
            case 0:
                if (listFragment == null) {
                    ListPointsFragment fragment = new ListPointsFragment();
                    Bundle bundle = new Bundle();
                    // The list fragment receives the menu entry as a serialized argument under the
                    // key "MenuEntry"; the map fragment gets no arguments.
                    bundle.putSerializable("MenuEntry", menuEntry);
                    fragment.G0(bundle);
                    listFragment = fragment;
                    listFragment.routeListener = filterState;
                }
                return listFragment;
            case 1:
                if (mapFragment == null) {
                    mapFragment = new MapListFragment();
                    mapFragment.mapListener = filterState;
                }
                return mapFragment;
            default:
                return null;
        }
    }

    /**
     * Resets both pages: the list fragment is detached and re-attached to rebuild its view, and
     * the map's markers and cluster state are emptied. Fragments that were never created are
     * skipped.
     */
    public void clearCaches() {
        if (listFragment != null) {
            // Detach (op 6) and re-attach (op 7) the list fragment in a single transaction
            a_2 transaction = new a_2((i_2) manager);
            transaction.g(new a_2.a_3(6, listFragment));
            transaction.g(new a_2.a_3(7, listFragment));
            transaction.c();
        }
        // The map part runs only once the map fragment exists and its map field is set.
        if (mapFragment != null && mapFragment.googleMap != null) {
            // Every internal collection of the clusterer is emptied before the manager is set up
            // again, so no stale item from the previous menu survives.
            mapFragment.googleMap.clear();
            // Force re-creation of the cluster manager in MapListFragment
            mapFragment.setupClusterManager();
        }
    }

    @Override
    public int e() {
        return 2;
    }
}
