package app.ui.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.f2prateek.rx.preferences.RxSharedPreferences;

import cat.bcn.bcnsostenible.core.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Base activity class for activities of the application.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Internal preferences reference.
     */
    public WeakReference<RxSharedPreferences> preferencesRef = null;

    /**
     * Sends a GA event.
     *
     * @param screenName     Screen name.
     * @param actionCategory Event category.
     * @param action         Event action.
     */
    public void trackEvent(final String screenName, final String actionCategory, final String action) {
        // The screen name is set on the tracker itself, so it also applies to later hits, not just
        // this event.
        getBcnApplication().tracker.set("&cd", screenName);

        Tracker tracker = getBcnApplication().tracker;
        HitBuilders.HitBuilder<HitBuilders.EventBuilder> builder = new HitBuilders.EventBuilder();

        builder.set("&ec", actionCategory);
        builder.set("&ea", action);
        tracker.send(builder.build());
    }

    /**
     * Gets the shared application instance.
     *
     * @return The application instance.
     */
    public Application getBcnApplication() {
        return (Application) getApplication();
    }

    /**
     * Specify the toolbar to the activity. A valid toolbar is needed.
     */
    public abstract Toolbar getToolbar();

    public abstract ActionBar getToolbarActionBar();

    /**
     * Gets the application preferences.
     *
     * @return Preferences
     */
    public RxSharedPreferences getPreferences() {
        // The preferences wrapper is only weakly held, so it is rebuilt whenever it has been
        // collected.
        if (this.preferencesRef == null || this.preferencesRef.get() == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());

            RxSharedPreferences preferences = RxSharedPreferences.create(prefs);

            // Either way a new weak reference replaces the old one; clearing first only drops the
            // stale referent.
            if (this.preferencesRef == null) {
                this.preferencesRef = new WeakReference<RxSharedPreferences>(preferences);
            } else {
                this.preferencesRef.clear();
                this.preferencesRef = new WeakReference<RxSharedPreferences>(preferences);
            }
        }

        // This reads the reference again, so in principle the wrapper could already be collected
        // and null be returned.
        return this.preferencesRef.get();
    }
}
