/*
 * Shows the detail screen for one item, which is a point (interesting point or favourite), a route
 * or a gallery picture, chosen by the menuEntry argument. onCreate and onCreateView read the
 * arguments or saved state and inflate one of two layouts. onViewCreated attaches a lite map, then
 * either fetches the item through loadItem or draws the model already held, using showPunt,
 * showItinerari or showPicture. Those methods fill the header, categories, map, description,
 * stories, photos and related-items pager. The punt, itinerari and picture fields are shared by
 * the load callbacks, the click handlers and updateLike, while likes are sent to the API and
 * copied into the FilterState lists.
 */
package cat.bcn.bcnsostenible.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.FullscreenImageActivity;
import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.ItinerariContainer;
import cat.bcn.bcnsostenible.connection.containers.LikeContainer;
import cat.bcn.bcnsostenible.connection.containers.PictureContainer;
import cat.bcn.bcnsostenible.connection.containers.PuntContainer;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.CategoryMainDataBase;
import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.database.entity.Picture;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.database.entity.Relat;
import cat.bcn.bcnsostenible.database.entity.common.User;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.bcnsostenible.views.RelatView;
import cat.bcn.bcnsostenible.views.TitleView;
import cat.bcn.bcnsostenible.views.WrapperCircleImageView;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.trello.rxlifecycle.android.FragmentEvent;
import de.greenrobot.event.EventBus;

import app.ui.adapters.PuntPagerAdapter;
import app.ui.adapters.ItineraryPagerAdapter;
import app.ui.handlers.DetailItemClickListener;
import app.ui.handlers.RelatClickListener;
import app.ui.handlers.PuntsMapReadyCallback;
import app.ui.handlers.MapFragment;
import app.text.HtmlLinks;
import app.text.FileUtils;
import app.config.ConfigLoader;
import app.config.types.MenuEntry;
import app.map.ui.PoiMarkerManager;
import app.net.SostenibilitatApiClient;
import app.ui.base.BaseFragment;
import app.ui.base.IntentHolder;
import app.ui.base.FilterState;
import app.data.loader.CategoryLoader;
import app.callbacks.SustainablePoint;
import app.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import rx.subscriptions.CompositeSubscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import rx.functions.Func1;

/**
 * Acts as the click listener for most header and body views, dispatching on view id in onClick,
 * and as the item-click listener that opens a story by list position.
 */
public class DetailItemFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    @BindView(R.id.full_map)
    public View fullMapView;
    @BindView(R.id.detail_item_title_tv)
    public TextView title;
    @BindView(R.id.detail_item_content_description_tv)
    public TextView subtitle;
    @BindView(R.id.detail_item_categories_ll)
    public LinearLayout categoriesLl;
    @BindView(R.id.detail_item_image_iv)
    public WrapperImageView itemImage;
    @BindView(R.id.detail_item_description_tv)
    public TextView description;
    @BindView(R.id.detail_item_fav_iv)
    public ImageView favIv;
    @BindView(R.id.detail_item_fav_count_tv)
    public TextView likesCount;
    @BindView(R.id.detail_item_photo_count_tv)
    public TitleView photosCount;

    @BindView(R.id.detail_item_fav2_iv)
    public ImageView likesIv;

    @BindView(R.id.detail_item_items_related_count_tv)
    public TitleView relatedItemsCount;

    @BindView(R.id.img_profile)
    public WrapperCircleImageView avatarIv;
    @BindView(R.id.tv_user_name)
    public TextView userNameTv;
    @BindView(R.id.detail_item_desc_see_more)
    public TextView seeMoreTv;
    @BindView(R.id.detail_item_share_iv)
    public ImageView shareIv;
    @BindView(R.id.detail_item_report_iv)
    public ImageView sendReport;
    @BindView(R.id.detail_relatos_count_tv)
    public TitleView relatosCount;
    @BindView(R.id.detail_item_stories_ll2)
    public LinearLayout relatsLv2;
    @BindView(R.id.detail_item_photos_ll)
    public LinearLayout photosLl;

    @BindView(R.id.detail_item_picture_point_name_tv)
    public TextView picturePointName;
    @BindView(R.id.llay_black_bar)
    public LinearLayout llayBlackBar;
    @BindView(R.id.detail_item_picture_point_address_tv)
    public TextView picturePointAddress;
    @BindView(R.id.detail_item_distance_tv)
    public TextView distanceTv;


    @BindView(R.id.vpg_items_related_list)
    public ViewPager vpgRelatedItems;

    /**
     * Assigned only inside the onMapReady callback set up in onViewCreated; the show methods
     * request the map through getMapAsync themselves instead of reading this field.
     */
    public GoogleMap googleMap;
    /**
     * Created in onViewCreated only when menuEntry is not GALLERY, so showDefaultMap, showPunt and
     * showItinerari need a non-gallery entry to find it set.
     */
    public SupportMapFragment mapFragment;
    /**
     * Picks the layout, the API call in loadItem and which model field each switch in this class
     * reads.
     */
    public MenuEntry menuEntry;
    /**
     * Id sent to the API both for loading and for like or unlike; onOwnPhotoClick passes "-1"
     * together with a ready-made picture.
     */
    public String itemId;
    /**
     * Starts as "ca" and is replaced from the "app_lang" preference in onViewCreated; openCategory
     * passes it to the category dialog.
     */
    public String language="ca";
    /**
     * Which of these three models is filled depends on menuEntry; the load callbacks and restored
     * state set them, and onDestroyView sets the first two back to null.
     */
    public Itinerari itinerari;
    public Punt punt;
    public Picture picture;
    /**
     * Shown by loadItem and closed by every load callback and by onStop through dismissProgress.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Both adapters are built in updateRelatedItems and released in onDestroyView.
     */
    public PuntPagerAdapter puntsAdapter;
    public ItineraryPagerAdapter routesAdapter;
    /**
     * While false, onViewCreated attaches the map fragment again each time a view is created.
     */
    public boolean mapInitialized;
    /**
     * Set from the current model when the header image is tapped and sent as the "image_name"
     * extra.
     */
    public String imageName;
    /**
     * Emptied in onDestroy after clear() has been called on each entry.
     */
    public ArrayList<PoiMarkerManager> pendingRequests= new ArrayList<>();
    /**
     * Only one login dialog is shown at a time: each caller returns early while this one is
     * showing, and the callback set on it decides which action resumes after login.
     */
    public LoginDialogFragment loginDialog = null;
    public CategoryDescriptionDialogFragment categoryDialog = null;
    /**
     * Liked state of the point as first received in onPuntLoaded, kept in saved state;
     * onDestroyView compares it with the current state to drop an unliked point from the
     * favourites list.
     */
    public boolean isFavOriginal = false;

    /**
     * Reads menuEntry, itemId and an optional ready-made PICTURE. A PICTURE argument makes
     * onViewCreated draw it directly without a network call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load parameters for detail view
        final Bundle args = getArguments();
        if (args != null) {
            // A missing "menuEntry" key reads as 0, the default of Bundle.getInt.
            menuEntry = MenuEntry.fromId(args.getInt("menuEntry"));
            itemId = args.getString("itemId");
            picture = args.getParcelable("PICTURE");
        }
    }

    /**
     * Holds the API subscriptions from loadItem and toggleFavourite; clearing it in onDestroyView
     * unsubscribes all of them.
     */
    public CompositeSubscription disposables = new CompositeSubscription();


    /**
     * Error sink for like and unlike requests; its body is empty, so a failed request leaves the
     * icon and count as they were.
     */
    public static void logError(Throwable error) {
    }

    /**
     * Kept so the description-overflow checks can look up the description container after layout.
     */
    public View rootView = null;

    /**
     * Restores state, registers on EventBus, inflates the layout for menuEntry, adjusts the header
     * for routes and wires click listeners; nothing is loaded here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved values override what onCreate read from the arguments; the keys mirror
        // onSaveInstanceState, and each model is restored only if it was non-null when saved.
        if (savedInstanceState != null) {
            itemId = savedInstanceState.getString("itemId");
            menuEntry = MenuEntry.fromId(savedInstanceState.getInt("menuEntry"));
            isFavOriginal = savedInstanceState.getBoolean("isFavOriginal");
            if (savedInstanceState.containsKey("ITINERARIO")) {
                itinerari = savedInstanceState.getParcelable("ITINERARIO");
            }
            if (savedInstanceState.containsKey("PUNT")) {
                punt = savedInstanceState.getParcelable("PUNT");
            }
            if (savedInstanceState.containsKey("PICTURE")) {
                picture = savedInstanceState.getParcelable("PICTURE");
            }
        }

        // The guard avoids registering twice, which EventBus rejects, when the same instance
        // builds its view again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // GALLERY uses the picture layout; every other entry uses the item layout that holds the
        // map container and related-items pager.
        if(menuEntry != MenuEntry.GALLERY) {
            rootView = inflater.inflate(R.layout.fragment_detail_item, container, false);
        }else{
            rootView = inflater.inflate(R.layout.fragment_detail_picture, container, false);
        }
        // Binding must follow inflation; every @BindView field is unset until this call.
        ButterKnife.bind(this, rootView);

        if(menuEntry==MenuEntry.GALLERY){
            MainActivity.trackScreenEvent("photo_detail", "photos", itemId!=null?itemId:null);
        }else if (menuEntry== MenuEntry.ROUTES){
            MainActivity.trackScreenEvent("route_detail", "routes", itemId!=null?itemId:null);
        }else if(menuEntry== MenuEntry.INTERESTING_POINTS){
            MainActivity.trackScreenEvent("pointofinterest_detail", "pointsofinterest", itemId!=null?itemId:null);
        }

        // The empty click listener makes the bar clickable, so taps on it stop at the bar instead
        // of reaching views behind it; the touch listener returns false and leaves that normal
        // click handling in place.
        final FrameLayout flBlackBar = (FrameLayout) rootView.findViewById(R.id.flayout_barra);

        flBlackBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Routes have no favourite button or likes counter, so those are hidden and the share and
        // report icons are moved to the top and the centre of their frame; this needs both icons
        // to sit in a FrameLayout.
        switch (menuEntry) {
            case INTERESTING_POINTS:
                setTitleAndHideLogo(getString(R.string.menu_entry_interesting_points));
                break;
            case ROUTES:
                setTitleAndHideLogo(getString(R.string.menu_entry_routes));
                favIv.setVisibility(View.GONE);
                FrameLayout.LayoutParams parameters = (FrameLayout.LayoutParams) shareIv.getLayoutParams();
                parameters.gravity = Gravity.TOP;
                shareIv.setLayoutParams(parameters);
                FrameLayout.LayoutParams paramsReport = (FrameLayout.LayoutParams) sendReport.getLayoutParams();
                paramsReport.gravity = Gravity.CENTER_VERTICAL;
                sendReport.setLayoutParams(paramsReport);
                likesCount.setVisibility(View.GONE);
                likesIv.setVisibility(View.GONE);
                break;
        }

        // seeMoreTv and fullMapView are null-checked, while favIv and sendReport are used
        // directly, so those two must exist in both layouts.
        if(seeMoreTv!=null){
            seeMoreTv.setOnClickListener(this);
        }

        if(fullMapView!=null) {
            fullMapView.setOnClickListener(this);
        }
        favIv.setOnClickListener(this);
        sendReport.setOnClickListener(this);

        if (itemImage != null) {
            itemImage.setOnClickListener(this);
        }

        flBlackBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only the picture layout has the point-address link, and it opens the picture's point as
        // a new detail screen.
        if(menuEntry == MenuEntry.GALLERY){
            if(picturePointAddress!=null) {
                picturePointAddress.setOnClickListener(this);
            }
        }

        return rootView;
    }




    /**
     * Reads the language, sets up the map for non-gallery entries and then either loads the item
     * or draws the model already in memory; the drawer stays locked while this screen is shown.
     */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        // Emits CREATE_VIEW before loadItem runs, so the bindToLifecycle subscriptions made there
        // start from this view's creation.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        language = getPreferences().getString("app_lang", "ca").get();

        // The map is a static lite-mode preview with all gestures off; tapping full_map opens an
        // interactive MapFragment instead.
        if(menuEntry != MenuEntry.GALLERY) {
            if(!mapInitialized) {
                // An existing map fragment that is still added is reused; otherwise a new one is
                // built from these options.
                if (mapFragment == null || !mapFragment.isAdded()) {
                    final GoogleMapOptions options = new GoogleMapOptions();
                    // normal map type
                    options.mapType(GoogleMap.MAP_TYPE_NORMAL);
                    options.liteMode(Boolean.TRUE);
                    Boolean disabled = Boolean.FALSE;
                    options.compassEnabled(disabled);
                    options.mapToolbarEnabled(disabled);
                    options.rotateGesturesEnabled(disabled);
                    options.tiltGesturesEnabled(disabled);
                    options.zoomGesturesEnabled(disabled);
                    mapFragment = SupportMapFragment.newInstance(options);
                }
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.map_container, mapFragment);
                transaction.commit();
                // Runs the transaction at once, so the map fragment is attached before getMapAsync
                // here and in the show methods asks it for the map.
                fragmentManager.executePendingTransactions();
            }
            // googleMap is set asynchronously. showDefaultMap asks for the map itself, as it must not run
            // before this callback has delivered the map.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                }
            });
        }

        // A fresh fragment without a ready picture fetches from the API. Otherwise the model in
        // memory is drawn: opened from onOwnPhotoClick, picture is set and showPicture runs with
        // no request; recreated on the ROUTES entry, the restored itinerari goes to showItinerari.
        // showPunt returns at once if punt is null.
        if(savedInstanceState == null && picture == null) {
            loadItem();
        }else{
            switch (menuEntry){
                case FAVS:
                    showPunt();
                    break;
                case GALLERY:
                    showPicture();
                    break;
                case INTERESTING_POINTS:
                    showPunt();
                    break;
                case ROUTES:
                    showItinerari();
                    break;
            }
        }
        // onResume locks the drawer again and onDestroyView unlocks it.
        getMainActivity().lockDrawer(true);
    }

    /**
     * Shows the progress dialog, then issues one API request by menuEntry; points and favourites
     * share the getPunt call. Results arrive on the main thread, are bound to the lifecycle and
     * added to disposables, and each callback closes the dialog. Also called from onEvent to
     * refresh.
     */
    public final void loadItem() {
        progressDialog = Utils.showProgress(getMainActivity());
        switch (menuEntry) {
            case INTERESTING_POINTS:
            case FAVS:
                disposables.add(SostenibilitatApiClient.getInstance().sostenibilitatApi.getPunt(itemId).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(this::onPuntLoaded, this::onPuntError));
                break;
            case ROUTES:
                disposables.add(SostenibilitatApiClient.getInstance().sostenibilitatApi.getItinerari(itemId).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(this::onItinerariLoaded, this::onItinerariError));
                break;
            case GALLERY:
                disposables.add(SostenibilitatApiClient.getInstance().sostenibilitatApi.getFotografia(itemId).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(this::onPictureLoaded, this::onPictureError));
                break;
        }
    }

    /**
     * Errors only close the dialog; views keep whatever was bound before.
     */
    public void onPictureError(Throwable error) {
        dismissProgress();
    }

    /**
     * Draws only when the result is non-null and the status equals "OK" ignoring case; the dialog
     * is closed in every case.
     */
    public void onPictureLoaded(PictureContainer container) {
        picture = container.getResults();
        if(picture!=null) {
            if (container.getResult().equalsIgnoreCase("OK")) {
                showPicture();
            }
        }
        dismissProgress();
    }

    public void onPuntError(Throwable error) {
        dismissProgress();
    }

    /**
     * A non-null point is cached through its DAO and its liked state saved in isFavOriginal before
     * drawing; with a null point and an "OK" status, showPunt returns early.
     */
    public void onPuntLoaded(PuntContainer container) {
        punt = container.getResults();
        if (punt != null) {
            isFavOriginal = punt.liked();
            Punt.getPuntDao(getMainActivity().getApplication()).createOrUpdate(punt);
        }
        if (container.getResult().equalsIgnoreCase("OK")) {
            showPunt();
        }
        dismissProgress();
    }

    public void onItinerariError(Throwable error) {
        dismissProgress();
    }

    /**
     * The photo strip and its header never apply to routes, so they are hidden before drawing.
     */
    public void onItinerariLoaded(ItinerariContainer container) {
        itinerari = container.getResults();
        photosLl.setVisibility(View.GONE);
        photosCount.setVisibility(View.GONE);
        if (container.getResult().equalsIgnoreCase("OK")) {
            showItinerari();
        }
        dismissProgress();
    }

    /**
     * For a point, fills the pager with routes that include it; for a route, with its points. An
     * empty or null list hides the header and the pager. The pager margin is the negated dimension
     * value, so pages are placed that much closer together. GALLERY does nothing.
     */
    public final void updateRelatedItems() {
        switch (menuEntry) {
            case FAVS:
            case INTERESTING_POINTS:
                if (punt.getItineraris() != null && punt.getItineraris().size() > 0) {
                    // The point header shows getItinerarisCount from the model, while the route
                    // branch below counts the list it received.
                    relatedItemsCount.setCount(String.valueOf(punt.getItinerarisCount()));
                    relatedItemsCount.setText(getString(R.string.header_routes));
                    routesAdapter = new ItineraryPagerAdapter(getMainActivity(), punt.getItineraris().toArray(new Itinerari[punt.getItineraris().size()]), getMainActivity().getApplication());
                    final int margin = -(int) getResources().getDimension(R.dimen.viewpager_home_margin);
                    vpgRelatedItems.setPageMargin(margin);
                    vpgRelatedItems.setAdapter(routesAdapter);
                } else {
                    relatedItemsCount.setVisibility(View.GONE);
                    vpgRelatedItems.setVisibility(View.GONE);
                }
                break;
            case ROUTES:
                if (itinerari.getPunts() != null && itinerari.getPunts().size() > 0) {
                    relatedItemsCount.setCount(String.valueOf(itinerari.getPunts().size()));
                    relatedItemsCount.setText(getString(R.string.header_interesting_points));
                    puntsAdapter = new PuntPagerAdapter(getMainActivity(), itinerari.getPunts().toArray(new Punt[itinerari.getPunts().size()]), getMainActivity().getApplication());
                    final int margin = -(int) getResources().getDimension(R.dimen.viewpager_home_margin);
                    vpgRelatedItems.setPageMargin(margin);
                    vpgRelatedItems.setAdapter(puntsAdapter);
                }
                else {
                    relatedItemsCount.setVisibility(View.GONE);
                    vpgRelatedItems.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a square thumbnail of detail_item_photos_size with a small right gap. Real photos
     * (isOwn true) are centre-cropped to fill the square; the add-photo tile keeps its icon whole
     * with CENTER_INSIDE.
     */
    public final WrapperImageView createPhotoView(boolean isOwn) {
        final WrapperImageView imageView = new WrapperImageView(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = getResources().getDimensionPixelSize(R.dimen.detail_item_photos_size);
        params.width = getResources().getDimensionPixelSize(R.dimen.detail_item_photos_size);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.size_small);

        if (isOwn) {
            imageView.setAdjustViewBounds(true);
            imageView.setCropToPadding(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageView.setLayoutParams(params);

        return imageView;
    }

    /**
     * The null and isShowing checks let every load callback and onStop call this, even twice or
     * before any dialog exists.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each pending PoiMarkerManager is cleared before the list itself is emptied.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PoiMarkerManager pendingRequest : pendingRequests) {
            pendingRequest.clear();
        }
        pendingRequests.clear();
    }

    /**
     * Stops subscriptions and the event subscription first, then handles a dropped favourite,
     * releases images and adapters, drops the models and unlocks the drawer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A like still on its way no longer reaches this view; a new view loads its item again.
        disposables.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs only on the FAVS entry, when FilterState exists and the point was liked when
        // loaded. If it is no longer liked, it is removed from visibleRoutes and an IntentHolder
        // is posted so subscribers refresh; this fragment unregistered above, so its own onEvent
        // does not receive the post.
        if (menuEntry.equals(MenuEntry.FAVS) && !FilterState.isInstanceNull() && isFavOriginal) {
            if (!punt.isLiked()) {
                try {
                    if (FilterState.getInstance().visibleRoutes != null) {
                        for (SustainablePoint sp : FilterState.getInstance().visibleRoutes) {
                            if (sp instanceof Punt) {
                                if (sp.getId().equals(punt.getId())) {
                                    FilterState.getInstance().visibleRoutes.remove(sp);
                                    // the list must not be iterated further after a removal
                                    break;
                                }
                            }
                        }
                    }
                    EventBus.getDefault().post(new IntentHolder(0, 0, new Intent()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (itemImage != null) {
            // Dropping the bitmap releases the header image together with the view.
            itemImage.setImageBitmap(null);
        }
        if (puntsAdapter != null) {
            puntsAdapter.release();
        }
        if (routesAdapter != null) {
            routesAdapter.release();
        }
        itinerari = null;
        punt = null;
        getMainActivity().unlockDrawer();
    }

    /**
     * Writes the keys that onCreateView reads back; each model is stored as a Parcelable only when
     * non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("menuEntry", menuEntry.id);
        outState.putString("itemId", itemId);
        outState.putBoolean("isFavOriginal", isFavOriginal);
        if (itinerari != null) {
            outState.putParcelable("ITINERARIO", itinerari);
        }
        if (punt != null) {
            outState.putParcelable("PUNT", punt);
        }
        if (picture != null) {
            outState.putParcelable("PICTURE", picture);
        }
    }

    /**
     * Called by EventBus for each posted IntentHolder while registered, that is between
     * onCreateView and onDestroyView; any holder with non-null data reloads the item from the API.
     */
    public void onEvent(IntentHolder intentHolder) {
        if (intentHolder.data != null) {
            loadItem();
        }
    }

    @Override
    public void onResume() {
        getMainActivity().lockDrawer(true);
        super.onResume();
    }

    /**
     * Draws a point: header, categories, map, stories, address, description, distance, photo strip
     * and related routes, in that order. Returns at once when punt is null.
     */
    @SuppressWarnings("unchecked")
    public final void showPunt() {

        if (punt == null)
            return;
        trackEvent("Punt: " + AppUtils.getContentTitle(punt.getContent(), getActivity().getApplication()), "Detall", "button_press");
        final String desc = AppUtils.getContentValue(punt.getContent(), getMainActivity().getApplication(), "getDescription");
        setTitleAndHideLogo(getString(R.string.menu_entry_interesting_points));

        // bindHeader also sets the share click listener, which is only active once an item has
        // been drawn.
        bindHeader(AppUtils.getContentTitle(punt.getContent(), getActivity().getApplication()), punt.getLikes(), punt.getImage(), punt.liked()); // binds header given item

        showCategories(punt.getIconesIds());

        // initialize and center google maps
        if (punt.getLocation() != null) {
            final ArrayList<Punt> puntsList = new ArrayList<>();
            puntsList.add(punt);
            mapFragment.getMapAsync(new PuntsMapReadyCallback(this, puntsList));

        } else {
            showDefaultMap();
        }

        // Rebuilds the stories list from scratch: the add-story button first, then each story,
        // with a dotted line between stories.
        relatsLv2.removeAllViews();
        relatosCount.setCount(String.valueOf(punt.getRelatsCount()));

        // Each RelatView below is tagged with its index in this copied list.
        final ArrayList<Relat> relats = new ArrayList<>(punt.getRelats());
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");

        Button button = new Button(getContext());
        button.setText(R.string.add_story);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        params.rightMargin = 20;
        // Margins here are raw pixels; with no stories the button also gets a 40 px bottom margin.
        if (relats.size() == 0) {
            params.bottomMargin = 40;
        }
        relatsLv2.addView(button, params);
        button.setOnClickListener(new DetailItemClickListener(this));
        for (int i = 0; i < relats.size(); ++i) {
            // No separator precedes the first story. The 1.5 dp height is converted to pixels, so
            // at a density of 2.0 it is 3 px.
            if (i > 0) {
                LinearLayout dottedLine = new LinearLayout(getContext());
                dottedLine.setBackgroundResource(R.drawable.dotted_shape);
                int dimensionInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
                dottedLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimensionInDp));
                relatsLv2.addView(dottedLine);
            }
            final RelatView relat = new RelatView(getContext());
            relat.setTag(new Integer(i));
            relat.setTitle(relats.get(i).getContent().getTitle());
            relat.setUsuari(relats.get(i).getUser().getName());
            // The created value is taken as seconds and multiplied by the long 1000L to
            // milliseconds, keeping the product in long range, then formatted as dd-MM-yy.
            relat.setDate(sdf.format(new Date(relats.get(i).getCreated() * 1000L)));
            relat.setText(relats.get(i).getContent().getText());
            relat.setClickable(true);

            relat.setOnClickListener(new RelatClickListener(this));

            relatsLv2.addView(relat, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Joins the address parts with ", ": direction "A", district "B" and neighbourhood text
        // "C" give "A, B, C". Without a direction the subtitle is hidden even when a district
        // exists.
        if (punt.getDirection() != null && !punt.getDirection().isEmpty()) {
            String direccio = punt.getDirection();
            if (punt.getDistrict() != null && !punt.getDistrict().isEmpty()) {
                direccio = String.format("%s, %s", direccio, punt.getDistrict());
            }
            if (punt.getLocation() != null && punt.getLocation().getBarri() != null &&
                    !punt.getLocation().getBarri().isEmpty()) {
                direccio = String.format("%s, %s", direccio, punt.getLocation().getBarriText());
            }
            subtitle.setText(direccio);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        // The description is HTML; CustomURLSpan.context is set before the links are built, and
        // LinkMovementMethod makes those links respond to taps.
        if (desc != null && !desc.isEmpty()) {
            final String description = AppUtils.getContentValue(punt
                    .getContent(), getMainActivity().getApplication(), "getDescription");
            Utils.CustomURLSpan.context = getContext();
            this.description.setText(Html.fromHtml(description));
            this.description.setText(HtmlLinks.linkifyHtml(description));
            this.description.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.description.setText(getString(R.string.without_description));
        }

        // The user position comes from preferences with 0 as default, and a distance is shown only
        // when both the user and the point have at least one positive coordinate; a position whose
        // components are all zero or less counts as unknown.
        final Float lat = getPreferences().getFloat("location_lat", 0f).get();
        final Float lon = getPreferences().getFloat("location_lon", 0f).get();
        String distStr = null;
        if ((lat > 0 || lon > 0) && (punt.getLatitude()>0 || punt.getLongitude()>0)) {
            final int distanceInMeters = punt.getDistanceInMeters(Double.valueOf(lat), Double.valueOf(lon));
            // Up to 1000 m the exact metres are shown; above that the upper bound of the range is
            // shown. 1500 m gives "2 km.", 4200 m gives "5 km.", 7000 m gives "10 km." and 12000 m
            // gives "+ 10 km.".
            if (distanceInMeters <= 1000) {
                distStr = "dist: <i><b>" + distanceInMeters + " m.</b></i>";
            }
            else if (distanceInMeters > 1000 && distanceInMeters <= 2000) {
                distStr = "dist: <i><b>2 km.</b></i>";
            }
            else if (distanceInMeters > 2000 && distanceInMeters <= 3000) {
                distStr = "dist: <i><b>3 km.</b></i>";
            }
            else if (distanceInMeters > 3000 && distanceInMeters <= 4000) {
                distStr = "dist: <i><b>4 km.</b></i>";
            }
            else if (distanceInMeters > 4000 && distanceInMeters <= 5000) {
                distStr = "dist: <i><b>5 km.</b></i>";
            }
            else if (distanceInMeters > 5000 && distanceInMeters <= 10000) {
                distStr = "dist: <i><b>10 km.</b></i>";
            }
            else if (distanceInMeters > 1000) {
                distStr = "dist: <i><b>+ 10 km.</b></i>";
            }
            else {
                distStr = "(null)";
            }
        }

        // distanceTv is made visible only here; with no distance it keeps the visibility it had.
        if (distStr != null) {
            distanceTv.setVisibility(View.VISIBLE);
            distanceTv.setText(Html.fromHtml(distStr));
        }
        // Posting waits until after layout, so the heights compared in the overflow check are
        // measured ones.
        seeMoreTv.post(new Runnable() {
            @Override
            public void run() {
                checkPuntDescriptionOverflow();
            }
        });

        // Rebuilds the photo strip: add-photo tile, then the point's own image, then user photos.
        // The count adds one for the own image, so 3 user photos plus an image show "4".
        if(photosLl.getChildCount() > 0){
            photosLl.removeAllViews();
        }
        int fotCount = punt.getFotografiesCount();
        if(punt.getImage()!=null && !"".equals(punt.getImage())){
            fotCount++;
        }
        photosCount.setCount(String.valueOf(fotCount));

        final ImageView addPhotoView = createPhotoView(false);
        addPhotoView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
        addPhotoView.setImageResource(R.drawable.ic_add_photo);
        addPhotoView.setOnClickListener(this::onAddPhotoClick);
        photosLl.addView(addPhotoView);

        if(punt.getImage()!=null && !"".equals(punt.getImage())) {
            WrapperImageView imagePunt = createPhotoView(true);
            imagePunt.setImageUrl(FileUtils.getImageUrl(punt.getImage()));
            photosLl.addView(imagePunt);
            // The point's own image opens a placeholder picture detail through onOwnPhotoClick.
            final View.OnClickListener onOwnPhotoClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOwnPhotoClick(v);
                }
            };
            imagePunt.setOnClickListener(onOwnPhotoClick);
        }

        if(punt.getFotografies()!=null && punt.getFotografies().size()>0) {
            // Each user photo is tagged with its file id and opens its own GALLERY detail by photo
            // id.
            for (final Punt.PuntFotografia foto : punt.getFotografies()) {
                WrapperImageView imagePunt = createPhotoView(true);
                imagePunt.setImageUrl(FileUtils.getImageUrl(foto.getFile_id()));
                imagePunt.setTag(foto.getFile_id());
                imagePunt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailItemFragment.this.openPhotoDetail(foto, v);
                    }
                });
                photosLl.addView(imagePunt);
            }
        }
        // Related routes are filled last, once punt is known to be non-null.
        updateRelatedItems();
    }

    /**
     * Draws a picture; it requires picture with content, user, point and point location, since
     * none of these is null-checked. The header uses the picture title and file id.
     */
    public final void showPicture() {
        final String text = picture.getContent().getText();
        trackEvent("Fotografia: " + picture.getContent().getTitle(), "Detall", "button_press");
        setTitleAndHideLogo(getString(R.string.photos));

        bindHeader(picture.getContent().getTitle(), picture.getLikes(), picture.getFileId(), picture.isLiked());

        // An empty picture text falls back to the without_description string.
        if (text != null && !text.isEmpty()) {
            subtitle.setText(picture.getContent().getText());
        } else {
            subtitle.setText(getString(R.string.without_description));
        }
        userNameTv.setText(picture.getUser().getName());
        picturePointName.setText(AppUtils.getContentTitle(picture.getPunt().getContent(), getActivity().getApplication()));
        picturePointAddress.setText(picture.getPunt().getLocation().getAddress());

        // "-1" marks the placeholder picture built from the point's own image
        if (picture.getUser().getId().equals("-1")) {
            avatarIv.setImageResource(R.drawable.placeholder_512);
            llayBlackBar.setVisibility(View.GONE);
            likesCount.setVisibility(View.GONE);
            likesIv.setVisibility(View.GONE);
        } else {
            llayBlackBar.setVisibility(View.VISIBLE);
            // The avatar URL is the configured base plus the user's image and "/circle200/0.png".
            WrapperCircleImageView.loadImage(avatarIv, ConfigLoader.userImageBaseUrl + picture.getUser().getImage() + "/circle200/0.png");
            // The empty listener makes the bar clickable, so taps stop at the bar.
            llayBlackBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // The header image is resized to image_height_detail_picture for pictures only.
        ViewGroup.LayoutParams layoutParams = itemImage.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.image_height_detail_picture);
        itemImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // The progress dialog is closed so it does not stay on screen after the fragment stops.
        super.onStop();
        dismissProgress();
    }

    /**
     * Runs after a like or unlike request succeeds and derives the new state locally by flipping
     * the flag and moving the count by one. A point with 3 likes not yet liked becomes liked with
     * 4, shows "x4" and tints the icon with primary_color. For points the counter hides only when
     * unliked with 0 or fewer likes; for routes and pictures whenever the count is 0 or less.
     */
    public void updateLike(final ImageView favImageView, final LikeContainer likeResponse) {
        boolean isLiked = false;
        switch (menuEntry) {
            case INTERESTING_POINTS:
            case FAVS:
                punt.setLiked(!punt.isLiked());
                if (punt.isLiked()) {
                    punt.setLikes(punt.getLikes() + 1);
                } else {
                    punt.setLikes(punt.getLikes() - 1);
                }
                likesCount.setText(String.format("x%d", punt.getLikes()));
                isLiked = punt.isLiked();
                if(!isLiked && punt.getLikes()<=0) {
                    likesCount.setVisibility(View.GONE);
                    likesIv.setVisibility(View.GONE);
                }else{
                    likesCount.setVisibility(View.VISIBLE);
                    likesIv.setVisibility(View.VISIBLE);
                }

                // Copies the new state into every matching point of FilterState routes and
                // visibleRoutes by id, so list and map screens show the same favourite state.
                if(!FilterState.isInstanceNull()) {
                    if (FilterState.getInstance().routes != null) {
                        for (SustainablePoint sp : FilterState.getInstance().routes) {
                            if (sp instanceof Punt) {
                                if (sp.getId().equals(punt.getId())) {
                                    ((Punt) sp).setFav(isLiked);
                                    ((Punt) sp).setUserLikesIt(isLiked);
                                }
                            }
                        }
                    }

                    if (FilterState.getInstance().visibleRoutes != null) {
                        for (SustainablePoint sp : FilterState.getInstance().visibleRoutes) {
                            if (sp instanceof Punt) {
                                if (sp.getId().equals(punt.getId())) {
                                    ((Punt) sp).setFav(isLiked);
                                    ((Punt) sp).setUserLikesIt(isLiked);
                                }
                            }
                        }
                    }
                }
                break;
            case ROUTES:
                itinerari.setLiked(!itinerari.isLiked());
                if (itinerari.isLiked()) {
                    itinerari.setLikes(itinerari.getLikes() + 1);
                } else {
                    itinerari.setLikes(itinerari.getLikes() - 1);
                }
                if(itinerari.getLikes() > 0){
                    likesCount.setVisibility(View.VISIBLE);
                    likesIv.setVisibility(View.VISIBLE);
                }else{
                    likesCount.setVisibility(View.GONE);
                    likesIv.setVisibility(View.GONE);
                }
                likesCount.setText(String.format("x%d", itinerari.getLikes()));
                isLiked = itinerari.isLiked();
                break;
            case GALLERY:
                picture.setLiked(!picture.isLiked());
                if (picture.isLiked()) {
                    picture.setLikes(picture.getLikes() + 1);
                } else {
                    picture.setLikes(picture.getLikes() - 1);
                }

                if(picture.getLikes() > 0){
                    likesCount.setVisibility(View.VISIBLE);
                    likesIv.setVisibility(View.VISIBLE);
                }else{
                    likesCount.setVisibility(View.GONE);
                    likesIv.setVisibility(View.GONE);
                }

                likesCount.setText(String.format("x%d", picture.getLikes()));
                isLiked = picture.isLiked();
                break;
        }

        // Same tint rule as bindHeader: primary_color when liked, white otherwise.
        if (isLiked) {
            favImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            favImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Dispatches by view id; each branch reads the model that menuEntry selects, so that model
     * must already be loaded.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.detail_item_fav_iv:
                // Logged out, a login dialog opens whose callback continues with toggleFavourite;
                // while one is showing, another tap does nothing.
                if (Utils.isLoggedIn(getContext())) {
                    toggleFavourite(favIv);
                } else {
                    if (loginDialog != null && loginDialog.getDialog() != null && loginDialog.getDialog().isShowing()) {
                        return;
                    }
                    loginDialog = new LoginDialogFragment();
                    loginDialog.callback = this::onLoginForFavourite;
                    loginDialog.show(getChildFragmentManager(), LoginDialogFragment.class.toString());
                }
                break;
            case R.id.detail_item_image_iv:
                // The image name comes from the model for menuEntry, or is empty for any other
                // entry, and FullscreenImageActivity receives it as "image_name".
                switch (menuEntry) {
                    case INTERESTING_POINTS:
                    case FAVS:
                        imageName = punt.getImage();
                        break;
                    case ROUTES:
                        imageName = itinerari.getImage();
                        break;
                    case GALLERY:
                        imageName = picture.getFileId();
                        break;
                    default:
                        imageName = "";
                        break;
                }
                MainActivity.trackActionEvent("photo_fullscreen", "photos", imageName);
                MainActivity.versionChecked = true;
                Intent intent = new Intent(getContext(), FullscreenImageActivity.class);
                intent.putExtra("image_name", imageName);
                startActivity(intent);
                break;

            // Opens the picture's point as a new interesting-point detail by id.
            case R.id.detail_item_picture_point_address_tv:
                final Bundle params = new Bundle();
                params.putString("itemId", picture.getPuntId());
                params.putInt("menuEntry", MenuEntry.INTERESTING_POINTS.id);
                ((MainActivity) getActivity()).showFragment(DetailItemFragment.class, params, true);
                break;
            case R.id.detail_item_report_iv:
                // Pictures are reported under "fotografies" by picture id and leave the case here;
                // points and routes pick "punts" or "itineraris". The local itemId hides the field
                // of the same name.
                if (menuEntry == MenuEntry.GALLERY) {
                    MainActivity.trackActionEvent("photo_report", "photos", picture != null ? picture.get_id() : null);
                    if (picture != null) {
                        Utils.openComplaint(getBcnApplication(), getActivity(), "fotografies", picture.get_id());
                    }
                    break;
                }
                String scheme = null;
                String itemId = null;
                switch (menuEntry) {
                    case INTERESTING_POINTS:
                    case FAVS:
                        itemId = punt.getId();
                        scheme = "punts";
                        break;
                    case ROUTES:
                        itemId = itinerari.getId();
                        scheme = "itineraris";
                        break;
                }
                Utils.openComplaint(getBcnApplication(), getActivity(), scheme, itemId);
                break;
            case R.id.detail_item_share_iv:
                // Shared text is the title, a localized default line and "#bcnsostenible"; the
                // link is the configured template with "{id}" replaced, so a template ending in
                // "/{id}" with id "42" ends in "/42".
                switch (menuEntry) {
                    case FAVS:
                    case INTERESTING_POINTS:
                        MainActivity.trackActionEvent("pointofinterest_detail_share", "pointsofinterest", punt != null ? punt.getId() : null);
                        Punt puntCopy = punt;
                        Context context = getActivity();
                        Utils.share(AppUtils.getContentTitle(puntCopy.getContent(), getMainActivity().getApplication())+" "+context.getString(R.string.share_point_default_text)+" "+"#bcnsostenible",
                                ConfigLoader.sharePointUrlBase.replace("{id}", puntCopy.getId()), context);
                        break;
                    case ROUTES:
                        MainActivity.trackActionEvent("route_detail_share", "routes", itinerari != null ? itinerari.getId() : null);
                        Itinerari itinerariCopy = itinerari;
                        context = getActivity();
                        Utils.share(AppUtils.getContentTitle(itinerariCopy.getContent(), getMainActivity().getApplication())+" "+context.getString(R.string.share_route_default_text)+" "+"#bcnsostenible",
                                ConfigLoader.shareRouteUrlBase.replace("{id}", itinerariCopy.getId()), context);
                        break;
                    case GALLERY:
                        MainActivity.trackActionEvent("photo_share", "photos", picture != null ? picture.get_id() : null);
                        Picture pictureCopy = picture;
                        context = getActivity();
                        Utils.share(pictureCopy.getContent().getTitle()+" "+context.getString(R.string.share_picture_default_text)+" "+"#bcnsostenible",
                                ConfigLoader.sharePictureUrlBase.replace("{id}", pictureCopy.get_id()),
                                context);
                        break;
                }
                break;
            case R.id.full_map:
                // Points open the full map with just themselves and routes with all their points;
                // both ask MapFragment not to update the user position.
                Bundle mapParams = new Bundle();
                switch (menuEntry) {
                    case FAVS:
                    case INTERESTING_POINTS:
                        ArrayList<Punt> puntsList = new ArrayList<>();
                        puntsList.add(punt);
                        mapParams.putString("title", getString(R.string.menu_entry_interesting_points));
                        mapParams.putParcelableArrayList("punts", puntsList);
                        mapParams.putBoolean("dont_update_user_position", true);
                        break;
                    case ROUTES:
                        mapParams.putParcelableArrayList("punts", new ArrayList<>(itinerari.getPunts()));
                        mapParams.putString("title", getString(R.string.menu_entry_routes));
                        mapParams.putBoolean("dont_update_user_position", true);
                        break;
                }
                getMainActivity().showFragment(MapFragment.class, mapParams, true);
                break;
            case R.id.detail_item_desc_see_more:
                DetailItemDescriptionDialogFragment dialog = null;
                // Points and favourites show the point description; any other entry shows the
                // route description.
                if(menuEntry==MenuEntry.INTERESTING_POINTS||menuEntry==MenuEntry.FAVS){
                    dialog = new DetailItemDescriptionDialogFragment(AppUtils.getContentValue(punt.getContent(), getMainActivity().getApplication(), "getDescription"));
                }else{
                    dialog = new DetailItemDescriptionDialogFragment(AppUtils.getContentValue(itinerari.getContent(), getMainActivity().getApplication(), "getDescription"));
                }
                dialog.show(getChildFragmentManager(), "DetailItemDescriptionDialogFragment");
                break;
        }
    }

    /**
     * Walks the point's stories to the one at position and opens it in a dialog with the current
     * language preference; position 2 opens the third story.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = 0;
        for (Relat relat : punt.getRelats()) {
            if (position == i) {
                RelatDialogFragment dialog = new RelatDialogFragment(relat, getPreferences().getString("app_lang", "ca").get());
                dialog.show(getChildFragmentManager(), "RelatDialogFragment");
            }
            i++;
        }
    }

    /**
     * Static helper taking the fragment; the story dialog is given the point id, so punt must be
     * set.
     */
    public static void openAddStory(DetailItemFragment detailItemFragment){
        if (Utils.isLoggedIn(detailItemFragment.getContext())) {
            // Requires Utils.isLoggedIn to pass before opening the story dialog. Otherwise it shows the login
            // dialog and continues in onLoginForAddStory.
            final AddStoryFragment dialog = AddStoryFragment.newInstance(detailItemFragment.punt.getId());
            dialog.show(detailItemFragment.getChildFragmentManager(), "AddStoryFragment");
        } else {
            if (detailItemFragment.loginDialog != null && detailItemFragment.loginDialog.getDialog() != null && detailItemFragment.loginDialog.getDialog().isShowing()) {
                return;
            }
            detailItemFragment.loginDialog = new LoginDialogFragment();
            detailItemFragment.loginDialog.callback = uri -> detailItemFragment.onLoginForAddStory(uri);
            detailItemFragment.loginDialog.show(detailItemFragment.getChildFragmentManager(), LoginDialogFragment.class.toString());
        }
    }
    /**
     * The category id comes from the tag that showCategories set on the icon. The loaded category
     * and the language go to the dialog in a bundle, and the dialog tag is the category id. Routes
     * and interesting points are tracked; lookup errors are only printed.
     */
    public void openCategory(final CategoryMainDataBase category, final View v) {
        final android.app.Application application = getActivity().getApplication();
        final String categoryId = (String) v.getTag();
        // The category lookup runs on a new thread. The dialog is built in the subscribe(...) callback
        // after switching threads with observeOn(...), so view work stays off the lookup thread.
        final Func1<String, Category> findCategory = id -> CategoryLoader.findCategory(application, id);
        Observable
                .just(categoryId)
                .map(findCategory)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedCategory -> {
                    if (menuEntry == MenuEntry.ROUTES) {
                        MainActivity.trackActionEvent("route_detail_icon_open", "routes", category != null ? category.getId() : null);
                    }
                    else if (menuEntry == MenuEntry.INTERESTING_POINTS) {
                        MainActivity.trackActionEvent("pointofinterest_detail_icon_open", "pointsofinterest", category != null ? category.getId() : null);
                    }
                    categoryDialog = new CategoryDescriptionDialogFragment(getMainActivity());
                    final Bundle params = new Bundle();
                    params.putParcelable("category", loadedCategory);
                    params.putString("lang", language);
                    categoryDialog.setArguments(params);
                    categoryDialog.show(getChildFragmentManager(), loadedCategory.getId());
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Centres on the configured default coordinates at zoom 14 once the map is ready; the
     * coordinates are narrowed to float before building the LatLng.
     */
    public final void showDefaultMap() {
        final CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(ConfigLoader.defaultLatitude.floatValue(), ConfigLoader.defaultLongitude.floatValue()), 14.0F);
        mapFragment.getMapAsync(map -> map.moveCamera(update));
    }

    /**
     * Draws a route like showPunt but without address, stories or photos; the map shows all its
     * points, or the default view when it has none. itinerari must be non-null.
     */
    public final void showItinerari() {
        trackEvent("Itinerari: "+ AppUtils.getContentTitle(itinerari.getContent(), getActivity().getApplication()), "Detall", "button_press");
        final String desc = AppUtils.getContentValue(itinerari.getContent(), getMainActivity().getApplication(), "getDescription");
        setTitleAndHideLogo(getString(R.string.menu_entry_routes));

        bindHeader(AppUtils.getContentTitle(itinerari.getContent(), getActivity().getApplication()), itinerari.getLikes(), itinerari.getImage(), itinerari.liked()); // binds header given item

        showCategories(itinerari.getIconesIds());

        if (itinerari.getPunts()!= null && itinerari.getPunts().size() > 0) {
            Collection<Punt> puntsList = itinerari.getPunts();
            mapFragment.getMapAsync(new PuntsMapReadyCallback(this, puntsList));
        } else {
            showDefaultMap();
        }

        if (desc != null && !desc.isEmpty()) {
            final String description = AppUtils.getContentValue(itinerari
                    .getContent(), getMainActivity().getApplication(), "getDescription");
            Utils.CustomURLSpan.context = getContext();
            this.description.setText(Html.fromHtml(description));
            this.description.setText(HtmlLinks.linkifyHtml(description));
            this.description.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.description.setText(getString(R.string.without_description));
        }

        seeMoreTv.post(new Runnable() {
            @Override
            public void run() {
                checkItinerariDescriptionOverflow();
            }
        });

        updateRelatedItems();

        subtitle.setVisibility(View.GONE);
        relatosCount.setVisibility(View.GONE);
        photosLl.setVisibility(View.GONE);
        photosCount.setVisibility(View.GONE);
    }

    /**
     * Shows see-more when the description fills its container; this check never hides it again.
     * Same rule as checkItinerariDescriptionOverflow.
     */
    public void checkPuntDescriptionOverflow() {
        if (DetailItemFragment.this.description.getHeight() >= rootView.findViewById(R.id.detail_item_container_description_ll).getHeight()) {
            DetailItemFragment.this.seeMoreTv.setVisibility(View.VISIBLE);
        }
    }

    public void checkItinerariDescriptionOverflow() {
        if (DetailItemFragment.this.description.getHeight() >= rootView.findViewById(R.id.detail_item_container_description_ll).getHeight()) {
            DetailItemFragment.this.seeMoreTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets title, header image and share listener. A positive like count shows "x" plus the count,
     * so 5 shows "x5"; zero or less hides the counter and its icon. The favourite icon is tinted
     * primary_color when liked, white otherwise.
     */
    public final void bindHeader(String title, int likesCount, String imageName, boolean isFav) {
        this.title.setText(title);
        itemImage.setImageUrl(FileUtils.getImageUrl(imageName));

        shareIv.setOnClickListener(this);

        if (likesCount > 0) {
            this.likesCount.setText(String.format("x%d", likesCount));
            this.likesCount.setVisibility(View.VISIBLE);
            this.likesIv.setVisibility(View.VISIBLE);

        } else {
            this.likesCount.setVisibility(View.GONE);
            this.likesIv.setVisibility(View.GONE);
        }
        if (isFav) {
            favIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            favIv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Replaces the icons in categoriesLl. Each icon is tagged with its category id, which
     * openCategory reads back.
     */
    public final void showCategories(CategoryMainDataBase[] categories) {
        // Old icons are removed first, so drawing again does not pile them up; null or empty
        // arrays leave the row empty.
        categoriesLl.removeAllViews();
        if (categories != null && categories.length > 0) {
            for (final CategoryMainDataBase category : categories) {
                final WrapperImageView ivCategory = new WrapperImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.height = getResources().getDimensionPixelSize(R.dimen.category_width);
                params.width = getResources().getDimensionPixelSize(R.dimen.category_width);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.size_medium);
                ivCategory.setPadding(getResources().getDimensionPixelSize(R.dimen.size_small), getResources().getDimensionPixelSize(R.dimen.size_small), getResources().getDimensionPixelSize(R.dimen.size_small), getResources().getDimensionPixelSize(R.dimen.size_small));
                ivCategory.setLayoutParams(params);
                // Background colour and icon are both chosen by the category code, while the tag
                // holds the id.
                ivCategory.setBackgroundColor(FileUtils.getCategoryColor(category.getCode()));
                ivCategory.setImageUrl(FileUtils.getCategoryIconUrl(category.getCode()));
                ivCategory.setTag(category.getId());
                ivCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailItemFragment.this.openCategory(category, v);
                    }
                });

                categoriesLl.addView(ivCategory);
            }
        }
    }

    /**
     * Sends like or unlike for the current model by its liked state: a point not yet liked sends
     * postLike("punts", itemId). The type names the collection, and the field itemId names the
     * item. Points and pictures are tracked; routes are not.
     */
    public final void toggleFavourite(final ImageView favIv) {
        // Returns without sending anything when Utils.isLoggedIn(getActivity()) is false. onClick opens the login dialog
        // in that case instead.
        if (!Utils.isLoggedIn(getActivity())) {
            return;
        }
        boolean isFav = false;
        String type = "";
        String puntId = null;
        switch (menuEntry) {
            case INTERESTING_POINTS:
            case FAVS:
                isFav = punt.isLiked();
                type = "punts";
                MainActivity.trackActionEvent("pointsofinterest_favourite", "pointsofinterest", punt != null ? punt.getId() : puntId);
                break;
            case ROUTES:
                isFav = itinerari.isLiked();
                type = "itineraris";
                break;
            case GALLERY:
                MainActivity.trackActionEvent("photo_fav", "photos", picture != null ? picture.get_id() : puntId);
                isFav = picture.isLiked();
                type = "fotografies";
                break;
        }

        final Observable<LikeContainer> likeResponse;
        if (!isFav) {
            likeResponse = SostenibilitatApiClient.getInstance().sostenibilitatApi.postLike(type, itemId);
        } else {
            likeResponse = SostenibilitatApiClient.getInstance().sostenibilitatApi.postUnlike(type, itemId);
        }

        // The response is delivered on the thread given to observeOn(...), where updateLike touches views.
        // Failures only reach logError.
        disposables.add(likeResponse
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(response -> this.updateLike(favIv, response), DetailItemFragment::logError));
    }

    /**
     * Opens a new gallery detail by photo id; with no PICTURE argument, that screen loads the
     * picture from the API.
     */
    public void openPhotoDetail(Punt.PuntFotografia foto, View v) {
        final Bundle params = new Bundle();
        params.putString("itemId", foto.get_id());
        params.putInt("menuEntry", MenuEntry.GALLERY.id);
        getMainActivity().showFragment(DetailItemFragment.class, params, true);
    }

    /**
     * Closes the login dialog, then opens the story dialog for the current point.
     */
    public void onLoginForAddStory(final Uri uri) {
        loginDialog.dismiss();
        final AddStoryFragment dialog = AddStoryFragment.newInstance(punt.getId());
        dialog.show(getChildFragmentManager(), "AddStoryFragment");
    }

    /**
     * Closes the login dialog and retries the favourite toggle, which now passes the login check.
     */
    public void onLoginForFavourite(final Uri uri) {
        loginDialog.dismiss();
        toggleFavourite(favIv);
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE this tap only asks for it with request code 1. With it
     * granted, a logged-in user gets the add-picture dialog for this point; otherwise a login
     * dialog opens unless one is already showing.
     */
    public void onAddPhotoClick(View v) {
        int permCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else{
            MainActivity.trackActionEvent("photo_add", "photos", null);
            if (Utils.isLoggedIn(getContext())) {
                final AddPictureFragment dialog = AddPictureFragment.newInstance(punt.getId());
                dialog.show(getChildFragmentManager(), "AddPictureFragment");
            } else {
                if (loginDialog != null && loginDialog.getDialog() != null && loginDialog.getDialog().isShowing()) {
                    return;
                }
                loginDialog = new LoginDialogFragment();
                loginDialog.callback = this::onLoginForAddPicture;
                loginDialog.show(getChildFragmentManager(), LoginDialogFragment.class.toString());
            }
        }
    }

    /**
     * Closes the login dialog, then opens the add-picture dialog for the current point.
     */
    public void onLoginForAddPicture(final Uri uri) {
        loginDialog.dismiss();
        final AddPictureFragment dialog = AddPictureFragment.newInstance(punt.getId());
        dialog.show(getChildFragmentManager(), "AddPictureFragment");
    }

    /**
     * Builds a picture from the point's own image with empty title and text and a user with id
     * "-1" and the default name. Passed as PICTURE with itemId "-1", it lets the new screen draw
     * without loading, and showPicture hides likes and the user bar for id "-1".
     */
    public void onOwnPhotoClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("itemId", "-1");
        bundle.putInt("menuEntry", MenuEntry.GALLERY.id);
        Picture myPicture = new Picture();
        myPicture.setFileId(punt.getImage());
        myPicture.setPunt(punt);
        myPicture.setPuntId(punt.getId());
        Picture.Content content = new Picture.Content();
        content.setTitle("");
        content.setText("");
        myPicture.setContent(content);
        User user = new User();
        user.setId("-1");
        user.setName(getResources().getString(R.string.default_user));
        myPicture.setUser(user);

        bundle.putParcelable("PICTURE", myPicture);
        getMainActivity().showFragment(DetailItemFragment.class, bundle, true);
    }
}
