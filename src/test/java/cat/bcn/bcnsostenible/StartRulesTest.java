/*
 * Checks three start-up rules against a local HTTP server started on port 8765 before each test
 * and stopped after it. The first rule is how the version check compares the installed version
 * with the server's minimum. The second is when the rating prompt may appear, and the third is
 * which language a first start picks and keeps. Each test sets the server's answers with
 * Backend.setData and the rating counters through SharedPreferences, then starts the splash and
 * looks at what opened. Because stop and the next start reload the data file, a value set by
 * setData lasts only for its own test.
 */
package cat.bcn.bcnsostenible;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.activities.SplashActivity;
import cat.bcn.mapabs.R;

import com.teldanor.versioncontrol.VersionControl;
import com.teldanor.versioncontrol.VersionControlListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static cat.bcn.bcnsostenible.StartJobsTest.daysAgo;
import static cat.bcn.bcnsostenible.StartJobsTest.prefs;
import static cat.bcn.bcnsostenible.StartJobsTest.startSplash;
import static org.junit.Assert.*;

/** The rules the start rests on: the version comparison, the rating thresholds, the language of a first start. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * JUnit makes a new instance for each test, so this holds the JVM default locale as it was
     * before that test. stopBackend puts it back because the language test changes the
     * process-wide default, which would otherwise carry into later tests.
     */
    private final Locale deviceLocale = Locale.getDefault();
    private final AppDriver app = new AppDriver();

    @Before
    public void startBackend() throws Exception {
        // Backend.start returns at once if a server is already running. Otherwise it rereads the
        // data file and clears sessions, likes and the request log, so each test begins from the
        // file's contents.
        backend.Backend.start(8765);
    }

    @After
    public void stopBackend() {
        backend.Backend.stop();
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void updateRequiredOnlyBelowTheMinimumVersion() throws Exception {
        // A bare Activity is enough here: it supplies the context the check needs and reads
        // control_version_url from the app's resources.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = activity.getString(R.string.control_version_url);
        // Each row is installed version, server minimum, expected answer. The cases require
        // components to compare as numbers, not text: 1.9 against 1.10 needs an update although
        // "1.9" sorts after "1.10" as a string. A missing trailing component behaves as zero, so
        // 1.2 equals 1.2.0 but 1.0 is below 1.0.1.
        String[][] cases = {{"1.0", "1.0", "false"}, {"1.9", "1.10", "true"}, {"1.10", "1.9", "false"},
                {"1.0", "1.0.1", "true"}, {"2", "1.9.9", "false"}, {"1.2", "1.2.0", "false"}};
        for (String[] c : cases) {
            // The server answers the version document with the version_control entry set here, so
            // each case sees only its own minVersion.
            backend.Backend.setData("version_control", "{\"minVersion\": \"" + c[1] + "\"}");
            assertEquals(c[0] + " against " + c[1], "update " + c[2], check(activity, url, c[0]));
        }
        assertEquals("no decision", check(activity, url, ""));
        // A document without minVersion must also give no decision, not an error.
        backend.Backend.setData("version_control", "{\"alert\": {}}");
        assertEquals("no decision", check(activity, url, "1.0"));
        // The renamed path matches none of the server's routes, so it answers 404, and that
        // failure has to reach onError.
        assertEquals("error", check(activity, url.replace("version_control", "missing"), "1.0"));
    }

    @Test
    public void ratingPromptOnlyPastBothThresholdsWhileTheStandInAsksForIt() throws Exception {
        // The stand-in asks for 5 launches and 7 days; each start below is one more launch.
        rate().putInt("PREF_TOTAL_LAUNCH_COUNT", 4).putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", daysAgo(6)).commit();
        // Stored 4 launches plus this start make 5, meeting the launch threshold, but 6 days are
        // short of 7, so the main screen opens without a prompt.
        startSplash(app, false);
        assertEquals(MainActivity.class.getName(), app.waitForStart().getComponent().getClassName());

        // Now the days pass (30 of 7) but 3 plus this start is 4, one short of 5: one threshold
        // alone is not enough.
        rate().putInt("PREF_TOTAL_LAUNCH_COUNT", 3).putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", daysAgo(30)).commit();
        startSplash(app, false);

        // After a prompt both count again from it.
        rate().putInt("PREF_TOTAL_LAUNCH_COUNT", 50).putLong("PREF_TIME_OF_LAST_PROMPT", daysAgo(30))
                .putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 3).commit();
        // The total of 50 no longer counts: 3 launches since the prompt plus this one make 4,
        // below 5, though 30 days have passed since it.
        startSplash(app, false);
        // The reverse case: 10 plus one launches since the prompt pass 5, but 6 days since it stay
        // below 7.
        rate().putLong("PREF_TIME_OF_LAST_PROMPT", daysAgo(6)).putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 10).commit();
        startSplash(app, false);

        // No launch threshold: no prompt.
        backend.Backend.setData("rate_config", "{\"tmin\": 0, \"num_apert\": 0, \"messages\": []}");
        // Clearing the last-prompt time leaves the zero launch threshold as what has to keep the
        // prompt away.
        rate().putLong("PREF_TIME_OF_LAST_PROMPT", 0).commit();
        startSplash(app, false);
    }

    @Test
    public void theRatingFetchHandsOverOnceWhenTheSplashHasClosedOrTheDocumentIsNoJson() throws Exception {
        // The user leaves the splash before the rating document arrives: the main screen opens once.
        SplashActivity splash = StartJobsTest.openSplash();
        // The splash is finished before the rating answer arrives; the rating fetch must still
        // hand over to the main screen, and exactly once.
        splash.finish();
        app.waitForStart();
        // Running the app idle a while after the first start and then finding no further started
        // activity shows the main screen was not started a second time.
        app.idle(3000);
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A rating document that is not JSON (an error page) counts as none.
        backend.Backend.setData("rate_config", "\"<html>Service unavailable</html>\"");
        // setData stores a JSON string, so the server answers that quoted HTML text, which is
        // valid JSON but no object. The start must treat it as no rating document and still open
        // the main screen.
        startSplash(app, false);
        assertEquals(MainActivity.class.getName(), app.waitForStart().getComponent().getClassName());
    }

    @Test
    public void firstStartLanguageFallsBackToCatalanAndTheKeptOneStays() throws Exception {
        // French gets no language of its own: the first start stores ca in app_lang, and the
        // splash's resource configuration must use it too.
        Locale.setDefault(Locale.FRENCH);
        SplashActivity splash = startSplash(app, false);
        assertEquals("ca", prefs().getString("app_lang", null));
        assertEquals("ca", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The preferences still hold ca, so this is not a first start, and a Spanish device leaves
        // the kept language in place.
        Locale.setDefault(new Locale("es", "ES"));
        splash = startSplash(app, false);
        assertEquals("ca", prefs().getString("app_lang", null));
        assertEquals("ca", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Clearing the preferences makes the next start a first start again, and an English device
        // then gets en.
        prefs().edit().clear().commit();
        Locale.setDefault(Locale.UK);
        startSplash(app, false);
        assertEquals("en", prefs().getString("app_lang", null));
    }

    /**
     * Editor for the rating counters' preferences file. Callers chain puts and commit, which
     * stores the values before the splash starts, so the start reads them.
     */
    private static SharedPreferences.Editor rate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE).edit();
    }

    /** What the version check tells its listener. */
    private String check(Activity activity, String url, String version) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. It stays null until one of the three callbacks runs, and the last callback to
        // run wins.
        String[] told = new String[1];
        VersionControl.check(activity, url, version, new VersionControlListener() {
            @Override
            public void onNoDecision() {
                told[0] = "no decision";
            }

            @Override
            public void onError(Exception e) {
                told[0] = "error";
            }

            @Override
            public void onResult(boolean updateRequired) {
                told[0] = "update " + updateRequired;
            }
        });
        // The check answers asynchronously, so this waits until a callback has set told, giving up
        // after 10000.
        app.waitUntil(() -> told[0] != null, 10000);
        return told[0];
    }
}
