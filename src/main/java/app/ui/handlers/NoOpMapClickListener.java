package app.ui.handlers;

import com.google.android.gms.maps.model.LatLng;

import e.d.a.b.j.b_2;

/**
 * Stateless shared listener that ignores map clicks.
 */
public final class NoOpMapClickListener implements b_2.d_2 {

    public static final NoOpMapClickListener INSTANCE = new NoOpMapClickListener();

    private NoOpMapClickListener() {
    }

    @Override
    public final void r(LatLng latLng) {
    }
}
