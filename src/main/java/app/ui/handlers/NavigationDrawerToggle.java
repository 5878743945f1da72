/*
 * A drawer toggle that invalidates the activity's options menu, so it is rebuilt, whenever the
 * drawer opens or closes while the fragment is attached. The first open also records that the user
 * has seen the drawer. This is stored both in the fragment's userLearnedDrawer field and in the
 * "navigation_drawer_learned" default shared preference.
 */
package app.ui.handlers;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import cat.bcn.bcnsostenible.fragments.NavigationDrawerFragment;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        super(activity, drawerLayout, openDescRes, closeDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        // A detached fragment has no activity, so the work is skipped in that case; super has
        // already run.
        if (this.fragment.isAdded()) {
            if (!this.fragment.userLearnedDrawer) {
                this.fragment.userLearnedDrawer = true;
                // apply writes asynchronously. Because the field is set first, later opens skip
                // the write.
                PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
            }
            this.fragment.getActivity().supportInvalidateOptionsMenu();
            return;
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        if (this.fragment.isAdded()) {
            this.fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
