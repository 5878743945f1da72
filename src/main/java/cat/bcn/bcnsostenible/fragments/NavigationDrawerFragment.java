/*
 * Shows the app's menu entries in a drawer list and reports the chosen entry to the host activity.
 * A click or a restore goes through selectItem, which records the position, checks the row, closes
 * the drawer and calls NavigationDrawerCallbacks. The host must implement that interface and call
 * setUp with its DrawerLayout before the options menu or a configuration change reaches the
 * toggle. The selected position survives recreation through the saved-state key written in
 * onSaveInstanceState and read in onCreate.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.config.types.MenuEntry;
import app.ui.base.BaseFragment;
import app.ui.handlers.NavigationDrawerRunnable;
import app.ui.handlers.NavigationDrawerToggle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.adapters.NavigationMenuAdapter;
import cat.bcn.mapabs.R;

public class NavigationDrawerFragment extends BaseFragment {

    @BindView(R.id.lv_menu_drawer)
    public ListView mListViewMenu;

    /**
     * Host activity, cast in onAttach and cleared in onDetach, so selectItem skips the
     * notification while the fragment is detached.
     */
    public NavigationDrawerCallbacks callbacks;
    /**
     * Null until setUp runs; onOptionsItemSelected and onConfigurationChanged use it directly, so
     * setUp must come first.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Null until setUp, which is why selectItem, onCreateOptionsMenu and isDrawerOpen check it.
     */
    public DrawerLayout drawerLayout;

    public View fragmentView;
    /**
     * The fragment's container in the activity layout, found by id in setUp; this is the view that
     * drawerLayout opens and closes.
     */
    public View drawerView;

    /**
     * Read from the default shared preferences under navigation_drawer_learned; while false, setUp
     * opens the drawer on start.
     */
    public boolean userLearnedDrawer;
    /**
     * Set when state was restored, so setUp does not open the drawer again after the fragment is
     * recreated.
     */
    public boolean fromSavedInstanceState;
    /**
     * Starts at 0, so a fresh start selects the first menu entry.
     */
    public int currentSelectedPosition = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with a clearer message when the host activity does not implement
        // NavigationDrawerCallbacks.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }

        // Runs before onCreateView and setUp, so at this point it only stores the position and
        // notifies the host; the list row is checked later in onCreateView.
        selectItem(currentSelectedPosition);
    }


    public final void selectItem(int position) {
        currentSelectedPosition = position;
        // Each target is checked for null because selectItem runs from onCreate, before the list
        // view is bound or setUp has supplied a drawer.
        if (mListViewMenu != null) {
            mListViewMenu.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView, true);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the drawer is open the action bar is reset to its standard title mode; no menu
        // items are inflated here.
        if (drawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ButterKnife.bind(this, fragmentView);
        // A tapped row's position goes straight to selectItem, so a click closes the drawer and
        // notifies the host.
        mListViewMenu.setOnItemClickListener(((parent, view, position, id) -> selectItem(position)));

        // Rows follow MenuEntry.values() order, so a position is an index into that enum array.
        mListViewMenu.setAdapter(new NavigationMenuAdapter(getContext(), R.layout.navigation_menu_item, MenuEntry.values()));
        // Reapplies the check that selectItem in onCreate could not set, since the list did not
        // exist then.
        mListViewMenu.setItemChecked(currentSelectedPosition, true);
        return fragmentView;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Requires setUp to have created the toggle.
        if (drawerToggle == null) {
            throw new NullPointerException();
        }
        // The home button toggles the drawer while the drawer indicator is enabled
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Returning false lets the activity or other fragments handle items the toggle ignored.
        return false;
    }

    public boolean isDrawerOpen() {
        // False before setUp, when there is no drawer.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    public ActionBar getActionBar() {
        // The host must be an RxAppCompatActivity, otherwise the cast throws ClassCastException.
        return ((RxAppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Like onOptionsItemSelected, this needs setUp to have set drawerToggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the drawer toggle after the configuration change
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }


    /**
     * Set up by the host activity once its layout exists: the drawer view is the fragment's
     * container, the toggle watches the drawer, and the drawer opens on first use until the user
     * has opened it once.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must name a view in the activity's current layout, so setUp has to run after
        // the activity has set its content.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The home button must be enabled for its clicks to reach onOptionsItemSelected and the
        // toggle.
        actionBar.setHomeButtonEnabled(true);

        // The open and close descriptions both use R.string.empty.
        drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout, R.string.empty, R.string.empty);

        // Example: a first launch with no saved state opens the drawer; after a recreation
        // fromSavedInstanceState is true and the drawer is left as it was.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            drawerLayout.openDrawer(drawerView);
        }

        // Synchronises the toggle once the drawer has been laid out.
        drawerLayout.post(new NavigationDrawerRunnable(this));
        // Registered as a drawer listener so the toggle follows the drawer's slides, openings and
        // closings.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Implemented by the host activity; position is an index into MenuEntry.values().
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

}
