package cat.bcn.bcnsostenible.core;

import b.q.b_2;

import cat.bcn.mapabs.R;

import e.d.a.b.b.c_2;
import e.d.a.b.b.j_2;

/**
 * Application subclass that sets up the static analytics and tracker fields once in onCreate,
 * before they are read.
 */
public class Application extends b_2 {

    /* analytics */
    public static c_2 analytics;
    public static j_2 tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        /* init analytics */
        analytics = c_2.a(this);
            analytics.d(1800);

        // The tracker key comes from a string resource, so changing it needs no code change.
        tracker = analytics.c(getString(R.string.analytic_key));
            tracker.v0(true);

        tracker.d = true;
        tracker.u0(true);
    }
}
