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

import app.callbacks.PhotoCaptureListener;
import app.config.ConfigLoader;
import app.config.types.MenuEntry;
import app.net.SostenibilitatApiClient;
import app.ui.adapters.PictureGridAdapter;
import app.ui.base.BaseFragment;

import b.t.h0;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.ListPicsContainer;
import cat.bcn.bcnsostenible.database.entity.Picture;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import k.a_2;
import k.r.b_2;

import java.util.ArrayList;

/**
 * Paged photo grid: the first page replaces the grid contents, later pages are appended when
 * scrolling reaches the end.
 */
public class PicsFragment extends BaseFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @BindView(R.id.grid_pics)
    public GridView gridPics;

    @BindView(R.id.tv_no_data)
    public TextView tvNoData;

    public int columnWidth = 0;
    public ArrayList<Picture> pictures;
    public PictureGridAdapter adapter;
    /**
     * True lists only the current user's photos; it is read from the arguments bundle.
     */
    public boolean fromUser = false;


    public boolean loading=false;
    /**
     * Page numbers start at 1, and each request for a later page increments before sending.
     */
    public int pageNumber=1;

    public boolean endOfList;
    public b_2 disposables = new b_2();

    @Override
    public void V(Activity activity) {
        super.V(activity);
        try {
            PhotoCaptureListener mListener = (PhotoCaptureListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void Z(Bundle savedInstanceState) {
        super.Z(savedInstanceState);

    }


    /**
     * With firstPage false the page counter is advanced first, so a failed request still uses up
     * that page number.
     */
    public final void loadPics(boolean firstPage){
        if (!firstPage) {
            pageNumber ++;
        }

        a_2<ListPicsContainer> call;
        if (fromUser) {
            call= SostenibilitatApiClient.getInstance().service
                    .postPics(h0.T(A()),String.valueOf(pageNumber));
        } else {
            call= SostenibilitatApiClient.getInstance().service
                    .postPics(null,String.valueOf(pageNumber));
        }

        disposables.b(call
                .i(k.i.b.a_2.a())
                .a(P0())
                .j(result -> {
                    // An empty first page shows the prompt toast and leaves endOfList unchanged;
                    // an empty later page ends paging.
                    if (result != null && result.getResults().size() == 0 && firstPage) {
                        Toast.makeText(w(), w().getString(R.string.cap_foto), Toast.LENGTH_LONG).show();
                    } else if (result == null || result.getResults() == null || result.getResults().isEmpty()) {
                        endOfList = true;
                    }
                    else {
                        // The new page is added to the shared list the adapter holds, so notifying
                        // it is enough for later pages.
                        pictures.addAll(result.getResults());

                        if (firstPage) {
                            showPics(pictures);
                            gridPics.setOnScrollListener(this);
                            endOfList = false;
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Only a non-empty result clears loading; on an empty page or an error it
                        // stays set, which also stops further loads.
                        loading = false;
                    }
                }, this::onLoadError));
    }

    public void onLoadError(Throwable t) {
        String tag = ConfigLoader.APP_PACKAGE;
        t.toString();
        // Stops paging after any failure so scrolling does not retry endlessly.
        endOfList = true;
    }

    public final void showPics(ArrayList<Picture> imgList){
        adapter=new PictureGridAdapter(imgList,getMainActivity(),columnWidth);
        gridPics.setAdapter(adapter);
        gridPics.setEmptyView(tvNoData);
    }



    @Override
    public View d0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_pics,container, false);
        ButterKnife.bind(this,v);
        if (savedInstanceState!=null) {
            pictures = savedInstanceState.getParcelableArrayList("list_images");
            // Falls back to 0 when the key is missing, although fresh state starts at 1.
            pageNumber = savedInstanceState.getInt("page_number", 0);
        }
        return v;
    }


    @Override
    public void e0() {
        super.e0();
        if (adapter != null) {
            // Drops the bitmaps held by the adapter's views when the view is destroyed, so they
            // can be released.
            for (WrapperImageView imv : adapter.wrappedViews) {
                imv.setImageBitmap(null);
            }
            adapter.wrappedViews.clear();
        }
    }

    @Override
    public void g0() {
        super.g0();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arguments = new Bundle();
        // The position indexes the adapter's list, which is the same list as pictures.
        arguments.putString("itemId",adapter.pictures.get(position).get_id());
        MainActivity.trackEvent("photo_open", "open", adapter.pictures.get(position).get_id());
        arguments.putInt("menuEntry", MenuEntry.GALLERY.id);
        getMainActivity().openFragment(DetailItemFragment.class, arguments, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //if need to load and are on the last item
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && !loading && !endOfList) {
            // Set before the request so further scroll events do not start a second load.
            loading = true;
            loadPics(false);
        }
    }

    @Override
    public void t0(Bundle outState) {
        outState.putParcelableArrayList("list_images",pictures);
        outState.putInt("page_number",pageNumber);
    }

    @Override
    public void w0(View view, Bundle savedInstanceState) {
        super.w0(view, savedInstanceState);
        setTitleAndHideLogo(M(R.string.menu_entry_gallery));
        gridPics.setOnItemClickListener(this);

        float latitude=(Float)pref().b("location_lat", 0f).a();
        float longitude=(Float)pref().b("location_lon", 0f).a();

        Bundle b = this.h;
        if (b != null) {
            fromUser = b.getBoolean("fromUser", false);
        }
        if(fromUser) {
            MainActivity.trackScreen("profile_photos", "profile", null);
        } else {
            MainActivity.trackScreen("gallery", "photos", null);
        }

        DisplayMetrics metrics=new DisplayMetrics();
        getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The tag on the grid layout selects the column count; with any other tag columnWidth
        // stays 0.
        if( ((String)gridPics.getTag()).equals("2") ) {
            columnWidth = (metrics.widthPixels / 2);
        }else if( ((String)gridPics.getTag()).equals("3")){
            columnWidth = (metrics.widthPixels / 3);
        }

        // Paging stays off until a first page or the restored list is shown.
        endOfList = true;
        // A restored non-empty list is shown without a network request.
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
