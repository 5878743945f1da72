/*
 * A shared map-click listener that ignores every tap. The private constructor makes INSTANCE the
 * only object.
 */
package app.ui.handlers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class NoOpMapClickListener implements GoogleMap.OnMapClickListener {

    public static final NoOpMapClickListener INSTANCE = new NoOpMapClickListener();

    private NoOpMapClickListener() {
    }

    @Override
    public final void onMapClick(LatLng latLng) {
    }
}
