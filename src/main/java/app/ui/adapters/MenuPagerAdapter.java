package app.ui.adapters;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import cat.bcn.bcnsostenible.fragments.ListFragments.ListPointsFragment;
import cat.bcn.bcnsostenible.fragments.ListFragments.MapListFragment;
import cat.bcn.mapabs.R;

import app.callbacks.OnListFragmentInteractionListener;
import app.config.types.MenuEntry;

import java.lang.ref.WeakReference;

/**
 * Adapter to manage the ViewPager and load the list and map fragments of a menu entry
 */
public class MenuPagerAdapter extends FragmentPagerAdapter {
    public ListPointsFragment listFragment = null;
    public MapListFragment mapFragment = null;
    public FragmentManager manager;
    public MenuEntry menuEntry;
    public WeakReference<Context> contextRef;
    public OnListFragmentInteractionListener listener;

    public MenuPagerAdapter(FragmentManager fm, Application application, MenuEntry menuEntry, OnListFragmentInteractionListener listener) {
        super(fm);
        this.manager = fm;
        // Only a weak reference to the application context is kept, so the titles in getPageTitle() assume it
        // is still reachable when the pager asks for them.
        this.contextRef = new WeakReference<>(application);
        this.menuEntry = menuEntry;
        this.listener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 is the list and page 1 the map, matching the count of 2 returned by getCount(); any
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
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public Fragment getItem(int position) {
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
                    fragment.setArguments(bundle);
                    listFragment = fragment;
                    listFragment.routeListener = listener;
                }
                return listFragment;
            case 1:
                if (mapFragment == null) {
                    mapFragment = new MapListFragment();
                    mapFragment.mapListener = listener;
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
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.detach(listFragment);
            transaction.attach(listFragment);
            transaction.commitAllowingStateLoss();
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
    public int getCount() {
        return 2;
    }
}
