package app.ui.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.Toolbar;

import b.t.h0;

import cat.bcn.bcnsostenible.core.Application;

import e.d.a.b.b.j_2;
import e.j.a.f.b.a_2;

import java.lang.ref.WeakReference;

/**
 * Base activity class for activities of the application.
 */
public abstract class BaseActivity extends a_2 {

    /**
     * Internal preferences reference.
     */
    public WeakReference<e.c.a.a.f_2> preferencesRef = null;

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
        getBcnApplication().tracker.x0("&cd", screenName);

        j_2 tracker = getBcnApplication().tracker;
        e.d.a.b.b.f_2<e.d.a.b.b.d_2> builder = new e.d.a.b.b.d_2();

        builder.e("&ec", actionCategory);
        builder.e("&ea", action);
        tracker.w0(builder.d());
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

    public abstract b.a.k.a_2 getSupportActionBar();

    /**
     * Gets the application preferences.
     *
     * @return Preferences
     */
    public e.c.a.a.f_2 getPreferences() {
        // The preferences wrapper is only weakly held, so it is rebuilt whenever it has been
        // collected.
        if (this.preferencesRef == null || this.preferencesRef.get() == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());

            h0.g(prefs, "preferences == null");

            e.c.a.a.f_2 preferences = new e.c.a.a.f_2(prefs);

            // Either way a new weak reference replaces the old one; clearing first only drops the
            // stale referent.
            if (this.preferencesRef == null) {
                this.preferencesRef = new WeakReference<e.c.a.a.f_2>(preferences);
            } else {
                this.preferencesRef.clear();
                this.preferencesRef = new WeakReference<e.c.a.a.f_2>(preferences);
            }
        }

        // This reads the reference again, so in principle the wrapper could already be collected
        // and null be returned.
        return this.preferencesRef.get();
    }
}
