/*
 * Drives the app as a user would under Robolectric and checks each job by its effects: stored
 * preferences, database row counts, dialogs and toasts shown, activities started, and pages loaded
 * in web views. Most tests start through AppDriver.launch(). The splash tests start the backend
 * themselves and open SplashActivity with openSplash or startSplash. The default
 * SharedPreferences, the ConfigLoader statics and the ColorStore singleton carry state between the
 * app and the assertions, and the backend is stopped after every test. The helpers at the end walk
 * view trees depth-first to collect texts, tap inside dialogs and find the web view on top.
 */
package cat.bcn.bcnsostenible;

import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.activities.SplashActivity;
import cat.bcn.bcnsostenible.connection.authenticator.AuthenticatorService;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.Pages;
import cat.bcn.bcnsostenible.fragments.CategoryFragment;
import cat.bcn.bcnsostenible.fragments.ConfigFragment;
import cat.bcn.bcnsostenible.fragments.FullProfileFragment;
import cat.bcn.bcnsostenible.fragments.HelpItemsFragment;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.PicsFragment;
import cat.bcn.bcnsostenible.fragments.RealHelpFragment;
import cat.bcn.bcnsostenible.fragments.WelcomeHelpFragment;
import cat.bcn.bcnsostenible.services.BcnSostenibleFirebaseMessagingService;
import cat.bcn.mapabs.R;

import app.common.ColorStore;
import app.config.ConfigLoader;
import app.ui.handlers.ProfileFragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the start, the drawer, the account, the settings, the help and the push messages, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Prefix that each expected page URL is built on: a page name such as "ajuda" or "perfil" is
     * appended to it.
     */
    static final String WEB = "http://localhost:8765/en/web/pagina/";

    /**
     * JUnit runs this after each test, failed or not, so a backend started by AppDriver.launch or
     * by the test itself does not outlive the test.
     */
    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    /**
     * The "es" qualifier gives the device a Spanish locale; with no stored language, the first
     * start saves "es" under app_lang and the content from the backend comes in Spanish.
     */
    @Test
    @Config(qualifiers = "es")
    public void firstStartTakesTheDeviceLanguage() throws Exception {
        AppDriver app = AppDriver.launch();
        assertEquals("es", prefs().getString("app_lang", null));
        app.tap("Enter");
        assertTrue(app.texts().contains("Mercado de la Boqueria"));
        assertTrue(app.texts().contains("Ruta del consumo en Ciutat Vella"));
    }

    @Test
    public void startAppliesAndSavesTheConfigAndFillsAnEmptyDatabase() throws Exception {
        AppDriver app = AppDriver.launch();
        // The config fetched at start lands in the ConfigLoader static fields, and the raw JSON is
        // kept under app_config.
        assertEquals("http://localhost:8765/api/", ConfigLoader.wsUri);
        assertEquals(WEB + "ajuda", ConfigLoader.helpUrl);
        assertTrue(prefs().getString("app_config", "").contains("\"WS_URI\""));
        Application application = app.main.getApplication();
        // Each of the three tables holds seven rows after the start's download, and the later
        // refill is checked against the same count.
        assertEquals(7, Category.getCategoryDao(application).countOf());
        assertEquals(7, District.getDistrictDao(application).countOf());
        assertEquals(7, Pages.getPagesDao(application).countOf());

        // A list opened on an empty database downloads the data again.
        Category.getCategoryDao(application).delete(Category.getCategoryDao(application).queryForAll());
        app.tap("Enter");
        app.menu(app.main.getString(R.string.menu_entry_interesting_points));
        // The refill has not finished when the menu call returns, so the count is polled for up to
        // 10000 ms before the screen and the count are checked.
        app.waitUntil(() -> Category.getCategoryDao(application).countOf() == 7, 10000);
        assertTrue(app.screen() instanceof ListFragment);
        assertEquals(7, Category.getCategoryDao(application).countOf());
    }

    @Test
    public void updateRequiredShowsTheAlertAndTheAppStays() throws Exception {
        // The splash is opened directly here rather than through AppDriver.launch, so the backend
        // must be running first.
        backend.Backend.start(8765);
        // minVersion 2.0 is above the v1.3.2 the help screen shows, so the start must treat an
        // update as required and show the alert built from these fields.
        backend.Backend.setData("version_control", "{\"minVersion\": \"2.0\", \"alert\": {\"title\": \"New version\","
                + " \"severity\": \"warning\", \"message\": \"Please update the app.\", \"actionLabel\": \"Update\","
                + " \"actionUrl\": \"https://example.org/app\", \"dismissLabel\": \"Not now\"}}");
        openSplash();
        AppDriver app = new AppDriver();
        app.waitUntil(() -> shownTexts().contains("New version"), 10000);
        // The idle and the wait let the splash's download finish while the alert stays up, so the
        // check below covers the settled state.
        app.idle(3000);
        waitForDataStored(app);
        // The expected order follows the depth-first walk in texts(): title, message, then the
        // dismiss and action buttons, whose labels count because buttons are TextViews.
        assertEquals(List.of("New version", "Please update the app.", "Not now", "Update"), shownTexts());
        // No activity has been started, so the splash stays in front behind the alert instead of
        // handing over to MainActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tapInDialog("Update");
        // The Update button starts an intent whose data is the alert's actionUrl.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.org/app", store.getDataString());
    }

    @Test
    @Config(qualifiers = "es")
    public void ratingPromptAfterTheSetLaunchesAndDaysInTheAppLanguage() throws Exception {
        // The stand-in asks for 5 launches and 7 days: this is the 5th launch, 8 days after the first.
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
        // These keys live in the "rate_me_maybe" file, not in the default preferences that prefs()
        // returns.
        rate.edit().putInt("PREF_TOTAL_LAUNCH_COUNT", 4).putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", daysAgo(8)).commit();
        backend.Backend.start(8765);
        AppDriver app = new AppDriver();

        // Passing true makes startSplash assert that the rating fragment was added instead of an
        // activity being started.
        startSplash(app, true);
        assertEquals(List.of("Valora la aplicación", "¿Te gusta la aplicación? ¡Valórala!", "Más tarde", "Nunca", "Valorarla"),
                shownTexts());
        tapInDialog("Más tarde");
        // Choosing later closes the prompt, and the splash then hands over to MainActivity.
        assertEquals(MainActivity.class.getName(), app.waitForStart().getComponent().getClassName());

        // Once the launches and days since that prompt are past the thresholds again, it comes back.
        rate.edit().putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 4).putLong("PREF_TIME_OF_LAST_PROMPT", daysAgo(8)).commit();
        startSplash(app, true);
        tapInDialog("Valorarla");
        // Rating starts two activities in turn, the store page first and then MainActivity, and
        // each waitForStart call consumes the next one.
        assertEquals("market://details?id=cat.bcn.mapabs", app.waitForStart().getDataString());
        assertEquals(MainActivity.class.getName(), app.waitForStart().getComponent().getClassName());

        rate.edit().putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 4).putLong("PREF_TIME_OF_LAST_PROMPT", daysAgo(8)).commit();
        startSplash(app, true);
        tapInDialog("Nunca");
        assertEquals(MainActivity.class.getName(), app.waitForStart().getComponent().getClassName());
        // The counters are pushed past the thresholds again, yet startSplash(app, false) expects
        // no prompt: after "Nunca" the prompt does not come back.
        rate.edit().putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 4).putLong("PREF_TIME_OF_LAST_PROMPT", daysAgo(8)).commit();
        startSplash(app, false);
        assertEquals(MainActivity.class.getName(), app.waitForStart().getComponent().getClassName());
    }

    @Test
    public void welcomeGuideWhileShowWelcomeHoldsAndBackFromHomeAndFromASearch() throws Exception {
        AppDriver app = AppDriver.launch();
        assertTrue(app.screen() instanceof WelcomeHelpFragment);
        // Hiding the guide before entering is what stores show_welcome as false.
        app.tap(app.main.getString(R.string.welcome_hide));
        app.tap(app.main.getString(R.string.welcome_enter));
        assertFalse(prefs().getBoolean("show_welcome", true));

        // Back from a search closes it first.
        shadowOf(app.main).clickMenuItem(R.id.action_search);
        // The idle lets the search view become visible before its state is read.
        app.idle(500);
        assertEquals(View.VISIBLE, app.main.searchView.getVisibility());
        app.back();
        assertEquals(View.GONE, app.main.searchView.getVisibility());
        assertTrue(app.screen() instanceof HomeFragment);
        // No toast shows, so that back press closed only the search and did not count toward
        // leaving.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Back from home asks a second press within two seconds.
        app.back();
        assertEquals(app.main.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(app.main.isFinishing());
        app.idle(1000);
        app.back();
        assertFalse(app.main.isFinishing());
        app.main.onBackPressed();
        assertTrue(app.main.isFinishing());

        // The next start goes straight home.
        app.main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        app.idle(2000);
        assertTrue(app.screen() instanceof HomeFragment);
    }

    @Test
    public void profileLogsInShowsTheAccountAndLogsOut() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu(app.main.getString(R.string.menu_entry_profile));
        assertTrue(app.screen() instanceof ProfileFragment);

        // type sets the field's text directly, with no key events, before the login button is
        // tapped.
        type(app, R.id.et_login_user, "anna");
        type(app, R.id.et_login_password, "wrong");
        app.tap(app.main.getString(R.string.login_button));
        // A wrong password keeps the login form and shows the login error text.
        assertTrue(app.texts().contains(app.main.getString(R.string.login_error)));

        type(app, R.id.et_login_password, "sostenible");
        app.tap(app.main.getString(R.string.login_button));
        assertTrue(app.texts().contains("Anna Puig"));
        // A successful login stores the account id under user_id, and the account screen shows the
        // user's name.
        assertEquals("u1", prefs().getString("user_id", null));

        app.tap(app.main.getString(R.string.account_full_profile));
        assertTrue(app.screen() instanceof FullProfileFragment);
        assertEquals(WEB + "perfil", pageShown(app));
        app.back();
        app.tap(app.main.getString(R.string.account_logout));
        // Logging out removes user_id and brings back the login form.
        assertNull(prefs().getString("user_id", null));
        assertTrue(app.texts().contains(app.main.getString(R.string.login_title)));

        app.tap(app.main.getString(R.string.login_restore));
        assertEquals(WEB + "contrasenya", pageShown(app));
        // Every shown dialog is dismissed so the next tap reaches the login screen rather than the
        // page opened for password restore.
        closeDialogs(app);
        app.tap(app.main.getString(R.string.login_register));
        assertEquals(WEB + "registre", pageShown(app));
    }

    @Test
    public void myPhotosShowOnlyTheUsersPhotosAndOpenTheirDetail() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu(app.main.getString(R.string.menu_entry_profile));
        type(app, R.id.et_login_user, "pere");
        type(app, R.id.et_login_password, "verd2024");
        app.tap(app.main.getString(R.string.login_button));

        app.tap(app.main.getString(R.string.account_photos));
        PicsFragment pics = (PicsFragment) app.screen();
        // The grid fills only after the photos are fetched, so the test waits up to 10000 ms for a
        // non-empty adapter.
        app.waitUntil(() -> pics.gridPics.getAdapter() != null && pics.gridPics.getAdapter().getCount() > 0, 10000);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < pics.pictures.size(); i++) ids.add(pics.pictures.get(i).get_id());
        // Only this user's photo ids appear, in the order the fragment holds them.
        assertEquals(List.of("f3", "f1"), ids);

        // The click targets grid position 1, the second photo, which is "f1" by the list above;
        // its detail must then show that place's title.
        pics.gridPics.performItemClick(pics.gridPics.getChildAt(1), 1, 1);
        app.idle(2000);
        BrowseTest.assertDetail(app, "Parada de fruita");
    }

    @Test
    public void accountAuthenticatorServiceBinds() throws Exception {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage("cat.bcn.mapabs");
        // The manifest must declare a service in the app's package that answers the authenticator
        // action.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
        IBinder binder = Robolectric.setupService(AuthenticatorService.class).onBind(intent);
        // The bound binder reports the account authenticator interface descriptor, so the service
        // returns an authenticator rather than null.
        assertEquals("android.accounts.IAccountAuthenticator", binder.getInterfaceDescriptor());
    }

    @Test
    public void categoriesShowTheirTree() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu(app.main.getString(R.string.menu_entry_categories));
        assertTrue(app.screen() instanceof CategoryFragment);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Responsible consumption", "Energy", "Mobility")));
        // Child categories stay hidden until their parent is tapped: "Solar" appears only after
        // tapping "Energy".
        assertFalse(texts.contains("Solar"));
        app.tap("Energy");
        assertTrue(app.texts().contains("Solar"));
    }

    @Test
    public void languageChangeRestartsOnTheSettingsInTheNewLanguageAndTheDataReloads() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu(app.main.getString(R.string.menu_entry_config));
        // Choosing another language finishes MainActivity so that it can restart in that language.
        app.tap("Español");
        assertTrue(app.main.isFinishing());
        // The new activity is built from the intent the old one started, which brings it back on
        // the settings screen.
        app.main = Robolectric.buildActivity(MainActivity.class, app.waitForStart()).setup().visible().get();
        app.idle(2000);
        assertTrue(app.screen() instanceof ConfigFragment);
        assertEquals("es", prefs().getString("app_lang", null));
        assertTrue(app.texts().containsAll(List.of("Configuración", "Idioma", "Volver a descargar los datos")));

        Application application = app.main.getApplication();
        Category.getCategoryDao(application).delete(Category.getCategoryDao(application).queryForAll());
        app.tap("Volver a descargar los datos");
        // The reload first asks for confirmation, and "Sí" accepts it before the categories are
        // downloaded again.
        app.tap("Sí");
        app.waitUntil(() -> Category.getCategoryDao(application).countOf() == 7, 10000);
        assertEquals(7, Category.getCategoryDao(application).countOf());
    }

    @Test
    public void guidePagesWithTheirIndicatorAndHelpWithVersionAndLegalLink() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu(app.main.getString(R.string.menu_entry_fast_guide));
        // The guide pager sits in a child fragment of the screen, taken as the first fragment of
        // the screen's child manager.
        HelpItemsFragment guide = (HelpItemsFragment) app.screen().getChildFragmentManager().getFragments().get(0);
        assertEquals(6, guide.vwPagerHelp.getAdapter().getCount());
        assertTrue(app.texts().contains(app.main.getString(R.string.guide_main)));
        assertTrue(guide.pageIndicator.isShown() && guide.pageIndicator.getHeight() > 0);
        // Passing false jumps to page 2 without scrolling, so a short idle is enough before its
        // text is read.
        guide.vwPagerHelp.setCurrentItem(2, false);
        app.idle(500);
        assertTrue(app.texts().contains(app.main.getString(R.string.guide_2)));
        assertFalse(app.texts().contains(app.main.getString(R.string.guide_main)));

        app.menu(app.main.getString(R.string.menu_entry_help));
        assertTrue(app.screen() instanceof RealHelpFragment);
        assertTrue(app.texts().contains("BCN Sustainable Map v1.3.2 2020102809"));
        // The help web view loads the help URL taken from the fetched config.
        assertEquals(WEB + "ajuda", shadowOf(((RealHelpFragment) app.screen()).helpWv).getLastLoadedUrl());
        app.tap(app.main.getString(R.string.help_legal));
        assertEquals(WEB + "legal", pageShown(app));
    }

    @Test
    public void pushMessageIsADialogInFrontElseANotificationThatOpensTheApp() throws Exception {
        Bundle data = new Bundle();
        data.putString("title", "Green fair");
        data.putString("body", "Saturday in the square");
        // With the app reset, no activity is in front, so the service posts a notification (id
        // 1000) instead of a dialog.
        AppDriver.resetApp();
        BcnSostenibleFirebaseMessagingService service = Robolectric.setupService(BcnSostenibleFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(1000);
        assertEquals("Green fair", shadowOf(notification).getContentTitle());
        assertEquals("Saturday in the square", shadowOf(notification).getContentText());
        // Sending the notification's pending intent starts MainActivity.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        AppDriver app = AppDriver.launch();
        service.onMessageReceived(new RemoteMessage(data));
        app.idle(500);
        // With the app in front, the same message shows as a dialog with an OK button.
        assertTrue(app.texts().containsAll(List.of("Green fair", "Saturday in the square", "OK")));
        // The count stays at one, so no second notification was posted while the app was in front.
        assertEquals(1, shadowOf(manager).size());

        // A data message with a body and no title, nor a notification part, still shows
        Bundle bodyOnly = new Bundle();
        bodyOnly.putString("body", "The fair moves to Sunday");
        service.onMessageReceived(new RemoteMessage(bodyOnly));
        app.idle(500);
        assertTrue(app.texts().contains("The fair moves to Sunday"));
    }

    // ---- helpers

    static SharedPreferences prefs() {
        // Same default preferences file the app uses for app_lang, app_config, show_welcome and
        // user_id.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static long daysAgo(int days) {
        // The long literals keep the product in long arithmetic: 8 days gives 8 × 24 × 3600 × 1000
        // = 691,200,000 ms before now, and from 25 days on the product would no longer fit in an
        // int.
        return System.currentTimeMillis() - days * 24L * 3600L * 1000L;
    }

    /**
     * The view with this id in MainActivity must be an EditText, or the cast throws.
     */
    static void type(AppDriver app, int id, String text) {
        ((EditText) app.main.findViewById(id)).setText(text);
    }

    /** Opens the launcher screen as a new start of the app does (the backend runs already). */
    static SplashActivity openSplash() throws Exception {
        // The check routes System.err into AppDriver.AppLog only once, so repeated splash starts
        // do not wrap it again.
        if (!(System.err instanceof AppDriver.AppLog)) System.setErr(new AppDriver.AppLog());
        AppDriver.resetApp();
        // The loop drains the queue of activities already started, so later getNextStartedActivity
        // and peekNextStartedActivity calls see only those started by this splash.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // activities started before this start are not its own
        }
        // setup() takes the splash through create, start and resume, which begins its start work.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Starts the launcher screen as a new start of the app does, until it shows the rating prompt or hands over. */
    static SplashActivity startSplash(AppDriver app, boolean prompt) throws Exception {
        SplashActivity splash = openSplash();
        // The wait ends at the first of two outcomes, the rating fragment tagged "rmmFragment"
        // being added or an activity being started, with a limit of 15000 ms.
        app.waitUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("rmmFragment") != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        waitForDataStored(app);
        // The outcome must match the caller's expectation: prompt true needs the fragment, false
        // needs it absent.
        assertEquals(prompt, splash.getSupportFragmentManager().findFragmentByTag("rmmFragment") != null);
        return splash;
    }

    /** Waits for the splash's data download to be stored (it ends by setting the category colours), so none runs on. */
    static void waitForDataStored(AppDriver app) {
        // Seven colours match the seven categories counted after a start.
        app.waitUntil(() -> ColorStore.getInstance().colors.size() == 7, 10000);
    }

    /** The texts of the dialogs showing, in screen order. */
    static List<String> shownTexts() {
        List<String> out = new ArrayList<>();
        // Only dialogs still showing are read, in the order that getShownDialogs returns them.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    static void texts(View v, List<String> out) {
        // An invisible view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are dropped; any TextView subclass, buttons included, adds its label.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static void tapInDialog(String text) {
        // The first showing dialog that holds a view with this text is the one tapped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? AppDriver.find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                AppDriver.click(v);
                // Idling the main looper lets the tap's handler run, such as dismissing or
                // starting an activity, before the caller checks the result.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // The error lists the texts on screen so a failing tap shows what was offered instead.
        throw new AssertionError("no dialog shows \"" + text + "\": " + shownTexts());
    }

    static void closeDialogs(AppDriver app) {
        // Every dialog Robolectric recorded is dismissed, including ones no longer showing, and
        // the idle lets the dismissals settle.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        app.idle(500);
    }

    /** The page loaded by the web view on top: a dialog's, else the screen's. */
    static String pageShown(AppDriver app) {
        List<View> windows = app.windows();
        // Windows are searched from the last back to the first, so a dialog's web view is found
        // before the screen's.
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView web = webView(windows.get(i));
            if (web != null) return shadowOf(web).getLastLoadedUrl();
        }
        // Null means no visible web view is in any window.
        return null;
    }

    static WebView webView(View v) {
        // The search is depth-first and returns the first visible WebView it meets; an invisible
        // branch is never searched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
