package app.ui.base;

import cat.bcn.bcnsostenible.core.Application;

import e.d.a.b.b.j_2;

/**
 * Extension of the base fragment class to include Google Analytics
 * tracks.
 */

public class TrackedFragment extends e.j.a.f.b.b_2 {
    /**
     * Sends a GA event.
     *
     * @param screenName     Screen name.
     * @param actionCategory Event category.
     * @param action         Event action.
     */
    public void trackEvent(final String screenName, final String actionCategory, final String action) {
        ((Application) w().getApplication()).tracker.x0("&cd", screenName);

        // Same event shape as BaseFragment.trackEvent, including the screen name as label; needs
        // an attached activity.
        j_2 tracker = ((Application) w().getApplication()).tracker;
        e.d.a.b.b.f_2<e.d.a.b.b.d_2> builder = new e.d.a.b.b.d_2();

        builder.e("&ec", actionCategory);
        builder.e("&ea", action);
        builder.e("&el", screenName);
        tracker.w0(builder.d());

    }
}
