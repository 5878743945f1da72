/*
 * Shows points of interest, favourites or routes as tabs in a ViewPager, with the data held in the
 * shared FilterState singleton that the pager pages also read. buildRequest picks the first-page
 * request and sets currentType, and showResults stores its results in FilterState. loadAllPoints
 * fetches the compact map points into FilterState and reads currentType, so it is always called
 * after buildRequest. showTabs attaches the pager once both loads have arrived for points, or at
 * once for routes and favourites. Later pages arrive through onItemsSlicePageLoaded, and
 * onSaveInstanceState and onCreateView carry FilterState across recreation.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.BaseListableContainer;
import cat.bcn.bcnsostenible.connection.containers.FavoritsContainer;
import cat.bcn.bcnsostenible.connection.containers.ListPointsContainer;
import cat.bcn.bcnsostenible.connection.containers.MinPointContainer;
import cat.bcn.bcnsostenible.connection.containers.Result;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.MinPoint;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.fragments.ListFragments.MapListFragment;
import cat.bcn.mapabs.R;

import com.google.android.material.tabs.TabLayout;

import app.callbacks.ListDataListener;
import app.callbacks.ListInteractionListener;
import app.callbacks.OnFragmentInteractionListener;
import app.callbacks.OnListFragmentInteractionListener;
import app.callbacks.ListRefreshCallback;
import app.callbacks.SustainablePoint;
import app.ui.adapters.MenuPagerAdapter;
import app.net.SostenibilitatApiClient;
import app.ui.base.BaseFragment;
import app.ui.base.FilterState;
import app.ui.handlers.ListPageChangeListener;
import app.ui.handlers.ListTabSelectListener;
import app.config.types.MenuEntry;
import com.trello.rxlifecycle.android.FragmentEvent;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Collections;

import rx.schedulers.Schedulers;

/**
 * Lists points of interest, favourites or routes in tabs.
 */
public class ListFragment extends BaseFragment implements ListInteractionListener, OnListFragmentInteractionListener,
        ListDataListener, OnFragmentInteractionListener {

    /**
     * Bound by ButterKnife in onCreateView; showTabs links its tabs to the pager.
     */
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;

    @BindView(R.id.vpg_list_search)
    public ViewPager vpgSearchViewPager;

    @BindView(R.id.pb_list)
    public ProgressBar progressBar;

    /**
     * Collects the subscriptions made in reloadList, onCreateView, onViewCreated and
     * loadAllPoints.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public MenuPagerAdapter pagerAdapter;

    public View rootView;

    /**
     * When non-null, buildRequest sends this text through searchPoints ahead of the category
     * switch.
     */
    public String strSearch = null;

    /**
     * A category chosen on the map; onCreate adds it to FilterState.categories, so its id goes
     * into the comma list that searchPoints and loadAllPoints send.
     */
    public Category categoryItem = null;

    /**
     * Menu entry from the arguments; it picks the request, the title and the tracked event names.
     */
    public MenuEntry category;

    /**
     * Set by each branch of buildRequest that returns a request. loadAllPoints, showResults,
     * showTabs, the options menu and the detail arguments all branch on it.
     */
    public MenuEntry currentType;

    public OnFragmentInteractionListener mCallback;

    /**
     * Page number sent as a string with the list requests; reloadList resets it to 1.
     */
    public Integer page = 1;

    /**
     * Cleared after results or errors. It is set true on a failed page or on an empty slice, which
     * is how paging is held back.
     */
    public boolean isLoading = true;

    public double latitude;

    public double longitude;

    /**
     * Set when the first-page request of onViewCreated delivers; showTabs needs it together with
     * minPointsReady for points.
     */
    public boolean tabsReady = false;

    /**
     * Set by onMinPointsLoaded; it stays false after onMinPointsError.
     */
    public boolean minPointsReady = false;

    /**
     * True only when onCreateView inflated a new root view; onViewCreated loads data only then.
     */
    public boolean firstTime = false;
    /**
     * Set when a detail screen is opened, so that coming back keeps the FilterState lists instead
     * of dropping them.
     */
    public boolean fromDetail = false;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Feeds the lifecycle events that bindToLifecycle uses to end the request streams.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);

        try {
            // When the activity is not a listener the cast fails and mCallback stays null.
            mCallback = (OnFragmentInteractionListener) activity;
        } catch (final ClassCastException ex) {
            // The activity does not listen for captures
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter action never appears.
        setHasOptionsMenu(true);

        isLoading = true;

        // First entry point
        category = (MenuEntry) getArguments().getSerializable("category");

        strSearch = getArguments().getString("strSearch", null);
        // .. or from map filters
        categoryItem = (Category) getArguments().getParcelable("categoryItem");
        if(categoryItem != null) {
            // The chosen category joins the shared filter list, so later point requests carry its
            // id.
            FilterState.getInstance().categories.add(categoryItem);
        }

        // Uses the child fragment manager because the pages are nested fragments; this fragment is
        // passed in to get their callbacks.
        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager(), requireActivity().getApplication(), category, this);
    }

    /**
     * Fetches page 1 again with append set to true, so showResults clears the adapter caches
     * instead of rebuilding the tabs. It then reloads the map points with the current filters.
     */
    public void reloadList() {
        // page is an Integer that is reassigned inside this block, so later synchronized blocks
        // may lock a different object; the lock does not order every access to page.
        synchronized (page) {
            page = 1;
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            // The request runs on a new thread and its result is handled on the main thread, where
            // the views are touched.
            subscriptions.add(buildRequest()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(resp -> showResults((BaseListableContainer) resp, true),
                            this::onSearchError));
            if (pagerAdapter != null) {
                pagerAdapter.clearCaches();
            }
            loadAllPoints();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The root view outlives the fragment's view, so a return from the back stack reuses it
        // and skips binding.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_list, container, false);

            ButterKnife.bind(this, rootView);
            firstTime = true;
        } else {
            firstTime = false;
        }

        // Restore the state saved in onSaveInstanceState
        if(savedInstanceState != null) {
            // Restores the values written in onSaveInstanceState. The keys must match that method
            // exactly; for example "currentPuntList" holds routes and "listMapNoFilter" holds
            // selectedMinPoints.
            category = (MenuEntry) savedInstanceState.getSerializable("category");
            strSearch = savedInstanceState.getString("strSearch", null);
            categoryItem = (Category) savedInstanceState.getParcelable("categoryItem");
            FilterState filterState = FilterState.getInstance();
            Bundle singleton = savedInstanceState.getBundle("singleton");
            filterState.searchText = singleton.getString("Search");
            filterState.filterText = singleton.getString("Filter");
            filterState.routes = (ArrayList) singleton.getSerializable("currentPuntList");
            filterState.visibleRoutes = (ArrayList) singleton.getSerializable("totalListPunt");
            filterState.baseRoutes = (ArrayList) singleton.getSerializable("totalListPuntNoFilters");
            filterState.minPoints = singleton.getParcelableArrayList("listMap");
            filterState.selectedMinPoints = singleton.getParcelableArrayList("listMapNoFilter");
            filterState.districts = singleton.getParcelableArrayList("neighborhoodFilter");
            filterState.selectedDistricts = singleton.getParcelableArrayList("districtsList");
            filterState.categories = singleton.getParcelableArrayList("categoriesList");
        } else if(firstTime){
            // Runs only for a new view with no saved state, to check that the configuration data
            // is present.
            Application application = requireActivity().getApplication();
            // ConfigLoader.isDataLoaded is given the application and the null item from
            // just(null); it runs off the main thread.
            Func1<Void, Boolean> checkData = given -> app.data.loader.ConfigLoader.isDataLoaded(application, given);
            subscriptions.add(Observable.<Void>just(null)
                    .map(checkData)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            isLoaded -> {
                                // When data is missing the activity is signalled through a fixed
                                // marker Uri; this needs mCallback to be set, which happens only
                                // when the activity implements OnFragmentInteractionListener.
                                if (!isLoaded) {
                                    // Ask the activity to download the configuration
                                    mCallback.onFragmentInteraction(Uri.fromParts("config_download", "config_download",
                                            "config_download"));
                                }
                            },
                            Throwable::printStackTrace
                    ));
        }

        return rootView;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroy() {
        // Empties the shared filter so that the next list screen starts with no leftover points or
        // filters.
        FilterState.getInstance().reset();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // When there is no saved state, no return from detail, and FilterState still holds route
        // or point lists, the static instance is cleared below.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // Check if current state is still valid
        if (savedInstanceState == null && !fromDetail && (
                (FilterState.getInstance().routes != null && !FilterState.getInstance().routes.isEmpty()) ||
                        (FilterState.getInstance().minPoints != null && !FilterState.getInstance().minPoints.isEmpty()) ||
                        (FilterState.getInstance().selectedMinPoints != null && !FilterState.getInstance().selectedMinPoints.isEmpty()) ||
                        (FilterState.getInstance().visibleRoutes != null && !FilterState.getInstance().visibleRoutes.isEmpty()))) {
            // Just reset and go ahead
            FilterState.instance = null;
        }
        // Consumed here, so only the first view created after a detail screen skips the reset
        // above.
        if (fromDetail) {
            fromDetail = false;
        }

        // A reused view still shows its data, so nothing is requested again.
        if (!firstTime) {
            // The view was reused, nothing to load
            return;
        }
        // Fixed position used as the current location
        latitude = 41.519379;
        longitude = 2.113645;
        progressBar.setVisibility(View.VISIBLE);

        // Other categories than favourites and routes keep the points title and the points event
        // names.
        int resTitle = R.string.menu_entry_interesting_points;
        if (category == MenuEntry.INTERESTING_POINTS) {
            MainActivity.trackScreenEvent("pointsofinterest_list", "pointsofinterest", null);

        } else if (category == MenuEntry.FAVS) {
            resTitle = R.string.menu_entry_favs;
            MainActivity.trackScreenEvent("favourites", "favourites", null);

        } else if (category == MenuEntry.ROUTES) {
            resTitle = R.string.menu_entry_routes;
            MainActivity.trackScreenEvent("routes_list", "routes", null);

        } else {
            MainActivity.trackScreenEvent("pointsofinterest_list", "pointsofinterest", null);
        }
        setTitleAndHideLogo(getString(resTitle));

        if (firstTime) {
            // Favourites need a user id; without one nothing is requested and the tabs are never
            // shown.
            if (category == MenuEntry.FAVS && Utils.getUserId(getContext()) == null) {
                // Do nothing if user is not logged and he is accessing his favs
                progressBar.setVisibility(View.GONE);
            } else {
                // Here showResults gets append set to false, so it builds the tabs. tabsReady is
                // set before that call, so the tabs open now if the map points have already
                // arrived.
                subscriptions.add(buildRequest()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(resp -> {
                                    tabsReady = true;
                                    showResults((BaseListableContainer) resp, false);
                                },
                                this::onPointsError)
                );
                // Called after buildRequest because it reads the currentType that buildRequest has
                // just set.
                loadAllPoints();
            }
        }

    }

    /**
     * Branches are tried in order: favourites, then a map category when no category or district
     * filter is set, then a text search, then the category switch. For example, INTERESTING_POINTS
     * with strSearch "park" returns searchPoints("park"). Categories outside the switch give null.
     */
    public final Observable<?> buildRequest() {
        if (category == MenuEntry.FAVS) {

            currentType = MenuEntry.FAVS;

            Observable<FavoritsContainer> favorits = SostenibilitatApiClient.getInstance().sostenibilitatApi
                    .postFavorits(Utils.getUserId(getContext()),
                            "punts", String.valueOf(page)
                    );

            // Favourites come back wrapped in Result items; their full models are repacked into a
            // ListPointsContainer so showResults handles them like any point list.
            Func1<FavoritsContainer, ListPointsContainer> toPoints = responseFav -> {
                // Unproxy
                final ArrayList<Punt> pList = new ArrayList<>();
                for (Result result : responseFav.getResults()) {
                    pList.add(result.getModelFull());
                }

                // Wrap in a points container
                final ListPointsContainer points = new ListPointsContainer();
                points.setResults(pList);
                return points;
            };

            return favorits.map(toPoints);
        }

        // The map category is sent on its own, with the location and page, only while all three
        // filter lists are empty.
        if(categoryItem != null &&
                FilterState.getInstance().categories.isEmpty() &&
                FilterState.getInstance().selectedDistricts.isEmpty() &&
                FilterState.getInstance().districts.isEmpty()) {

            synchronized (page) {
                currentType = MenuEntry.INTERESTING_POINTS;
                return SostenibilitatApiClient.getInstance().sostenibilitatApi.postPunts(
                        null, null, categoryItem.getId(), null, null, String.valueOf(latitude), String.valueOf(longitude), String.valueOf(page));
            }
        }

        if (strSearch != null) {
            currentType = MenuEntry.INTERESTING_POINTS;
            return searchPoints(strSearch);
        }

        switch (category) {
            case INTERESTING_POINTS:
                currentType = MenuEntry.INTERESTING_POINTS;
                return searchPoints(null);
            case ROUTES:
                synchronized (page) {
                    currentType = MenuEntry.ROUTES;
                    return SostenibilitatApiClient.getInstance().sostenibilitatApi.postRoutes(String.valueOf(page));
                }
            default:
                return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back by onCreateView after recreation; the shared filter lists go into a nested
        // bundle.
        outState.putSerializable("category", category);
        outState.putString("strSearch", strSearch);
        outState.putParcelable("categoryItem", categoryItem);
        FilterState filterState = FilterState.getInstance();
        Bundle singleton = new Bundle();
        singleton.putString("Search", filterState.searchText);
        singleton.putString("Filter", filterState.filterText);
        singleton.putSerializable("currentPuntList", filterState.routes);
        singleton.putSerializable("totalListPunt", filterState.visibleRoutes);
        singleton.putSerializable("totalListPuntNoFilters", filterState.baseRoutes);
        singleton.putParcelableArrayList("listMap", (ArrayList) filterState.minPoints);
        singleton.putParcelableArrayList("listMapNoFilter", (ArrayList) filterState.selectedMinPoints);
        singleton.putParcelableArrayList("neighborhoodFilter", (ArrayList) filterState.districts);
        singleton.putParcelableArrayList("districtsList", (ArrayList) filterState.selectedDistricts);
        singleton.putParcelableArrayList("categoriesList", (ArrayList) filterState.categories);
        outState.putBundle("singleton", singleton);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view still holds the pages' old views (the pages make new ones when it comes back)
        vpgSearchViewPager.removeAllViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restart map
        MenuPagerAdapter pagerAdapter = this.pagerAdapter;
        if (pagerAdapter != null) {
            // Resets the map page: it clears its loaded flag and clusters, and removes its inner
            // map fragment.
            MapListFragment mapListFragment = pagerAdapter.mapFragment;
            if (mapListFragment != null && mapListFragment.getActivity() != null) {
                mapListFragment.mapLoaded = false;
                mapListFragment.clearClusterItems();
                FragmentManager fm = mapListFragment.getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(mapListFragment.mapFragment);
                // State loss is allowed because detaching can happen after the state has been
                // saved.
                transaction.commitAllowingStateLoss();
                // Applies the removal now rather than at a later frame.
                fm.executePendingTransactions();
            }
        }
        // The activity is no longer reachable once detached.
        mCallback = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Joins the ids of the filter categories with commas: ids 3, 7 and 9 give "3,7,9", and no
     * categories give "". Only the first entry of selectedDistricts (comarca) and of districts
     * (barri) is sent. The text, filter, location and page are passed along with them.
     */
    public final Observable<?> searchPoints(final String strSearch) {
        String categories = "";
        if (!FilterState.getInstance().categories.isEmpty()) {
            for (int i = 0; i < FilterState.getInstance().categories.size(); i++) {
                Category category = FilterState.getInstance().categories.get(i);
                if (i < FilterState.getInstance().categories.size() - 1) {
                    categories = categories + category.getId() + ",";
                } else {
                    categories = categories + category.getId();
                }
            }
        }

        String comarca = "";
        String barri = "";

        if (!FilterState.getInstance().selectedDistricts.isEmpty()) {
            comarca = FilterState.getInstance().selectedDistricts.get(0).getId();
        }
        if (!FilterState.getInstance().districts.isEmpty()) {
            barri = FilterState.getInstance().districts.get(0).getId();
        }

        Observable<ListPointsContainer> resp;
        synchronized (page) {
            resp = SostenibilitatApiClient.getInstance().sostenibilitatApi.postPunts(
                    strSearch, FilterState.getInstance().filterText, categories, comarca, barri, String.valueOf(latitude), String.valueOf(longitude), String.valueOf(page));
        }

        return resp;
    }

    /**
     * Builds the same category, comarca and barri values as searchPoints, without location or
     * page, to get every compact point for the map. Routes ask for all itineraries, and favourites
     * send nothing because showResults derives their map points.
     */
    public final void loadAllPoints() {
        Observable<MinPointContainer> resp = null;
        if (currentType.equals(MenuEntry.INTERESTING_POINTS)) {
            String strSearch = this.strSearch;

            String categories = "";
            if (!FilterState.getInstance().categories.isEmpty()) {
                for (int i = 0; i < FilterState.getInstance().categories.size(); i++) {
                    Category category = FilterState.getInstance().categories.get(i);
                    if (i < FilterState.getInstance().categories.size() - 1) {
                        categories = categories + category.getId() + ",";
                    } else {
                        categories = categories + category.getId();
                    }
                }
            }

            String comarca = "";
            String barri = "";
            if (!FilterState.getInstance().selectedDistricts.isEmpty()) {
                comarca = FilterState.getInstance().selectedDistricts.get(0).getId();
            }
            if (!FilterState.getInstance().districts.isEmpty()) {
                barri = FilterState.getInstance().districts.get(0).getId();
            }

            synchronized (page) {
                resp = SostenibilitatApiClient.getInstance().sostenibilitatApi.postAllPoints(
                        strSearch, FilterState.getInstance().filterText, categories, comarca, barri);
            }

        } else if (currentType.equals(MenuEntry.ROUTES)) {
            resp = SostenibilitatApiClient.getInstance().sostenibilitatApi.postAllItineraris("");
        }

        // No request means no subscription, so minPointsReady is left as it was.
        if (resp != null) {
            subscriptions.add(resp.observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle()).subscribe(this::onMinPointsLoaded, this::onMinPointsError));
        }
    }

    /**
     * A non-empty response replaces routes and refills visibleRoutes. baseRoutes becomes a shallow
     * copy of visibleRoutes, kept as the unfiltered list. An empty or null response clears
     * visibleRoutes and routes.
     */
    public final void showResults(final BaseListableContainer response, boolean append) {
        if (response != null && response.getResults() != null && !response.getResults().isEmpty()) {
            ArrayList<SustainablePoint> allPoints = new ArrayList<SustainablePoint>();
            allPoints.addAll(response.getResults());
            FilterState.getInstance().routes = allPoints;
            FilterState.getInstance().visibleRoutes.clear();
            FilterState.getInstance().visibleRoutes.addAll(allPoints);
            FilterState.getInstance().baseRoutes = (ArrayList<SustainablePoint>) FilterState.getInstance().visibleRoutes.clone();

            // Specific case to get mixed favourites into minPoints
            if (currentType.equals(MenuEntry.FAVS) && allPoints.size() > 0) {
                FilterState filterState = FilterState.getInstance();
                ArrayList<MinPoint> minPoints = new ArrayList<MinPoint>();

                for (SustainablePoint point : allPoints) {
                    minPoints.add(point.getMinPoint(getBcnApplication()));
                }

                filterState.minPoints = minPoints;
            }

            sortRoutes();

        } else {
            if (FilterState.getInstance().visibleRoutes != null) {
                FilterState.getInstance().visibleRoutes.clear();
            }
            if (FilterState.getInstance().routes != null) {
                FilterState.getInstance().routes.clear();
            }

            if (FilterState.getInstance() != null) {
                FilterState.getInstance().baseRoutes = (ArrayList<SustainablePoint>) FilterState.getInstance().visibleRoutes.clone();
            }
        }

        // A reload or a routes list only refreshes the existing pages; the first points or
        // favourites load goes through showTabs.
        if (append || currentType.equals(MenuEntry.ROUTES)) {
            pagerAdapter.clearCaches();
            progressBar.setVisibility(View.GONE);
        } else {
            showTabs();
        }
        isLoading = false;

    }

    /**
     * Sorts visibleRoutes by their natural order, but only when the category is ROUTES.
     */
    public final void sortRoutes() {
        if (category.equals(MenuEntry.ROUTES)) {
            Collections.sort(FilterState.getInstance().visibleRoutes);
            for (SustainablePoint route : FilterState.getInstance().visibleRoutes) {
                final String strTitle = route.getTitle(getBcnApplication(), "ca");
                final int numLikes = route.getNumLikes();
            }
        }
    }

    /**
     * && binds tighter than ||, so points need both loads done, while routes and favourites attach
     * the pager at once.
     */
    public final void showTabs() {
        if (tabsReady && minPointsReady || currentType == MenuEntry.ROUTES || currentType == MenuEntry.FAVS) {
            vpgSearchViewPager.setAdapter(pagerAdapter);
            // A reload shows the tabs again: the listeners of the earlier showing go first.
            vpgSearchViewPager.clearOnPageChangeListeners();

            vpgSearchViewPager.addOnPageChangeListener(
                    new ListPageChangeListener(this)
            );

            // Links the tabs to the pager before the tab-select listener is added.
            tabLayout.setupWithViewPager(vpgSearchViewPager);
            vpgSearchViewPager.addOnPageChangeListener(
                    new ListTabSelectListener(this)
            );

            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFragmentInteraction(final Uri uri) {
    }

    @Override
    public void onListFragmentInteraction(final Uri uri) {
        // The list page passes the point id as the "item" query parameter.
        final String pointId = uri.getQueryParameter("item");

        final Bundle args = new Bundle();
        args.putString("itemId", pointId);
        // The detail screen receives the id of currentType, not of category.
        args.putInt("menuEntry", currentType.id);

        fromDetail = true;

        if (category == MenuEntry.INTERESTING_POINTS) {
            MainActivity.trackActionEvent("pointsofinterest_open", "open", null);
        } else if (category == MenuEntry.FAVS) {
            MainActivity.trackActionEvent("favourites_pointofinterest_open", "open", null);
        } else if (category == MenuEntry.ROUTES) {
            MainActivity.trackActionEvent("routes_open", "open", null);
        } else {
            MainActivity.trackActionEvent("pointsofinterest_open", "open", null);
        }

        ((MainActivity) getActivity()).showFragment(DetailItemFragment.class, args, true);
    }

    /**
     * Keeps isLoading true, hides the progress bar and hands the error to the retry action
     * supplied by the caller.
     */
    public void onRequestFailed(final Action1 resendRequest, final Throwable ex) {
        isLoading = true;
        progressBar.setVisibility(View.GONE);
        resendRequest.call(ex);
    }

    /**
     * Appends a further page to visibleRoutes, re-sorts it when the category is ROUTES, then tells
     * the list to refresh through onFinished.
     */
    public void onItemsSlicePageLoaded(final ListRefreshCallback refreshUpdateList, final Object result) {
        BaseListableContainer response = (BaseListableContainer) result;
        // An empty slice means the last page; isLoading stays true so scrolling stops asking for
        // pages.
        if (response != null && response.getResults() != null && !response.getResults().isEmpty()) {
            FilterState.getInstance().visibleRoutes.addAll(response.getResults());
        } else {
            // No more elements let scrolls keep blocked exiting here
            isLoading = true;
            progressBar.setVisibility(View.GONE);
            return;
        }

        sortRoutes();

        refreshUpdateList.onFinished();

        progressBar.setVisibility(View.GONE);

    }

    /**
     * minPoints and selectedMinPoints get the same list object. A null response leaves both as
     * they were but still marks the points ready.
     */
    public void onMinPointsLoaded(MinPointContainer response) {
        if (response != null && response.getResults() != null) {
            FilterState.getInstance().minPoints = (response.getResults());
            FilterState.getInstance().selectedMinPoints = (response.getResults());
        }
        minPointsReady = true;

        showTabs();
    }

    /**
     * minPointsReady stays false, so a points list does not attach its pager after this.
     */
    public void onMinPointsError(final Throwable ex) {
        progressBar.setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * Handles a failed first-page request from onViewCreated; tabsReady stays false.
     */
    public void onPointsError(final Throwable ex) {
        progressBar.setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * Handles a failed reload from reloadList.
     */
    public void onSearchError(Throwable throwable) {
        progressBar.setVisibility(View.GONE);

        isLoading = false;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Only the points list gets the filter menu.
        if(currentType == MenuEntry.INTERESTING_POINTS) {
            inflater.inflate(R.menu.list_fragment_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_search:
                MainActivity.trackActionEvent("pointsofinterest_filter", "pointsofinterest", null);
                FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
                // The dialog reports the chosen filters back to this fragment.
                filterDialogFragment.filterListener = this;
                filterDialogFragment.show(getChildFragmentManager(), FilterDialogFragment.class.toString());

                break;
        }
        // Returns false for every item, so the menu event still reaches any other handler.
        return false;
    }
}
