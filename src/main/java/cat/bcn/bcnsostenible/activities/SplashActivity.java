/*
 * Runs the splash screen. On creation it applies a locale, loads app configuration, and stores a
 * language taken from the device locale the first time. It then starts a config download that
 * shares this activity's subscription holder, and a version check whose callback receives this
 * activity. The static helpers post the next step to the main looper after a delay and take the
 * activity as an argument.
 */
package cat.bcn.bcnsostenible.activities;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import cat.bcn.bcnsostenible.utils.Utils;

import cat.bcn.mapabs.R;

import app.ui.base.BaseActivity;
import app.ui.splash.OpenMainRunnable;
import app.ui.splash.ShowRateDialogTask;
import app.ui.splash.SplashCallback;
import app.ui.splash.SplashLoadCallback;
import app.settings.ConfigDownloadListener;
import app.config.ConfigLoader;
import app.solnero.RateDialog;

import com.f2prateek.rx.preferences.Preference;
import com.teldanor.versioncontrol.VersionControl;

import rx.subscriptions.CompositeSubscription;

import java.util.Locale;

public class SplashActivity extends BaseActivity implements ConfigDownloadListener {

    /**
     * Holds the Rx subscriptions started for this screen; it is created in the constructor so it
     * already exists when onCreate hands it to Utils.downloadConfig.
     */
    public CompositeSubscription lifecycleHelper;

    public SplashActivity () {
        this.lifecycleHelper = new CompositeSubscription();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // The locale is applied once with null before the config load, and again below once the
        // stored language is known.
        Utils.setLocale(this, null);
        Application appContext = getApplication();
        ConfigLoader.loadAppConfig(this, Utils.getLanguage(appContext));

        final Preference<String> langPreference = getPreferences().getString("app_lang", null);
        String defaultLanguage = Locale.getDefault().getLanguage();
        // A language is chosen only when none is stored yet, so a saved choice is kept. Example:
        // device language "es" stores "es", "en" stores "en", and "fr" falls to the default and
        // stores "ca".
        if (langPreference.get() == null) {
            switch (defaultLanguage) {
                case "ca":
                case "ca_ES": {
                    langPreference.set("ca");
                    break;
                }
                case "es":
                case "es_ES": {
                    langPreference.set("es");
                    break;
                }
                case "en":
                case "en_EN":
                case "en_US":
                case "en_UK": {
                    langPreference.set("en");
                    break;
                }
                default: {
                    langPreference.set("ca");
                    break;
                }
            }
        }
        // Load the locale
        Utils.setLocale(this, langPreference.get());

        Utils.downloadConfig(this, lifecycleHelper, this, true);

        VersionControl.check(this, getString(R.string.control_version_url),
                Utils.getVersionName(appContext), new SplashLoadCallback(this));
    }

    /**
     * Opens the next screen through OpenMainRunnable 2000 ms after the call, run on the main
     * thread whichever thread calls this.
     */
    public static void startDelayed(SplashActivity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new OpenMainRunnable(activity, activity),
                2000L);
    }

    /**
     * Sets up a RateDialog with a black accent, the launcher icon, the current app language and
     * the rate config URL, with its host set to a SplashCallback for this activity;
     * ShowRateDialogTask shows it 100 ms later on the main thread.
     */
    public static void showRateDialog(SplashActivity activity) {
        String language = Utils.getLanguage(activity.getApplication());
        final RateDialog rateDialog = new RateDialog(activity);
        rateDialog.accentColor = Color.BLACK;
        rateDialog.iconRes = R.mipmap.ic_launcher;
        rateDialog.language = language;
        rateDialog.configUrl = activity.getString(R.string.rate_url);
        rateDialog.host = new SplashCallback(activity);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ShowRateDialogTask(activity, rateDialog), 100);
    }

    @Override
    public void onConfigDownloaded(boolean failed) {
        // Stub
    }

    /**
     * This screen has no toolbar, so both toolbar getters return null and callers must handle
     * that.
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public ActionBar getToolbarActionBar() {
        return null;
    }
}
