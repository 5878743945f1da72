/*
 * Shows a paged grid of pictures from the API, either all of them or only the current user's when
 * the fromUser argument is set. onViewCreated either redisplays a list restored from saved state
 * or starts loadPics for the first page; later pages load from onScroll when the last row comes
 * into view. The loading and endOfList flags gate paging, and pictures, pageNumber and adapter are
 * shared between the load callback, the grid and saved state. A click opens DetailItemFragment for
 * the tapped picture.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.OnFragmentInteractionListener;
import app.config.types.MenuEntry;
import app.net.SostenibilitatApiClient;
import app.ui.adapters.PictureGridAdapter;
import app.ui.base.BaseFragment;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.ListPicsContainer;
import cat.bcn.bcnsostenible.database.entity.Picture;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class PicsFragment extends BaseFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @BindView(R.id.grid_pics)
    public GridView gridPics;

    @BindView(R.id.tv_no_data)
    public TextView tvNoData;

    /**
     * Set in onViewCreated from the grid's tag; stays 0 for any tag other than 2 or 3.
     */
    public int columnWidth = 0;
    /**
     * Restored in onCreateView or created empty in onViewCreated; each loaded page is appended to
     * it.
     */
    public ArrayList<Picture> pictures;
    public PictureGridAdapter adapter;
    /**
     * Read from the fromUser argument; true sends the user id to the API instead of null.
     */
    public boolean fromUser = false;


    /**
     * True while a next-page request is in flight, so onScroll does not start another one.
     */
    public boolean loading=false;
    /**
     * Page number sent to the API; it starts at 1 and each later load adds one before the request.
     */
    public int pageNumber=1;

    /**
     * True when no more pages should be requested: after an empty page, after a failure, or before
     * the first page has been shown.
     */
    public boolean endOfList;
    public CompositeSubscription disposables = new CompositeSubscription();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public final void loadPics(boolean firstPage){
        if (!firstPage) {
            // Example: after page 1 has loaded, the first scroll-triggered call asks for page 2.
            pageNumber ++;
        }

        Observable<ListPicsContainer> call;
        // Only the user filter differs between the two requests.
        if (fromUser) {
            call= SostenibilitatApiClient.getInstance().sostenibilitatApi
                    .postPics(Utils.getUserId(getContext()),String.valueOf(pageNumber));
        } else {
            call= SostenibilitatApiClient.getInstance().sostenibilitatApi
                    .postPics(null,String.valueOf(pageNumber));
        }

        disposables.add(call
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // An empty first page shows a toast and leaves endOfList true from
                    // onViewCreated, so no scroll listener is added and paging never starts.
                    if (result != null && result.getResults().size() == 0 && firstPage) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.cap_foto), Toast.LENGTH_LONG).show();
                    } else if (result == null || result.getResults() == null || result.getResults().isEmpty()) {
                        endOfList = true;
                    }
                    else {
                        pictures.addAll(result.getResults());

                        // The grid and scroll listener are attached only once the first page has
                        // items; later pages only refresh the existing adapter.
                        if (firstPage) {
                            showPics(pictures);
                            gridPics.setOnScrollListener(this);
                            endOfList = false;
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Cleared only after items arrive, which lets onScroll ask for the next
                        // page.
                        loading = false;
                    }
                }, this::onLoadError));
    }

    public void onLoadError(Throwable error) {
        // A failed request stops further paging for this view.
        endOfList = true;
    }

    public final void showPics(ArrayList<Picture> imgList){
        // The pictures list itself is passed in, and loadPics later appends to that same list
        // before calling notifyDataSetChanged.
        adapter=new PictureGridAdapter(imgList,getMainActivity(),columnWidth);
        gridPics.setAdapter(adapter);
        // tvNoData is shown whenever the adapter has no items.
        gridPics.setEmptyView(tvNoData);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_pics,container, false);
        ButterKnife.bind(this,view);
        if (savedInstanceState!=null) {
            pictures = savedInstanceState.getParcelableArrayList("list_images");
            // Defaults to 0 if the key is missing; the restored value is where the next scroll
            // request continues from.
            pageNumber = savedInstanceState.getInt("page_number", 0);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Drops the bitmaps held by every view the adapter wrapped, then forgets the views.
            for (WrapperImageView imv : adapter.wrappedViews) {
                imv.setImageBitmap(null);
            }
            adapter.wrappedViews.clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arguments = new Bundle();
        // The id is read from the adapter's list at the clicked position.
        arguments.putString("itemId",adapter.pictures.get(position).get_id());
        MainActivity.trackActionEvent("photo_open", "open", adapter.pictures.get(position).get_id());
        arguments.putInt("menuEntry", MenuEntry.GALLERY.id);
        getMainActivity().showFragment(DetailItemFragment.class, arguments, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //if need to load and are on the last item
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && !loading && !endOfList) {
            // Example: with 20 items, item 14 first and 6 visible, 14 + 6 = 20, so the next page
            // is requested; while loading is true, later scroll events at the bottom are ignored.
            loading = true;
            loadPics(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the list and page so a recreated view redisplays them without reloading.
        outState.putParcelableArrayList("list_images",pictures);
        outState.putInt("page_number",pageNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleAndHideLogo(getString(R.string.menu_entry_gallery));
        gridPics.setOnItemClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            // Read before the screen event and loadPics, which both depend on fromUser.
            fromUser = args.getBoolean("fromUser", false);
        }
        if(fromUser) {
            MainActivity.trackScreenEvent("profile_photos", "profile", null);
        } else {
            MainActivity.trackScreenEvent("gallery", "photos", null);
        }

        DisplayMetrics metrics=new DisplayMetrics();
        getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080-pixel-wide display with tag 3 gives 360-pixel columns; with tag 2, 540.
        if( ((String)gridPics.getTag()).equals("2") ) {
            columnWidth = (metrics.widthPixels / 2);
        }else if( ((String)gridPics.getTag()).equals("3")){
            columnWidth = (metrics.widthPixels / 3);
        }

        // Kept true until a page has been shown, so paging cannot start early.
        endOfList = true;
        // A restored non-empty list is redisplayed and paging resumes; otherwise a new list starts
        // and loadPics fetches the current pageNumber as the first page, which is 1 on a fresh
        // start.
        if (pictures != null && pictures.size() != 0) {
            showPics(pictures);
            gridPics.setOnScrollListener(this);
            endOfList = false;
        } else {
            pictures = new ArrayList<>();
            loadPics(true);
        }
    }
}
