/*
 * Calls syncState on the fragment's drawerToggle so the toggle indicator matches the drawer's
 * current open or closed state.
 */
package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.NavigationDrawerFragment;

public class NavigationDrawerRunnable implements Runnable {
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.drawerToggle.syncState();
    }
}
