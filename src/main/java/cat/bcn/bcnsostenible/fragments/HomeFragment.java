/*
 * Runs the home screen: a map in a child OverlayFragment, two view pagers filled from the home
 * response, a featured-POI map keyed by marker id, and the shared toolbar search. Location comes
 * from LocationHelper, which starts in onAttach when permissions allow or after a grant in
 * onRequestPermissionsResult; each fix is stored in preferences and moves the camera once the map
 * exists. onCreate sets pendingInit, so the first onViewCreated wires search, issues the two API
 * calls and seeds location from preferences, while later view creations only rebind adapters.
 * State survives recreation through onSaveInstanceState and the restore branch of onCreateView,
 * and the map callback in onStart then binds adapters and places the camera.
 */
package cat.bcn.bcnsostenible.fragments;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.ItineraryPagerAdapter;
import app.ui.adapters.PuntPagerAdapter;
import app.ui.base.BaseFragment;
import app.callbacks.OnFragmentInteractionListener;
import app.map.ui.OverlayFragment;
import app.map.ui.PoiMarkerManager;
import app.net.SostenibilitatApiClient;
import app.ui.handlers.FeaturedPoisTask;
import app.ui.handlers.HomeDialogShowListener;
import app.main.core.util.LocationHelper;
import app.config.ConfigLoader;
import app.config.types.MenuEntry;

import androidx.appcompat.app.AlertDialog;
import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.Config;
import cat.bcn.bcnsostenible.connection.containers.Home;
import cat.bcn.bcnsostenible.connection.containers.HomeFeaturedPois;
import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;
import cat.bcn.bcnsostenible.views.SearchView;
import cat.bcn.mapabs.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Home screen with a map in the top area, two horizontal pagers for points of interest and
 * itineraries, and the toolbar search. It receives location updates from LocationHelper and map
 * callbacks through the GoogleMap listener interfaces.
 */
public class HomeFragment extends BaseFragment implements LocationHelper.LocationListener, SearchView.OnSearchListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
    /**
     * Error handler for the home request. Its body is empty, so a failed request leaves home
     * unchanged and bindAdapters does not fill the pagers from it.
     */
    public static void onHomeError(Throwable error) {
    }

    /**
     * Error handler for the featured-POI request. Its body is empty, so on failure featuredPois is
     * not replaced and no FeaturedPoisTask is scheduled.
     */
    public static void onPoisError(Throwable error) {
    }

    /**
     * Bound as an optional view, so it can be null; onMapReady installs the map touch listener
     * only when it is present.
     */
    @BindView(R.id.scrll_home)
    public ScrollView mScrollView;
    @BindView(R.id.vpg_list_interesting_points)
    public ViewPager vpgInterestingPoints;
    @BindView(R.id.vpg_items_related_list)
    public ViewPager vpgItineraris;

    /**
     * Both adapters are created in bindAdapters and released in onDestroy.
     */
    public PuntPagerAdapter poisAdapter;
    public ItineraryPagerAdapter itineraryAdapter;

    /**
     * Cached after the first inflation; later onCreateView calls return it without re-binding,
     * restoring or replacing the map fragment.
     */
    public View rootView;
    /**
     * Captured in onCreateOptionsMenu; showSearchButton, onOptionsItemSelected and the onDestroy
     * callback reach the search item through it.
     */
    public Menu menu;

    public OverlayFragment mapFragment;
    /**
     * Null until onMapReady runs, which is why moveCameraToLocation checks it before building a
     * camera update.
     */
    public GoogleMap map;
    /**
     * Holds the two API subscriptions made in onViewCreated and is unsubscribed in onDestroy.
     */
    public CompositeSubscription disposables = new CompositeSubscription();
    /**
     * Set in onAttach(Activity) and cleared in onDetach; doSearch forwards only while it is
     * non-null.
     */
    public OnFragmentInteractionListener interactionListener;

    /**
     * Only written to and read from the saved-state bundle in this class.
     */
    public Config config;
    /**
     * Filled by the home response or restored from the bundle; bindAdapters does nothing while it
     * is null.
     */
    public Home home;
    public HomeFeaturedPois featuredPois;

    // Camera position to restore, if any
    public CameraPosition cameraPosition = null;

    // SavedInstance
    public Location location;

    /**
     * Kept so onPause can dismiss the "enable location" dialog if it is still showing.
     */
    public AlertDialog locationDialog = null;
    /**
     * True when onCreateView received a bundle; the map callback in onStart uses it to choose the
     * restore path over moveCameraToLocation.
     */
    public boolean hasSavedState = false;
    /**
     * Starts true and becomes false in onAttach when a permission request is sent, or when the
     * request is denied.
     */
    public boolean locationPermissionGranted = true;

    /**
     * Kept so openAddPointOfInterest can avoid stacking dialogs and onPause and onLoginDone can
     * dismiss it.
     */
    public LoginDialogFragment loginDialog = null;

    /**
     * In this class it is only read in onDestroy, which clears each manager and then empties the
     * list.
     */
    public ArrayList<PoiMarkerManager> pendingTasks = new ArrayList<>();
    /**
     * Set in onCreate and cleared by the first onViewCreated, which separates first-time setup
     * from later view re-creations.
     */
    public boolean pendingInit = false;

    /**
     * Keyed by Marker.getId(), so openPoiDetail can map a tapped marker back to its POI; saved as
     * flattened pairs in onSaveInstanceState.
     */
    public HashMap<String, FeaturedPoi> featuredPoisById = new HashMap<>();

    /**
     * Registered as the map's camera listener in onMapReady, but camera moves do not update
     * cameraPosition here.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Do nothing
    }

    /**
     * Clears cameraPosition first so moveCameraToLocation centres on the new fix instead of a
     * stored camera. A null fix skips the preference write, and with no stored camera it also
     * causes no camera move.
     */
    @Override
    public void onLocationUpdated(Location newLocation) {
        cameraPosition = null;
        if (newLocation != null) {
            // The fix is stored as floats, so the precision is limited to float. The stored values
            // seed the initial location on the next fresh start in onViewCreated.
            getPreferences().getFloat("location_lat", null).set((float) newLocation.getLatitude());
            getPreferences().getFloat("location_lon", null).set((float) newLocation.getLongitude());
        }
        moveCameraToLocation(newLocation);
    }

    /**
     * Same steps as onLocationUpdated but without a null check, and it then stops LocationHelper,
     * so updates end once a fix is found. The camera is moved before the stop.
     */
    @Override
    public void onLocationFound(Location newLocation) {
        cameraPosition = null;
        getPreferences().getFloat("location_lat", null).set((float) newLocation.getLatitude());
        getPreferences().getFloat("location_lon", null).set((float) newLocation.getLongitude());
        moveCameraToLocation(newLocation);
        LocationHelper.stop();
    }

    /**
     * A stored cameraPosition wins and is applied with a jump. Otherwise it needs both a fix and a
     * map, and animates to zoom 14 on the fix, or on the barcelona point when the fix is more than
     * 0.3 away. Before onMapReady it does nothing, and onStart places the camera instead.
     */
    public final void moveCameraToLocation(Location newLocation) {
        if (cameraPosition != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else if (newLocation != null && map != null) {
            LatLng newLatLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());

            LatLng barcelona = new LatLng(41.38879, 2.15899);
            // Distance is plain Euclidean over degree differences of latitude and longitude, not a
            // ground distance in metres.
            double distance = Math.sqrt(((newLocation.getLatitude() - barcelona.latitude) * (newLocation.getLatitude() - barcelona.latitude)) + ((newLocation.getLongitude() - barcelona.longitude) * (newLocation.getLongitude() - barcelona.longitude)));
            // Example: a fix at 41.0, 2.0 gives differences of 0.38879 and 0.15899, squares of
            // 0.15116 and 0.02528, and a distance of about 0.420, so the camera goes to the
            // barcelona point.
            boolean outsideBarcelona = distance > 0.3;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(outsideBarcelona ? barcelona : newLatLng, 14f);
            map.animateCamera(cameraUpdate);
        }
    }

    /**
     * Starts LocationHelper at once when the location permissions are already held, and otherwise
     * requests them. The listener cast follows in both cases.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);

        // Up to API 22 the permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            LocationHelper.start(getMainActivity().getApplication(), this);
        } else {
            // Both coarse and fine permissions must be granted for LocationHelper to start here.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.start(getMainActivity().getApplication(), this);
            } else {
                // The flag stays false until onRequestPermissionsResult receives a grant. While it is false, onViewCreated does not
                // show the "enable location" dialog.
                locationPermissionGranted = false;
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        try {
            // The hosting activity must implement OnFragmentInteractionListener, because doSearch delivers
            // its search URI through it.
            interactionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                             + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * In androidx, super.onAttach(context) calls onAttach(Activity) when the host is an activity,
     * so the location start and the listener cast run before showLogo.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        showLogo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework would not call onCreateOptionsMenu, and menu would stay
        // null.
        setHasOptionsMenu(true);
        // Consumed once by onViewCreated, so the search wiring and the network loads run only on the first
        // view creation after onCreate.
        pendingInit = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Runs before the cache check, so the pan mode is set on every view creation, including
        // when the cached view is returned.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (rootView != null) {
            return rootView;
        }
        // The screen event is tracked only on the first inflation, because later calls return at
        // the cache check.
        MainActivity.trackScreenEvent("home", "home", null);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        showLogo();

        // A new OverlayFragment is created only when none exists or the existing one is no longer
        // added (isAdded() returns false).
        if (mapFragment == null || !mapFragment.isAdded()) {
            mapFragment = new OverlayFragment();
        }

        // The map lives in the child fragment manager, which keeps it tied to this fragment's
        // lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.map_container, mapFragment);
        transaction.commit();
        // Runs the pending transaction right away, so the map fragment is in place before onStart asks
        // it for the map.
        fragmentManager.executePendingTransactions();

        // On recreation, these fields come from the bundle, and hasSavedState sends onStart down
        // the restore path. onViewCreated later replaces location with the preference-seeded
        // value.
        if (savedInstanceState != null) {
            hasSavedState = true;

            config = savedInstanceState.getParcelable("config");
            home = savedInstanceState.getParcelable("home");
            featuredPois = savedInstanceState.getParcelable("pois");
            location = savedInstanceState.getParcelable("location");

            featuredPoisById = new HashMap<>();
            // The featured-POI map is rebuilt from the flattened pairs that onSaveInstanceState writes: key i holds
            // the id and "KeySize"+i holds the POI.
            int size = savedInstanceState.getInt("KeySize");
            // Example: with KeySize 2 it reads ids from keys "0" and "1" and POIs from "KeySize0"
            // and "KeySize1". A missing KeySize reads as 0 and skips the loop.
            for (int i = 0; i < size; i++) {
                String tag = savedInstanceState.getString(String.valueOf(i));
                FeaturedPoi featuredPoi = savedInstanceState.getParcelable("KeySize" + i);
                featuredPoisById.put(tag, featuredPoi);
            }
        } else {
            hasSavedState = false;
        }

        // Toolbar reset: the drawer is unlocked, the logo's left padding is set to zero while its
        // other paddings stay, and the activity, toolbar and action bar titles are emptied.
        MainActivity mainActivity = getMainActivity();
        mainActivity.unlockDrawer();
        ImageView imgLogo = getToolbar().findViewById(R.id.img_logo);
        imgLogo.setPadding(0, imgLogo.getPaddingTop(), imgLogo.getPaddingRight(), imgLogo.getPaddingBottom());
        mainActivity.setTitle("");
        getToolbar().setTitle("");
        if (getActionBar() != null) {
            getActionBar().setTitle("");
        }
        return rootView;
    }

    /**
     * Dialogs are dismissed when the fragment pauses. The location dialog is dismissed only if it
     * is showing, and the login dialog whenever one exists.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }

        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Asks for the map on every start. mapFragment must already exist, which onCreateView ensures.
     */
    @Override
    public void onStart() {
        super.onStart();

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Assigned first because the later steps and moveCameraToLocation depend on a
                // non-null map.
                map = googleMap;
                googleMap.setOnMarkerClickListener(HomeFragment.this);
                map.setOnInfoWindowClickListener(HomeFragment.this);
                map.setOnCameraChangeListener(HomeFragment.this);

                // Let the map take touch events away from the enclosing scroll view
                if (mScrollView != null && map != null) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.getUiSettings().setZoomControlsEnabled(true);
                    // Forwards raw touch actions to onMapTouchStateChanged, so dragging the map
                    // does not scroll the page.
                    mapFragment.touchListener = state -> onMapTouchStateChanged(state);
                }

                if (map != null) {
                    // Enable position button
                    if (ContextCompat.checkSelfPermission(getMainActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                    }
                }

                showLogo();

                // Create adapters and attach to viewpagers
                if (hasSavedState) {
                    // On the restore path the pagers are rebuilt from the restored home before the
                    // camera is placed.
                    bindAdapters();
                    if (cameraPosition != null) {
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else if (location != null && map != null) {
                        LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());

                        // Uses the same 0.3-degree rule around the barcelona point as
                        // moveCameraToLocation.
                        LatLng barcelona = new LatLng(41.38879, 2.15899);
                        double distance = Math.sqrt(((location.getLatitude() - barcelona.latitude) * (location.getLatitude() - barcelona.latitude)) + ((location.getLongitude() - barcelona.longitude) * (location.getLongitude() - barcelona.longitude)));
                        boolean outsideBarcelona = distance > 0.3;

                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(outsideBarcelona ? barcelona : newLatLng, 14f);
                        // After a restore, the camera jumps with moveCamera instead of animating with animateCamera as
                        // in moveCameraToLocation.
                        map.moveCamera(cameraUpdate);
                    }
                } else {
                    // On a fresh start, location holds the preference values set in onViewCreated,
                    // since the location callbacks do not assign it. With nothing stored it is
                    // 0,0, which is about 41.4 away from the barcelona point, so the camera goes
                    // there.
                    moveCameraToLocation(location);
                }
            }
        });
    }

    /**
     * Called from the home response, from the restore path in onMapReady, and from repeat
     * onViewCreated calls. Each call builds fresh adapters from home's POI and itinerary lists.
     */
    public final void bindAdapters() {
        if (home != null) {
            poisAdapter = new PuntPagerAdapter(getMainActivity(), home.getPois(), getMainActivity().getApplication());
            // The dimension is negated, so the page margin is negative and neighbouring pages are
            // drawn closer together.
            vpgInterestingPoints.setPageMargin((int) -getResources().getDimension(R.dimen.viewpager_home_margin));
            vpgInterestingPoints.setAdapter(poisAdapter);

            itineraryAdapter = new ItineraryPagerAdapter(getMainActivity(), home.getItineraris(), getMainActivity().getApplication());
            vpgItineraris.setPageMargin((int) -getResources().getDimension(R.dimen.viewpager_home_margin));
            if (itineraryAdapter != null) {
                vpgItineraris.setAdapter(itineraryAdapter);
            }
        }
    }

    /**
     * The first call after onCreate does the one-time setup. Later calls, for example when
     * onCreateView returned the cached view, only rebind the adapters. The drawer is unlocked in
     * both cases.
     */
    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        if (pendingInit) {
            pendingInit = false;

            // Makes the shared search field a single-line input with a search IME action, routes
            // editor actions back into the search view, and registers this fragment as its
            // listener.
            SearchView searchView = getMainActivity().searchView;
            searchView.viewHolder.edtxtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.viewHolder.edtxtSearch.setOnEditorActionListener((v, actionId, event) -> searchView.onEditorAction(v, actionId, event));
            searchView.viewHolder.edtxtSearch.setLines(1);
            searchView.viewHolder.edtxtSearch.setMaxLines(1);
            searchView.viewHolder.edtxtSearch.setSingleLine(true);
            getMainActivity().searchView.listener = this;

            // The network loads run only without a bundle. After recreation, the home and featured
            // POIs restored in onCreateView are used instead.
            if (bundle == null) {
                // Results are delivered on the scheduler from AndroidSchedulers.mainThread() and bound to the
                // lifecycle through bindToLifecycle(). The subscriptions are disposed in onDestroy.
                disposables.add(SostenibilitatApiClient.getInstance().sostenibilitatApi.postInici("").observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(home -> {
                            this.home = home;
                            bindAdapters();
                        }, HomeFragment::onHomeError));

                disposables.add(SostenibilitatApiClient.getInstance().sostenibilitatApi.postPuntsDestacats("").observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(pois -> {
                            this.featuredPois = pois;

                            // Handle the featured points after a one-second delay
                            Handler handler = new Handler();
                            handler.postDelayed(new FeaturedPoisTask(this), 1000);
                        }, HomeFragment::onPoisError));
            }

            // Ask the user to turn on location if it is off
            if (locationPermissionGranted && bundle == null) {
                Context context = getMainActivity().getApplicationContext();
                // If the setting is missing, locationMode stays 0, which equals LOCATION_MODE_OFF,
                // so the dialog is shown.
                int locationMode = 0;
                try {
                    locationMode = android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                boolean isLocationMode = locationMode != Settings.Secure.LOCATION_MODE_OFF;

                if (!isLocationMode) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
                    String enableLocation = getResources().getString(R.string.enable_location);
                    builder.setMessage(enableLocation);
                    // Yes opens the system location settings; No only closes the dialog.
                    builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
                    builder.setNegativeButton(getResources().getString(R.string.no), null);
                    locationDialog = builder.create();
                    locationDialog.setOnShowListener(new HomeDialogShowListener(this));
                    locationDialog.show();
                }
            }

            // Runs on every first setup, even with a bundle. Because onCreateView has already run,
            // this replaces any restored location with the stored preference values, which default
            // to 0 for both coordinates.
            location = new Location(HomeFragment.class.toString());
            float lat = getPreferences().getFloat("location_lat", 0f).get();
            float lon = getPreferences().getFloat("location_lon", 0f).get();
            location.setLatitude(lat);
            location.setLongitude(lon);
        } else {
            bindAdapters();
        }

        getMainActivity().unlockDrawer();
    }

    @Override
    public void onDestroy() {
        // The hide callback makes the toolbar search item visible again, if the menu and the item
        // exist.
        getMainActivity().hideSearch(() -> {
            if (menu != null && menu.findItem(R.id.action_search) != null) {
                menu.findItem(R.id.action_search).setVisible(true);
            }
        });

        // Each marker manager is cleared before the list is emptied.
        for (PoiMarkerManager pendingTask : pendingTasks) {
            pendingTask.clear();
        }
        pendingTasks.clear();

        // Ends both API subscriptions, so their callbacks cannot touch views after destruction.
        disposables.unsubscribe();

        if (poisAdapter != null) {
            poisAdapter.release();
        }

        if (itineraryAdapter != null) {
            itineraryAdapter.release();
        }

        // super.onDestroy is called last, after the fragment's own resources are released.
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detaching, doSearch stops forwarding, and location updates stop reaching this
        // fragment.
        interactionListener = null;
        LocationHelper.stop();
    }

    /**
     * On ACTION_DOWN the scroll view stops intercepting touches, so the map receives the drag;
     * ACTION_UP gives them back. Other actions leave the state as it is.
     */
    public void onMapTouchStateChanged(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_UP) {
            mScrollView.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The reference is stored before inflating, so later lookups of action_search find the
        // inflated item.
        this.menu = menu;
        inflater.inflate(R.menu.list_menu, menu);
    }

    /**
     * Passed to hideSearch in doSearch. It depends on onCreateOptionsMenu having set menu.
     */
    public void showSearchButton() {
        this.menu.findItem(R.id.action_search).setVisible(true);
    }

    /**
     * The search item focuses the shared field and shows the keyboard. It records whether the logo
     * was visible, hides it, animates the search view in, and hides its own menu item. False is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_point:
                openAddPointOfInterest();
                break;
            case R.id.action_search:
                SearchView searchView = getMainActivity().searchView;

                searchView.viewHolder.edtxtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView.viewHolder.edtxtSearch, InputMethodManager.SHOW_IMPLICIT);

                MainActivity activity = getMainActivity();
                MainActivity.trackActionEvent("toolbar_open_search", "toolbar", null);
                // logoShown keeps the logo's visibility from before this tap, so the activity can
                // restore it when search closes.
                if (activity.imgLogo.getVisibility() == View.GONE) {
                    activity.logoShown = false;
                } else {
                    activity.logoShown = true;
                }
                activity.imgLogo.setVisibility(View.GONE);
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.show_search_anim);
                set.setTarget(activity.searchView);
                set.start();
                activity.searchView.setVisibility(View.VISIBLE);
                menu.findItem(R.id.action_search).setVisible(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Logged-in users go straight to the add-point screen. Otherwise a new login dialog is shown
     * only when none exists, it has no dialog, or its dialog is not showing, so repeated taps do
     * not stack dialogs.
     */
    public final void openAddPointOfInterest() {
        MainActivity.trackActionEvent("toolbar_add_pointofinterest", "toolbar", null);
        if (Utils.isLoggedIn(getContext())) {
            getMainActivity().showFragment(AddInterestingPointFragment.class, new Bundle(), true);
        } else {
            if (loginDialog == null || loginDialog.getDialog() == null || (loginDialog.getDialog() != null && !loginDialog.getDialog().isShowing())) {
                loginDialog = new LoginDialogFragment();
                loginDialog.callback = this::onLoginDone;
                loginDialog.show(getChildFragmentManager(), LoginDialogFragment.class.toString());
            }
        }
    }

    /**
     * Login callback: the dialog is dismissed before openAddPointOfInterest runs again.
     */
    public void onLoginDone(Uri uri) {
        loginDialog.dismiss();
        // Retried after login. The Utils.isLoggedIn check now passes and opens the add-point screen.
        openAddPointOfInterest();
    }

    /**
     * Example: featuredPoisById {"m3"=A, "m7"=B} writes KeySize=2, "0"="m3", "KeySize0"=A,
     * "1"="m7", "KeySize1"=B. The index order follows HashMap iteration, but each id and its POI
     * share one index, which onCreateView relies on.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("config", config);
        outState.putParcelable("home", home);
        outState.putParcelable("pois", featuredPois);
        outState.putParcelable("location", location);

        outState.putParcelable("CURRENT_CAMERA", cameraPosition);

        outState.putInt("KeySize", featuredPoisById.size());
        int index = 0;
        for (String tag : featuredPoisById.keySet()) {
            outState.putString(String.valueOf(index), tag);
            outState.putParcelable("KeySize" + index, featuredPoisById.get(tag));
            index++;
        }
    }

    /**
     * Returning false also lets the map run its default marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean infoWindowShown = false;
        // A first tap only shows the info window; a tap while it is shown opens the detail screen.
        infoWindowShown = marker.isInfoWindowShown();
        if (!infoWindowShown) {
            marker.showInfoWindow();
        } else {
            openPoiDetail(marker);
        }
        return false;
    }

    /**
     * A tap on the info window opens the detail screen directly.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        openPoiDetail(marker);
    }

    /**
     * Looks up the POI by the marker's id, then opens DetailItemFragment with the POI id and the
     * interesting-points menu entry. The context is cast to MainActivity.
     */
    public void openPoiDetail(Marker marker) {
        FeaturedPoi featuredPoi = featuredPoisById.get(marker.getId());
        Bundle args = new Bundle();
        args.putString("itemId", featuredPoi.getId());
        args.putInt("menuEntry", MenuEntry.INTERESTING_POINTS.id);
        MainActivity.trackActionEvent("home_pointofinterest_open", "pointsofinterest", featuredPoi.getId());
        ((MainActivity) getContext()).showFragment(DetailItemFragment.class, args, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked, which is ACCESS_COARSE_LOCATION in the order
                // onAttach requested them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionGranted = true;
                    LocationHelper.start(getMainActivity().getApplication(), HomeFragment.this);
                } else {
                    locationPermissionGranted = false;
                }
            default:
                break;
        }
    }

    /**
     * The search view is closed and hidden first, and the toolbar search item comes back when
     * hiding finishes. The query then goes to the activity as a URI, e.g. text "parc" gives scheme
     * appPackage, authority "searc", query strSearch=parc and fragment "home".
     */
    public void doSearch(String text) {
        getMainActivity().searchView.close();
        getMainActivity().hideSearch(this::showSearchButton);

        if (interactionListener != null) {
            Uri uri = new Uri.Builder().scheme(ConfigLoader.appPackage).fragment("home").authority("searc").appendQueryParameter("strSearch", text).build();
            interactionListener.onFragmentInteraction(uri);
            MainActivity.trackActionEvent("toolbar_do_search", "toolbar", text == null ? null : text);
        }
    }
}
