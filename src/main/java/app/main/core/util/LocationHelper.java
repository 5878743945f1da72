package app.main.core.util;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the device location for one listener at a time: start gives it the last known location,
 * when there is one, and then each new fix of the enabled providers, until stop.
 */
public class LocationHelper {

    /**
     * Gets the locations of a started helper.
     */
    public interface LocationListener {
        /**
         * A new fix of a provider.
         */
        void onLocationUpdated(Location location);

        /**
         * The last known location, at start.
         */
        void onLocationFound(Location location);
    }

    /**
     * The same two calls as LocationListener, under the names the map screen uses.
     */
    public interface LocationCallback {
        /**
         * A new fix of a provider.
         */
        void onLocationChanged(Location location);

        /**
         * The last known location, at start.
         */
        void onLocationReset(Location location);
    }

    /**
     * Update thresholds passed to every provider: at least 5000 ms and 10 m between fixes.
     */
    public static final long MIN_TIME_MS = 5000;
    public static final float MIN_DISTANCE_M = 10f;

    /**
     * Static state shared by all callers, so only one listener is followed at a time.
     */
    public static LocationManager locationManager = null;
    public static LocationListener listener = null;

    /**
     * A single instance, so stop removes exactly the updates that start requested.
     */
    public static final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Null after stop; a fix that arrives late is dropped.
            if (listener != null) {
                listener.onLocationUpdated(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Adapts a LocationCallback; callback must not be null, as it is called without a check.
     */
    public static void start(Application app, final LocationCallback callback) {
        start(app, new LocationListener() {
            @Override
            public void onLocationUpdated(Location location) {
                callback.onLocationChanged(location);
            }

            @Override
            public void onLocationFound(Location location) {
                callback.onLocationReset(location);
            }
        });
    }

    /**
     * Starts following the location for the listener, in place of any earlier one. Without the
     * location permission the listener gets no location.
     */
    public static void start(Application app, LocationListener locationListener) {
        // Removes the previous listener's updates first, so two listeners never share the fixes.
        stop();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        listener = locationListener;

        Location last = null;
        try {
            // Keeps the newest last-known fix of the enabled providers by its time, e.g. gps at
            // time 1000 and network at time 2000 gives network's fix.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: no last location.
        }
        if (last != null) {
            locationListener.onLocationFound(last);
            // The listener may have stopped the helper on this location.
            if (listener != locationListener) {
                return;
            }
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                // The passive provider only relays fixes requested by others, so it is left out.
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Fixes are delivered on the main thread, so the listener may touch views.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // No location permission: no fixes.
        }
    }

    /**
     * Stops the updates; the listener gets no more locations.
     */
    public static void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
        locationManager = null;
        listener = null;
    }
}
