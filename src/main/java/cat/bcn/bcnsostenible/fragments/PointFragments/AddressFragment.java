/*
 * Lets the user choose a point's location on a map and shows its street address, keeping the
 * coordinates in the shared PointDraft singleton. A location can come from typed text sent to the
 * geocoder by the go button, a map tap, a marker drag, saved state, or stored preferences as the
 * fallback, and each of these ends in saveLocation. Taps, drags and the starting position also
 * trigger a reverse lookup that fills the address field. googleMap exists only after onStart's
 * getMapAsync callback, and geoCodeService only after onViewCreated, so clicks and lookups rely on
 * that order.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;
import cat.bcn.mapabs.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.f2prateek.rx.preferences.Preference;
import com.trello.rxlifecycle.android.FragmentEvent;

import app.callbacks.ConfirmListener;
import app.net.MapsApiClient;
import app.map.ui.OverlayFragment;
import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;
import app.config.ConfigLoader;
import app.ui.base.BaseFragment;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class AddressFragment extends BaseFragment implements GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener {

    @BindView(R.id.txt_address)
    public EditText txtAddress;
    /**
     * The single draggable marker; placeMarker and onStart remove it before adding a new one, so
     * one marker is shown at a time.
     */
    public Marker marker;
    public MapsApiClient geoCodeService;

    public OverlayFragment mapFragment;
    /**
     * Null until the getMapAsync callback in onStart runs; placeMarker needs it, so it works only
     * after that callback.
     */
    public GoogleMap googleMap;

    /**
     * The currently chosen location, written to saved state so that onStart reuses it instead of
     * the preference default.
     */
    public LatLng latLng;

    public ConfirmListener listener;

    @OnClick({R.id.btn_continue, R.id.btn_go})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                listener.onConfirmed();
                break;
            case R.id.btn_go:
                // Forward lookup: the typed text gets the city appended, so "Diagonal 1" becomes
                // "Diagonal 1, Barcelona". The request runs on the io scheduler and the result is
                // handled on the main thread, where it can show toasts and move the map.
                geoCodeService.mapsApi.getGeoCode(false, txtAddress.getText().toString() + ", Barcelona", null)
                        .asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(mapsApi -> {
                            // An empty result list leaves the marker and latLng unchanged and only
                            // shows the no_data toast.
                            if (mapsApi.getResults().length == 0) {
                                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Only the first result is used, and latLng is assigned inside the
                            // placeMarker call.
                            Double latitude = mapsApi.getResults()[0].getGeometry().getLocation().getLat();
                            Double longitude = mapsApi.getResults()[0].getGeometry().getLocation().getLng();
                            placeMarker(latLng = new LatLng(latitude, longitude));
                        }, Throwable::printStackTrace);
                // Runs right after the request is subscribed and does not wait for the result.
                Utils.hideKeyboard(requireContext(), txtAddress);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // mark the attach callback as handled and emit the ATTACH lifecycle event
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);

        // The tag is the class's toString(), that is "class " plus its full name. If no fragment
        // has that tag, the cast gives null; if the fragment is not a ConfirmListener, the
        // exception is only printed and listener keeps its earlier value.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(AddInterestingPointFragment.class.toString());
        try {
            listener = (ConfirmListener) fragment;
        } catch (ClassCastException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        ButterKnife.bind(this, view);

        // A new OverlayFragment is made only when there is none or isAdded() returns false. Otherwise
        // the same instance is put back into map_container.
        if (mapFragment == null || !mapFragment.isAdded()) {
            mapFragment = new OverlayFragment();
        }
        // The map goes into the child fragment manager, so it lives inside this fragment's view.
        // executePendingTransactions runs the replace at once, so the map fragment is attached by
        // the time onStart calls getMapAsync on it.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.map_container, mapFragment);
        transaction.commit();
        fragmentManager.executePendingTransactions();

        return view;
    }

    public final void showAddressFor(LatLng latLng) {
        // Reverse lookup: the position is sent as "lat,lng" text, so 41.3851, 2.1734 becomes
        // "41.3851,2.1734". When there are results, the first one's formatted address replaces the
        // field text; otherwise the no_data toast is shown.
        geoCodeService.mapsApi.getGeoCode(false, null, String.format("%s,%s", latLng.latitude, latLng.longitude))
                .asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(mapsApi -> {
                    if (mapsApi.getResults().length > 0) {
                        txtAddress.setText(mapsApi.getResults()[0].getFormatted_address());
                    } else {
                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
                    }

                },
                Throwable::printStackTrace);
    }

    public final void placeMarker(LatLng point) {
        // Zoom 14 matches onStart, but animateCamera pans smoothly where onStart's moveCamera
        // jumps.
        CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(point, 14.0F);
        googleMap.animateCamera(cameraPosition);

        if (marker != null) {
            marker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(true);
        markerOptions.position(point);
        marker = googleMap.addMarker(markerOptions);

        // Each placement also writes the draft, so the draft coordinates follow the marker.
        saveLocation(point);
    }

    /**
     * Copies the coordinates into the shared PointDraft singleton; latLng is not changed here, so
     * callers set it themselves.
     */
    public final void saveLocation(LatLng point) {
        PointDraft.getInstance().latitude = point.latitude;
        PointDraft.getInstance().longitude = point.longitude;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Reads the marker's position and makes it the current location in latLng and in the draft,
     * then fills the address from it.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The dragged marker becomes the tracked one, so the next placement removes it.
        this.marker = marker;
        LatLng position;
        position = marker.getPosition();
        this.latLng = position;
        saveLocation(position);
        showAddressFor(this.latLng);
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * A tap moves the marker to the tapped point and then reverse-geocodes it to refill the
     * address field.
     */
    @Override
    public void onMapClick(LatLng point) {
        this.latLng = point;
        placeMarker(point);
        showAddressFor(this.latLng);
    }

    /**
     * The address text is saved only while the draft summary is non-empty. The watcher added in onViewCreated
     * keeps the summary equal to the field.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PointDraft.getInstance().summary != null && !PointDraft.getInstance().summary.isEmpty()) {
            outState.putString("address", txtAddress.getText().toString());
        }

        // Saved so that onViewCreated restores it and onStart centres on it instead of the
        // preference location.
        if (latLng != null) {
            outState.putParcelable("latlng", latLng);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Map setup waits for the async callback, so drag and tap events reach this fragment only
        // after it has run.
        mapFragment.getMapAsync(gMap -> {
            googleMap = gMap;

            gMap.setOnMarkerDragListener(AddressFragment.this);

            googleMap.setOnMapClickListener(AddressFragment.this);

            // Fallback location from stored preferences, using ConfigLoader's defaults when
            // nothing is stored; it applies only when no location was restored or chosen.
            Preference<Float> latitude = getPreferences().getFloat("location_lat", ConfigLoader.defaultLatitude);
            Preference<Float> longitude = getPreferences().getFloat("location_lon", ConfigLoader.defaultLongitude);

            if (latLng == null) {
                latLng = new LatLng(latitude.get(), longitude.get());
            }

            // These steps repeat placeMarker's camera and marker work, but without animation.
            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(latLng, 14.0F);
            googleMap.moveCamera(cameraPosition);

            if (marker != null) {
                marker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.draggable(true);
            markerOptions.position(latLng);
            marker = googleMap.addMarker(markerOptions);

            saveLocation(latLng);

            // This lookup runs on every start, so any address restored in onViewCreated is
            // replaced when a result comes back.
            showAddressFor(latLng);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // OnClick and showAddressFor both use this client, so they rely on onViewCreated having run first.
        geoCodeService = new MapsApiClient();

        if (savedInstanceState != null) {
            // A missing or empty saved address leaves the field as it was inflated.
            if (savedInstanceState.getString("address") != null && !savedInstanceState.getString("address").isEmpty()) {
                txtAddress.setText(savedInstanceState.getString("address"));
            }
            if (savedInstanceState.getParcelable("latlng") != null) {
                latLng = savedInstanceState.getParcelable("latlng");
            }
        }

        // The watcher is added after the restore above, so the restored text does not itself
        // update the summary.
        txtAddress.addTextChangedListener(new TextChangedWatcher() {
            @Override
            public void onText(String text) {
                PointDraft.getInstance().summary = text;
            }
        });

    }

}
