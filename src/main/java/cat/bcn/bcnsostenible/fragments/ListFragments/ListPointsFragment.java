package cat.bcn.bcnsostenible.fragments.ListFragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cat.bcn.bcnsostenible.adapters.ListPointsByDIstanceAdapter;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.LoginDialogFragment;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.mapabs.R;

import app.callbacks.ListDataListener;
import app.callbacks.ListInteractionListener;
import app.callbacks.ListRefreshCallback;
import app.callbacks.OnListFragmentInteractionListener;
import app.callbacks.SustainablePoint;
import app.config.ConfigLoader;
import app.config.types.MenuEntry;
import app.ui.base.BaseFragment;
import app.ui.base.FilterState;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The list page of the list screen: the items of FilterState.visibleRoutes by distance from the
 * last known location, under sticky distance headers. Reaching the end of the list asks the list
 * screen (the parent ListFragment) for its next page.
 */
public class ListPointsFragment extends BaseFragment implements OnListFragmentInteractionListener, ListRefreshCallback {

    /**
     * Opens the picked items (MenuPagerAdapter sets the list screen).
     */
    public OnListFragmentInteractionListener routeListener;

    public StickyListHeadersListView listView;

    public ListPointsByDIstanceAdapter adapter;

    public CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_points, container, false);
        listView = view.findViewById(R.id.lv_list_points);
        listView.setEmptyView(view.findViewById(R.id.tv_list_empty));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MenuEntry entry = (MenuEntry) getArguments().getSerializable("MenuEntry");
        ListFragment host = (ListFragment) getParentFragment();
        // Distances count from the last known location, else from the position the list asks with
        float latitude = getPreferences().getFloat("location_lat", (float) host.latitude).get();
        float longitude = getPreferences().getFloat("location_lon", (float) host.longitude).get();

        // The adapter holds the FilterState list as it is now; onFinished hands it the current
        // list again after each page.
        adapter = new ListPointsByDIstanceAdapter(FilterState.getInstance().visibleRoutes, requireActivity().getApplication(),
                requireContext(), latitude, longitude, Utils.getLanguage(requireContext()), entry, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, row, position, id) -> {
            SustainablePoint point = (SustainablePoint) adapter.getItem(position);
            // The Uri reads <appPackage>://list?item=<point id>; the map page sends the same with
            // authority "map".
            onListFragmentInteraction(new Uri.Builder().scheme(ConfigLoader.appPackage).authority("list")
                    .appendQueryParameter("item", point.getId()).build());
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires on every scroll callback while the last row is visible, so
                // loadNextPage must drop repeats itself. An empty list never asks.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops pending page requests so no answer reaches a destroyed view. clear, unlike
        // unsubscribe, leaves the composite usable when the view comes back.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Asks for the list screen's next page, unless a page is on its way or the last one came.
     */
    public void loadNextPage() {
        ListFragment host = (ListFragment) getParentFragment();
        // isLoading makes the repeated scroll calls return here while a page is on its way.
        if (host == null || host.isLoading || host.progressBar == null) {
            return;
        }
        // The flag is set before anything else, so scroll calls made meanwhile return early.
        host.isLoading = true;
        host.page = host.page + 1;
        Observable<?> request = host.buildRequest();
        // No request means no further page. isLoading stays set and page stays advanced, so later
        // scrolls ask for nothing more.
        if (request == null) {
            return;
        }
        host.progressBar.setVisibility(View.VISIBLE);
        ListDataListener dataListener = host;
        // Answers come on the main thread and stop with this fragment's lifecycle. The host
        // handles them, and a failure comes back to onPageFailed.
        subscriptions.add(request
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> dataListener.onItemsSlicePageLoaded(this, response),
                        error -> dataListener.onRequestFailed(this::onPageFailed, error)));
    }

    /**
     * A page that failed is asked for again at the next scroll to the end.
     */
    public void onPageFailed(Object error) {
        ListFragment host = (ListFragment) getParentFragment();
        if (host != null) {
            // Undoes loadNextPage's step. If page 3 fails, page goes back to 2 and the next
            // request advances it to 3 again.
            host.page = host.page - 1;
            host.isLoading = false;
        }
    }

    /**
     * A further page is in FilterState.visibleRoutes: it is shown and the next one may be asked for.
     */
    @Override
    public void onFinished() {
        ((ListFragment) getParentFragment()).isLoading = false;
        // Before onViewCreated there is no adapter; the page stays in FilterState, and the adapter
        // made later takes it from there.
        if (adapter != null) {
            adapter.items = FilterState.getInstance().visibleRoutes;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The rows ask for a login with "action://login"; any other Uri opens its item.
     */
    @Override
    public void onListFragmentInteraction(Uri uri) {
        if ("action".equals(uri.getScheme()) && "login".equals(uri.getHost())) {
            // The parent must also implement ListInteractionListener.
            ListInteractionListener list = (ListInteractionListener) getParentFragment();
            LoginDialogFragment dialog = new LoginDialogFragment();
            // Logged in, the list comes again with the user's likes
            dialog.callback = logged -> list.reloadList();
            dialog.show(requireFragmentManager(), LoginDialogFragment.class.toString());
            return;
        }
        // A page restored by the pager without MenuPagerAdapter has no listener: the list screen is it
        OnListFragmentInteractionListener listener = routeListener != null ? routeListener : (OnListFragmentInteractionListener) getParentFragment();
        listener.onListFragmentInteraction(uri);
    }
}
