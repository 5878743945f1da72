package app.ui.handlers;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import b.a.k.b_2;

import cat.bcn.bcnsostenible.fragments.NavigationDrawerFragment;

public class NavigationDrawerToggle extends b_2 {
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        super(activity, null, drawerLayout, null, openDescRes, closeDescRes);
        this.fragment = fragment;
    }

    @Override
    public void c(View view) {
        g(1.0f);
        if (f) {
            int description = this.h;
            a.d(description);
        }
        if (this.fragment.P()) {
            if (!this.fragment.userLearnedDrawer) {
                NavigationDrawerFragment navigationDrawerFragment = this.fragment;
                navigationDrawerFragment.userLearnedDrawer = true;
                PreferenceManager.getDefaultSharedPreferences(navigationDrawerFragment.w()).edit().putBoolean("navigation_drawer_learned", true).apply();
            }
            this.fragment.w().s();
            return;
        }
    }

    @Override
    public void d(View view) {
        g(0.0f);
        if (f) {
            int description = this.g;
            a.d(description);
        }
        if (this.fragment.P()) {
            this.fragment.w().s();
        }
    }
}
