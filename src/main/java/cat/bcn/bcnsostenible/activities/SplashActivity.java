package cat.bcn.bcnsostenible.activities;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import b.a.k.a_2;
import b.t.h0;

import cat.bcn.mapabs.R;

import app.ui.base.BaseActivity;
import app.ui.splash.OpenMainRunnable;
import app.ui.splash.ShowRateDialogTask;
import app.ui.splash.SplashCallback;
import app.ui.splash.SplashLoadCallback;
import core.common.app.ui.ToolbarHost;
import app.config.ConfigLoader;
import core.common.rate.RateDialog;

import e.c.a.a.c_2;
import e.d.b.q.h_2;

import k.r.b_2;

import java.util.Locale;

public class SplashActivity extends BaseActivity implements ToolbarHost {

    public b_2 lifecycleHelper;

    public SplashActivity () {
        this.lifecycleHelper = new b_2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        h0.K0(this, null);
        Application appContext = getApplication();
        ConfigLoader.setLocale(h0.M(appContext));

        // The stored language choice is read once here; a value is written only on first launch,
        // when nothing is stored yet.
        final c_2<String> langPreference = getPreferences().c("app_lang", null);
        String defaultLanguage = Locale.getDefault().getLanguage();
        if (langPreference.a() == null) {
            // Only the bare language code is compared, so the region cases here never match; any
            // language other than Catalan, Spanish or English falls back to "ca".
            switch (defaultLanguage) {
                case "ca":
                case "ca_ES": {
                    String locale = ConfigLoader.locale;
                    langPreference.b("ca");
                    break;
                }
                case "es":
                case "es_ES": {
                    String locale = ConfigLoader.locale;
                    langPreference.b("es");
                    break;
                }
                case "en":
                case "en_EN":
                case "en_US":
                case "en_UK": {
                    String locale = ConfigLoader.locale;
                    langPreference.b("en");
                    break;
                }
                default: {
                    String locale = ConfigLoader.locale;
                    langPreference.b("ca");
                    break;
                }
            }
        }
        // Load the locale
        h0.K0(this, langPreference.a());

        // The lifecycle helper is created in the constructor, so it already exists before this
        // call uses it.
        h0.y(this, lifecycleHelper, this, true);

        h_2.q(this, getString(R.string.control_version_url),
                h0.M(appContext), new SplashLoadCallback(this));
    }

    /**
     * Opens the main screen two seconds after the call, run on the main thread.
     */
    public static void startDelayed(SplashActivity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new OpenMainRunnable(activity, activity),
                2000L);
    }

    public static void showRateDialog(SplashActivity activity) {
        String APP_PACKAGE = h0.M(activity.getApplication());
        final RateDialog rateDialog = new RateDialog(activity);
        // -16777216 is opaque black as an ARGB int and -1 is opaque white.
        rateDialog.backgroundColor = -16777216;
        rateDialog.titleColor = -16777216;
        rateDialog.textColor = -16777216;
        rateDialog.buttonColor = -1;
        rateDialog.iconResId = R.mipmap.ic_launcher;
        rateDialog.versionName = APP_PACKAGE;
        rateDialog.rateUrl = activity.getString(R.string.rate_url);
        rateDialog.listener = new SplashCallback(activity);

        Handler handler = new Handler(Looper.getMainLooper());
        // Shown after a 100 ms delay on the main looper rather than straight away.
        handler.postDelayed(new ShowRateDialogTask(activity, rateDialog), 100);
    }

    @Override
    public void setLoading(boolean loading) {
        // Stub
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public a_2 getSupportActionBar() {
        return null;
    }
}
