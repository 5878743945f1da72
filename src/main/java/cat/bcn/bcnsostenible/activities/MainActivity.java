/*
 * Hosts the app's single content container. It wires the toolbar, navigation drawer and search
 * view, swaps content fragments into R.id.container through a FragmentSwitcher, and reports menu,
 * screen and language events to both Firebase Analytics and the application's analytics tracker.
 * Startup runs in two stages: onCreate loads the app config, image loader and locale and binds the
 * views, then onPostCreate builds the drawer toggle, sets loaded and, unless state was restored,
 * opens home or, after a language change, settings. Drawer selections, fragment Uri messages and
 * back presses all end in navigateTo, a FragmentSwitcher call or the default back handling. Static
 * fields share the live instance, resume state and version-check flags, while instance state keeps
 * the navigation flags across recreation.
 */
package cat.bcn.bcnsostenible.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.core.Application;
import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;
import cat.bcn.bcnsostenible.fragments.CategoryFragment;
import cat.bcn.bcnsostenible.fragments.ConfigFragment;
import cat.bcn.bcnsostenible.fragments.HelpFragment;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.NavigationDrawerFragment;
import cat.bcn.bcnsostenible.fragments.PicsFragment;
import cat.bcn.bcnsostenible.fragments.RealHelpFragment;
import cat.bcn.bcnsostenible.fragments.WelcomeHelpFragment;
import cat.bcn.bcnsostenible.views.SearchView;
import cat.bcn.mapabs.R;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import app.ui.base.BaseActivity;
import app.ui.base.IntentHolder;
import app.callbacks.ListRefreshCallback;
import app.callbacks.OnFragmentInteractionListener;
import app.common.ColorStore;
import app.settings.PointDraft;
import app.settings.ConfigDownloadListener;
import app.net.ErrorToastInterceptor;
import app.net.StatusEvent;
import app.navigation.FragmentSwitcher;
import app.config.ConfigLoader;
import app.config.types.MenuEntry;
import app.ui.handlers.ProfileFragment;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.teldanor.versioncontrol.VersionControl;
import com.teldanor.versioncontrol.VersionControlListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, OnFragmentInteractionListener, ConfigDownloadListener {

    /**
     * Set in onCreate from getFilesDir only while still null, so the first activity's value is
     * kept for the life of the process.
     */
    public static File filesDir;
    /**
     * Set true just before a version check starts and cleared by its listener, except when an
     * update is required; onResume starts no new check while it is true.
     */
    public static boolean checkingVersion;
    /**
     * Read by the onResume guard and reset to false at the end of every onResume.
     */
    public static boolean versionChecked;
    /**
     * Assigned in onCreate; the static track methods dereference it, so they can only run after an
     * onCreate.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to the activity being
     * destroyed, so a newer activity's reference survives an older one's destruction.
     */
    public static MainActivity instance;
    /**
     * True after onCreate and onResume, false after onPause; onDestroy sets it false only when no
     * instance remains.
     */
    public static boolean resumed;
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.img_logo)
    public ImageView imgLogo;
    /**
     * Looked up in onPostCreate; onCreateOptionsMenu reads it.
     */
    public NavigationDrawerFragment navigationDrawer;
    /**
     * Built in onPostCreate, so methods that can run earlier check it for null.
     */
    public androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    @BindView(R.id.main_toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.src_search)
    public SearchView searchView;
    /**
     * Replaced on each navigation; back handling and the help message read the latest one.
     */
    public FragmentSwitcher fragmentSwitcher;
    public MenuEntry currentEntry;
    /**
     * True until the end of the first onResume, which keeps the version check off the first
     * resume.
     */
    public boolean firstResume = true;
    /**
     * Keeps the welcome help screen to one showing; saved across recreation and forced true after
     * a language change.
     */
    public boolean welcomeShown = false;
    /**
     * False until onPostCreate finishes the drawer setup; navigateTo and drawer selections are
     * ignored before then.
     */
    public boolean loaded = false;
    /**
     * Set when saved state exists, so onPostCreate does not navigate again over the restored
     * fragment hierarchy.
     */
    public boolean restored = false;
    public Class<?> currentFragmentClass = null;
    /**
     * Set true when navigateTo builds a HomeFragment; saved and restored with instance state.
     */
    public boolean homeLoaded = false;
    /**
     * Checked by hideSearch, which shows the logo again after the search view hides only when this
     * is true.
     */
    public boolean logoShown = false;
    /**
     * Holds the config download subscription; unsubscribed in onDestroy.
     */
    public rx.subscriptions.CompositeSubscription lifecycleHelper = new rx.subscriptions.CompositeSubscription();
    /**
     * Shown for a config download and dismissed when the download ends or the activity pauses.
     */
    public ProgressDialog progressDialog = null;
    /**
     * True for two seconds after a first back press on home; a second press in that window exits.
     */
    public boolean exitPending = false;

    /**
     * Read from the launching intent; it makes onPostCreate open settings instead of home and skip
     * the welcome screen.
     */
    public boolean changedLang = false;


    /**
     * Logs the action to Firebase as "actionEvent" with name, category and resource id, and to the
     * tracker as an event with category and action; the resource id goes only to Firebase. Needs
     * analytics set by onCreate.
     */
    public static void trackActionEvent(String actionName, String category, String resourceIden) {
        Bundle bundle = new Bundle();
        bundle.putString("actionName", actionName);
        bundle.putString("category", category);
        // send an empty id when none is given
        if (resourceIden != null) {
            bundle.putString("resourceID", resourceIden);
        } else {
            bundle.putString("resourceID", "");
        }
        MainActivity.analytics.logEvent("actionEvent", bundle);
        Application.tracker.send(new EventBuilder().set("&ec", category).set("&ea", actionName).build());
    }

    /**
     * Logs a language choice with the fixed category "language" on both Firebase and the tracker,
     * using the language code as the tracker action.
     */
    public static void trackLanguageEvent(String lang) {
        Bundle bundle = new Bundle();
        bundle.putString("language", lang);
        bundle.putString("category", "language");

        MainActivity.analytics.logEvent("langEvent", bundle);
        Application.tracker.send(new EventBuilder().set("&ec", "language").set("&ea", lang).build());
    }

    /**
     * Logs a screen view; the screen name is set on the tracker before the hit is sent and stays
     * set there for later hits.
     */
    public static void trackScreenEvent(String screenName, String category, String resourceIden) {
        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenName);
        bundle.putString("category", category);
        // send an empty id when none is given
        if (resourceIden != null) {
            bundle.putString("resourceID", resourceIden);
        } else {
            bundle.putString("resourceID", "");
        }

        MainActivity.analytics.logEvent("screenEvent", bundle);
        Application.tracker.set("&cd", screenName);
        Application.tracker.send(new ScreenViewBuilder().build());
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Does nothing when no view has focus; otherwise clears the focus and hides the soft keyboard
     * using that view's window token.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes and locks the drawer and hides the drawer indicator; with showBack the toolbar shows
     * a back arrow that runs onBackPressed, otherwise the toolbar icon and click handler are left
     * as they were. The null checks allow calling before onPostCreate.
     */
    public void lockDrawer(boolean showBack) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }

        if (mToolbar != null && showBack) {
            mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        if (drawerToggle != null) {
            // Syncs after the indicator change so the toolbar icon matches the drawer state.
            drawerToggle.syncState();
        }
    }

    /**
     * Reverses lockDrawer: the toolbar click handler is replaced again, because lockDrawer may
     * have pointed it at onBackPressed, and now toggles the drawer. Unlike lockDrawer it
     * dereferences the bound views without checks, so it needs ButterKnife.bind to have run.
     */
    public void unlockDrawer() {
        mToolbar.setNavigationOnClickListener(view -> {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
            } else {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.syncState();
        }
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }


    /**
     * Plays the hide animation on the search view; all follow-up work waits for onAnimationEnd,
     * and nothing happens on cancel or repeat.
     */
    public void hideSearch(final ListRefreshCallback callback) {
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.hide_search_anim);
        anim.setTarget(searchView);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs before the search view is set to GONE and before the logo
                // comes back.
                if (callback != null) {
                    callback.onFinished();
                }
                if (logoShown) {
                    imgLogo.setVisibility(View.VISIBLE);
                }
                searchView.setVisibility(View.GONE);
                hideKeyboard();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Hides the search view at once and makes the search action visible again in each attached
     * HomeFragment whose options menu exists and contains that item; onBackPressed passes it to
     * hideSearch.
     */
    public void showSearchMenuItem() {
        searchView.setVisibility(View.GONE);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof HomeFragment) {
                if (((HomeFragment) f).menu != null) {
                    if (((HomeFragment) f).menu.findItem(R.id.action_search) != null) {
                        ((HomeFragment) f).menu.findItem(R.id.action_search).setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Positive button of the discard-new-point dialog; calling the superclass back handling skips
     * this class's override, so the dialog is not shown again.
     */
    public void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Public method to switch fragments anywhere in the app
     *
     * @param fragmentClass  new fragment class
     * @param arguments      bundle with arguments to launch
     * @param addToBackstack true to add the transaction to backstack; false otherwise
     */
    public void showFragment(Class<?> fragmentClass, Bundle arguments, boolean addToBackstack) {
        // Replaces the shared switcher so later back handling sees this fragment; unlike
        // navigateTo it neither clears the back stack nor updates currentFragmentClass.
        fragmentSwitcher = new FragmentSwitcher(this, fragmentClass, R.id.container, getSupportFragmentManager());
        fragmentSwitcher.args = arguments;
        fragmentSwitcher.show(addToBackstack);
    }

    /**
     * Picks the fragment for a menu entry, logs the choice and swaps it in. The keyboard is hidden
     * even before the loaded check. The first call with hide false shows the welcome help instead
     * of the entry while the show_welcome preference, true by default, holds. For example, first
     * start calls navigateTo(START, false) and gets WelcomeHelpFragment; when the help screen
     * later sends its "enter" message, navigateTo(START, true) skips the welcome and opens home.
     */
    public void navigateTo(MenuEntry entry, boolean hide) {
        hideKeyboard();
        if (!loaded) {
            return;
        }
        Class<?> fragmentClass = null;
        Bundle args = null;
        // Passing null runs the hide animation with no callback.
        hideSearch(null);

        if (!welcomeShown && !hide && getPreferences().getBoolean("show_welcome", Boolean.TRUE).get()) {
            fragmentClass = WelcomeHelpFragment.class;
            welcomeShown = true;
            //Welcome Help Fragment
        } else {
            // A null or unlisted entry leaves fragmentClass null, so only the drawer closes.
            if (entry != null) {
                switch (entry) {
                    case START:
                        trackEvent("Inici", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_home", "menu", null);
                        fragmentClass = HomeFragment.class;
                        homeLoaded = false;
                        break;
                    case INTERESTING_POINTS:
                        trackEvent("Punts Inter\u00e9s", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_pointsofinterest", "menu", null);
                        fragmentClass = ListFragment.class;
                        // ListFragment serves interesting points, routes and favourites; the
                        // category argument selects which list it shows.
                        args = new Bundle();
                        args.putSerializable("category", MenuEntry.INTERESTING_POINTS);
                        break;
                    case ROUTES:
                        trackEvent("Itineraris", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_routes", "menu", null);
                        args = new Bundle();
                        args.putSerializable("category", MenuEntry.ROUTES);
                        fragmentClass = ListFragment.class;
                        break;
                    case GALLERY:
                        trackEvent("Fotografies", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_gallery", "menu", null);
                        fragmentClass = PicsFragment.class;
                        break;
                    case CATEGORIES:
                        trackEvent("Categories", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_icons", "menu", null);
                        fragmentClass = CategoryFragment.class;
                        break;
                    case FAVS:
                        trackEvent("Preferits", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_favourites", "menu", null);
                        args = new Bundle();
                        args.putSerializable("category", MenuEntry.FAVS);
                        fragmentClass = ListFragment.class;
                        break;
                    case PROFILE:
                        trackEvent("Perfil", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_profile", "menu", null);
                        fragmentClass = ProfileFragment.class;
                        break;
                    case FAST_GUIDE:
                        trackEvent("Guia R\u00e0pida", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_help", "menu", null);
                        fragmentClass = HelpFragment.class;
                        break;
                    case HELP:
                        trackEvent("Ajuda", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_tour", "menu", null);
                        fragmentClass = RealHelpFragment.class;
                        break;
                    case CONFIG:
                        trackEvent("Configuraci\u00f3", "Men\u00fa", "button_press");
                        trackActionEvent("menu_goto_settings", "menu", null);
                        fragmentClass = ConfigFragment.class;
                        break;
                    default:
                        break;
                }
            }
        }

        // With no fragment chosen, nothing is swapped.
        if (fragmentClass != null) {
            // home already loaded: only clear back to it
            if (fragmentClass == HomeFragment.class && fragmentSwitcher != null && homeLoaded) {
                fragmentSwitcher.clearBackStack();
            } else {
                if (fragmentClass == HomeFragment.class) {
                    homeLoaded = true;
                }
                currentFragmentClass = fragmentClass;
                // A new switcher with a cleared back stack makes each menu destination start a
                // fresh stack.
                fragmentSwitcher = new FragmentSwitcher(this, fragmentClass, R.id.container, getSupportFragmentManager());
                fragmentSwitcher.clearBackStack();
                if (args != null) {
                    fragmentSwitcher.args = args;
                }
                // The welcome and home screens are shown without a back stack entry; every other
                // destination is added to the back stack.
                if (fragmentClass == WelcomeHelpFragment.class || entry == MenuEntry.START) {
                    fragmentSwitcher.show(false);
                } else {
                    fragmentSwitcher.show(true);
                }
            }
        }
        // The drawer closes on every call past the loaded check, even when no fragment changes.
        closeDrawer();
    }

    @Override
    public void onConfigDownloaded(boolean failed) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int entry) {
        hideKeyboard();
        if (!loaded) {
            return;
        }
        currentEntry = MenuEntry.fromId(entry);
        navigateTo(currentEntry, false);
    }

    @Override
    public void onFragmentInteraction(final Uri uri) {
        switch (uri.getFragment()) {
            case "config_download":
                // The dialog shown here is dismissed by onConfigDownloaded, which this activity
                // receives as the download listener; the subscription is tied to lifecycleHelper.
                progressDialog = Utils.showProgress(this);
                Utils.downloadConfig(this, lifecycleHelper, this, true);
                break;
            case "help":
                // Needs a switcher to exist. A Uri whose fragment is "help" and whose
                // scheme-specific part is "enter" opens home with the welcome screen skipped;
                // other parts only reset the switcher.
                fragmentSwitcher.reset();
                String id = uri.getSchemeSpecificPart();
                if (id.equals("enter")) {
                    navigateTo(MenuEntry.START, true);
                }
                break;
            case "home":
                // Opens the interesting points list filtered by the strSearch query on a cleared
                // back stack, and logs the search text as the resource id.
                String searchStr = uri.getQueryParameter("strSearch");
                hideKeyboard();
                fragmentSwitcher = new FragmentSwitcher(this, ListFragment.class, R.id.container, getSupportFragmentManager());
                fragmentSwitcher.clearBackStack();
                Bundle args = new Bundle();
                args.putSerializable("category", MenuEntry.INTERESTING_POINTS);
                args.putString("strSearch", searchStr);
                fragmentSwitcher.args = args;
                trackActionEvent("toolbar_do_search", "toolbar", searchStr);
                fragmentSwitcher.show(true);
                closeDrawer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only request codes 200 and 300 are rebroadcast on EventBus as an IntentHolder for
        // subscribers; other results are dropped.
        switch (requestCode) {
            case 200:
                EventBus.getDefault().post(new IntentHolder(requestCode, resultCode, data));
                break;
            case 300:
                EventBus.getDefault().post(new IntentHolder(requestCode, resultCode, data));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (searchView.getVisibility() == View.VISIBLE) {
            hideSearch(this::showSearchMenuItem);
        } else {
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
            if (top instanceof HomeFragment) {
                if (exitPending) {
                    super.onBackPressed();
                } else {
                    exitPending = true;
                    String btnExit = getResources().getString(R.string.exit_text);
                    Toast.makeText(this, btnExit, Toast.LENGTH_SHORT).show();
                    // The handler clears the flag after 2000 ms; for example, presses half a
                    // second apart exit, while presses three seconds apart only show the toast
                    // twice.
                    new Handler().postDelayed(() -> exitPending = false, 2 * 1000);
                }
            } else if (top instanceof AddInterestingPointFragment && !PointDraft.getInstance().saved) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ko);
                builder.setMessage(R.string.add_point_cancel_msg);
                builder.setPositiveButton(R.string.yes, this::onExitConfirmed);
                builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            } else {
                if (fragmentSwitcher != null) {
                    // FragmentSwitcher.currentClass is static, so it reflects the last fragment
                    // any switcher showed.
                    Class<?> current = FragmentSwitcher.currentClass;
                    if (current == HomeFragment.class) {
                        fragmentSwitcher.reset();
                    }
                }
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, and bind must come before
        // searchView.setHint; analytics must be set before the launch screen event.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        resumed = true;
        firstResume = true;
        changedLang = getIntent().getBooleanExtra("changedLang", false);
        analytics = FirebaseAnalytics.getInstance(this);

        // The config is loaded in the language the application reports.
        ConfigLoader.loadAppConfig(this, Utils.getLanguage(getBcnApplication()));

        // imageloader for images download and cache
        ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(this).build();

        // Universal Image Loader is initialised with defaults, and its debug and normal logs are
        // turned off.
        ImageLoader.getInstance().init(imageConfig);
        L.writeDebugLogs(false);
        L.writeLogs(false);

        if (filesDir == null) {
            filesDir = getFilesDir();
        }
        if (savedInstanceState != null) {
            //Do not show the welcome screen if rotation occurred.
            welcomeShown = savedInstanceState.getBoolean("welcome_shown");
            //Do not reload existing hierarchy
            restored = true;
        }
        if (changedLang) {
            //Do not show the help screen if language changed.
            welcomeShown = true;
        }
        Utils.setLocale(this, null);
        ButterKnife.bind(this);
        // Depends on analytics being assigned above.
        trackScreenEvent("launch", "launch", null);
        String text = getString(R.string.search);
        searchView.setHint(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only show items in the action bar relevant to this screen
        // if the drawer is not showing. Otherwise, let the drawer
        // decide what to show in the action bar.
        if (!navigationDrawer.isDrawerOpen()) {
            // Per the navigation drawer design guidelines, updates the action bar to show the global
            // app 'context', rather than just what's in the current screen.
            getMenuInflater().inflate(R.menu.main, menu);
            // Relies on the support action bar from onPostCreate; it is not null-checked here.
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setNavigationMode(androidx.appcompat.app.ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayShowTitleEnabled(true);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        lifecycleHelper.unsubscribe();
        if (instance == this) instance = null;
        if (instance == null) resumed = false;
        super.onDestroy();
    }

    /**
     * EventBus subscriber for StatusEvent; the error toast is moved to the UI thread because the
     * event may be posted from another thread, and the code is copied to a final local for the
     * lambda.
     */
    public void onEvent(StatusEvent event) {
        final int code = event.code;
        runOnUiThread(() -> {
            ErrorToastInterceptor.showHttpError(code, MainActivity.this);
        });
    }

    @Override
    public void onPause() {
        resumed = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        navigationDrawer = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* Drawer instance */
                mToolbar,         /* nav drawer icon to replace 'Up' caret */
                R.string.empty,  // empty content description for accessibility "open drawer"
                R.string.empty  // empty content description for accessibility "close drawer"
        );

        // Set the toolbar as action bar through the delegate
        getDelegate().setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");

        // Set up the drawer.
        navigationDrawer.setUp(
                R.id.navigation_drawer,
                mDrawerLayout);
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        setTitle("");
        loaded = true;

        if (!restored) {
            // After a language change, settings opens with the welcome skipped and the flag is
            // cleared; 100 ms later the drawer is closed and its indicator re-enabled and synced.
            if (changedLang) {
                currentEntry = MenuEntry.CONFIG;
                changedLang = false;
                // showing main config fragment
                navigateTo(currentEntry, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeDrawer();
                        if(drawerToggle != null) {
                            drawerToggle.setDrawerIndicatorEnabled(true);
                            drawerToggle.syncState();
                        }
                    }
                }, 100);
            } else {
                currentEntry = MenuEntry.START;
                navigateTo(currentEntry, false);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restored = true;
        ColorStore.getInstance().colors = (HashMap) savedInstanceState.getSerializable("singletonColor");
        loaded = savedInstanceState.getBoolean("loaded");
        currentFragmentClass = (Class) savedInstanceState.getSerializable("Class");
        logoShown = savedInstanceState.getBoolean("isLogoShown");
        homeLoaded = savedInstanceState.getBoolean("HomeLoaded");
        welcomeShown = savedInstanceState.getBoolean("welcome_shown");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (!firstResume && !checkingVersion && !versionChecked) {
            String ver = Utils.getVersionName(getApplication());
            checkingVersion = true;
            VersionControl.check(this, getString(R.string.control_version_url), ver, new VersionControlListener() {
                @Override
                public void onNoDecision() {
                    checkingVersion = false;
                }

                @Override
                public void onError(Exception e) {
                    checkingVersion = false;
                }

                @Override
                public void onResult(boolean requiresUpdate) {
                    if (!requiresUpdate) {
                        checkingVersion = false;
                    }

                }
            });
        }
        // From here on every resume may start a version check.
        firstResume = false;
        versionChecked = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("loaded", loaded);
        outState.putSerializable("Class", currentFragmentClass);
        outState.putBoolean("isLogoShown", logoShown);
        outState.putBoolean("welcome_shown", welcomeShown);
        outState.putBoolean("HomeLoaded", homeLoaded);
        outState.putSerializable("singletonColor", ColorStore.getInstance().colors);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override public androidx.appcompat.app.ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }

}
