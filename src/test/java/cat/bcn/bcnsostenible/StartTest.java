/*
 * Launches the app as a user would, passes the welcome screen and checks the home screen's
 * content, then opens each drawer entry and checks which screen appears. The expected counts and
 * names come from what the local server serves out of its data file, and each test stops that
 * server when done.
 */
package cat.bcn.bcnsostenible;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cat.bcn.bcnsostenible.fragments.CategoryFragment;
import cat.bcn.bcnsostenible.fragments.ConfigFragment;
import cat.bcn.bcnsostenible.fragments.HelpFragment;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.PicsFragment;
import cat.bcn.bcnsostenible.fragments.RealHelpFragment;
import cat.bcn.bcnsostenible.fragments.WelcomeHelpFragment;

import app.config.types.MenuEntry;
import app.ui.handlers.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The app started as a user starts it, and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    @Test
    public void startReachesHomeWithFeaturedPointsAndCarouselsFromTheBackend() throws Exception {
        AppDriver app = AppDriver.launch();
        assertTrue(app.screen() instanceof WelcomeHelpFragment);
        app.tap(app.main.getString(cat.bcn.mapabs.R.string.welcome_enter));

        HomeFragment home = (HomeFragment) app.screen();
        // These figures follow stubs/backend/data.json: editing its points, promoted flags or
        // routes changes them.
        assertEquals(2, home.featuredPois.getResults().length);
        assertEquals(5, ((ViewPager) home.vpgInterestingPoints).getAdapter().getCount());
        assertEquals(2, ((ViewPager) home.vpgItineraris).getAdapter().getCount());
        assertTrue(app.texts().contains("Boqueria Market"));
        assertTrue(app.texts().contains("Old Town consumption route"));
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap(app.main.getString(cat.bcn.mapabs.R.string.welcome_enter));
        // Looked up by each entry's id rather than by its position in values(), so every id must
        // be a valid index here. Three entries share ListFragment.
        Class<?>[] screens = {HomeFragment.class, ListFragment.class, ListFragment.class, PicsFragment.class,
                CategoryFragment.class, ListFragment.class, ProfileFragment.class, HelpFragment.class,
                RealHelpFragment.class, ConfigFragment.class};
        for (MenuEntry entry : MenuEntry.values()) {
            app.menu(app.main.getString(entry.titleRes));
            Fragment screen = app.screen();
            // The entry's name in the message tells which drawer item opened the wrong screen.
            assertEquals(entry.name(), screens[entry.id], screen.getClass());
        }
    }
}
