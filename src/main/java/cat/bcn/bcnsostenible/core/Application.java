/*
 * Sets up analytics once per process: onCreate builds the shared GoogleAnalytics instance and a
 * Tracker and stores both in static fields, which stay null until onCreate has run.
 */
package cat.bcn.bcnsostenible.core;

import androidx.multidex.MultiDexApplication;

import cat.bcn.mapabs.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Application extends MultiDexApplication {

    /* analytics */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        /* init analytics */
        analytics = GoogleAnalytics.getInstance(this);
            // The local dispatch period is in seconds, so hits are batched and sent every 1800 s,
            // that is every 30 minutes.
            analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker(getString(R.string.analytic_key));
            tracker.enableExceptionReporting(true);

        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }
}
