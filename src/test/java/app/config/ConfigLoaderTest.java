/*
 * Runs ConfigLoader.loadAppConfig three times in one test: with a broken saved "app_config" and no
 * server, with Backend on port 8765, and again after Backend.stop(). The "app_config" preference,
 * read through the SplashActivity's preferences, links the runs: the second run writes it and the
 * third applies it with no server. The applied values sit in ConfigLoader's static fields, so the
 * assertions read those fields.
 */
package app.config;

import android.app.Application;

import backend.Backend;

import cat.bcn.bcnsostenible.activities.SplashActivity;

import com.f2prateek.rx.preferences.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/**
 * The app configuration from the stand-in backend (app_config_url): fetched, applied, saved, reused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigLoaderTest {

    /**
     * Stops Backend even when an assertion fails midway, so port 8765 is free for the next run.
     */
    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void fetchesAppliesSavesAndReusesTheConfigAndIgnoresABadOne() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).get();
        Preference<String> saved = activity.getPreferences().getString("app_config", null);
        // Truncated JSON, so the saved config cannot be parsed.
        saved.set("{\"WS_URI\": ");

        // No server: the bad saved config is ignored and the defaults stay
        ConfigLoader.loadAppConfig(activity, "ca");
        assertEquals("https://citymap.example/api/v_1/", ConfigLoader.wsUri);
        assertEquals("ca", ConfigLoader.locale);

        // The returned base address builds every expected url below.
        String base = Backend.start(8765);
        ConfigLoader.loadAppConfig(activity, "ca");
        // The saved config is written after loadAppConfig returns, so this polls the preference
        // every 20 ms, up to 500 times (about ten seconds), until it holds an "/api/" address.
        for (int i = 0; i < 500 && !saved.get().contains("/api/"); i++) {
            Thread.sleep(20);
        }
        assertTrue(saved.get().contains(base + "/api/"));
        assertEquals(base + "/api/", ConfigLoader.wsUri);
        assertEquals(base + "/img/usuaris/", ConfigLoader.userImageBaseUrl);
        assertEquals(base + "/ca/web/pagina/legal", ConfigLoader.legalUrl);

        // Next start without the server: the saved config is applied again
        Backend.stop();
        // The config saved by the previous call is the only source left.
        ConfigLoader.loadAppConfig(activity, "ca");
        assertEquals(base + "/api/", ConfigLoader.wsUri);
        assertEquals(base + "/ca/web/punt/{id}", ConfigLoader.sharePointUrlBase);
    }
}
