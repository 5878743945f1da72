package app.ui.base;

import cat.bcn.bcnsostenible.core.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

/**
 * Extension of the base fragment class to include Google Analytics
 * tracks.
 */

public class TrackedFragment extends RxDialogFragment {
    /**
     * Sends a GA event.
     *
     * @param screenName     Screen name.
     * @param actionCategory Event category.
     * @param action         Event action.
     */
    public void trackEvent(final String screenName, final String actionCategory, final String action) {
        ((Application) getActivity().getApplication()).tracker.set("&cd", screenName);

        // Same event shape as BaseFragment.trackEvent, including the screen name as label; needs
        // an attached activity.
        Tracker tracker = ((Application) getActivity().getApplication()).tracker;
        HitBuilders.HitBuilder<HitBuilders.EventBuilder> builder = new HitBuilders.EventBuilder();

        builder.set("&ec", actionCategory);
        builder.set("&ea", action);
        builder.set("&el", screenName);
        tracker.send(builder.build());

    }
}
