/*
 * Every test starts from the same stored CONFIG. setUp clears the static DatabaseHelper and DAO
 * caches and stores CONFIG through ConfigLoader.storeConfig, and tearDown closes the helper.
 * CONFIG has two top-level categories plus "solar" under "1", district "d1" with one child "b1",
 * and one page. The tests read the data back through CategoryLoader, DistrictLoader, AppUtils and
 * the entity DAOs.
 */
package app.data.loader;

import android.app.Application;
import android.preference.PreferenceManager;

import app.data.DatabaseHelper;
import app.utils.AppUtils;

import cat.bcn.bcnsostenible.connection.containers.Config;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.Pages;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.database.entity.Relat;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The server's config, parsed by Gson, is stored in SQLite and read back by the loaders.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LoadersTest {

    /**
     * order_id sets the order among siblings: category "2" (order 1) comes before "1" (order 2).
     * Only "energy" has an "es" title.
     */
    static final String CONFIG = "{\"result\":\"ok\",\"update\":1,"
            + "\"categories\":["
            + "{\"_id\":\"1\",\"parent_id\":\"0\",\"order_id\":2,\"content\":{\"code\":\"energy\",\"ca\":{\"title\":\"Energia\"},\"es\":{\"title\":\"Energía\"}}},"
            + "{\"_id\":\"2\",\"parent_id\":\"0\",\"order_id\":1,\"content\":{\"code\":\"water\",\"ca\":{\"title\":\"Aigua\"}}},"
            + "{\"_id\":\"3\",\"parent_id\":\"1\",\"order_id\":1,\"content\":{\"code\":\"solar\",\"ca\":{\"title\":\"Solar\"}}}],"
            + "\"districtes\":["
            + "{\"_id\":\"d1\",\"parent_id\":\"0\",\"order_id\":1,\"content\":{\"title\":\"Gràcia\",\"lat\":41.40,\"lng\":2.15}},"
            + "{\"_id\":\"b1\",\"parent_id\":\"d1\",\"order_id\":1,\"content\":{\"title\":\"Vila de Gràcia\"}}],"
            + "\"pages\":[{\"_id\":\"p1\",\"content\":{\"ca\":{\"title\":\"Qui som\",\"html\":\"<p>x</p>\"}}}]}";

    Application app;

    @Before
    public void setUp() {
        // Each test has its own database: forget the helper and DAOs cached by an earlier test.
        DatabaseHelper.instance = null;
        Category.categoryDao = null;
        District.districtDao = null;
        Pages.pagesDao = null;
        app = RuntimeEnvironment.getApplication();
        // The third argument is null here; only storeConfigReplacesTheStoredData checks what
        // storeConfig returns.
        ConfigLoader.storeConfig(app, new Gson().fromJson(CONFIG, Config.class), null);
    }

    @After
    public void tearDown() {
        // The helper exists because setUp stored CONFIG; closing it releases the database before
        // the next setUp drops the instance.
        DatabaseHelper.instance.close();
    }

    @Test
    public void storeConfigReplacesTheStoredData() {
        // Categories, districts and pages are all present, so the data counts as loaded.
        assertTrue(ConfigLoader.isDataLoaded(app, null));
        assertEquals(3, Category.getCategoryDao(app).countOf());
        assertEquals("Qui som", Pages.getPagesDao(app).queryForAll().get(0).getContent().getCa().getTitle());

        // One category with no content, and empty district and page lists.
        Config next = new Gson().fromJson("{\"categories\":[{\"_id\":\"7\",\"parent_id\":\"0\"}],"
                + "\"districtes\":[],\"pages\":[]}", Config.class);
        // The stored data is replaced, not merged: categories go from 3 to 1 and pages from 1 to
        // 0.
        assertSame(next, ConfigLoader.storeConfig(app, next, next));
        assertEquals(1, Category.getCategoryDao(app).countOf());
        assertEquals(0, Pages.getPagesDao(app).countOf());
        // Categories alone do not count as loaded data.
        assertFalse(ConfigLoader.isDataLoaded(app, null));
    }

    @Test
    public void categoryTreeAndLookup() {
        // The keys are the categories with parent_id "0" in order_id order, "2" then "1". Each
        // value lists that category's children, so "1" maps to "solar".
        LinkedHashMap<Category, List<Category>> tree = CategoryLoader.loadCategoryTree(app, null);
        List<Category> top = new ArrayList<>(tree.keySet());
        assertEquals(2, top.size());
        assertEquals("2", top.get(0).getId());
        assertEquals("1", top.get(1).getId());
        assertTrue(tree.get(top.get(0)).isEmpty());
        assertEquals("solar", tree.get(top.get(1)).get(0).getContent().getCode());

        assertEquals("Solar", CategoryLoader.findCategory(app, "3").getContent().getCa().getTitle());
        // An unknown id gives null, not an exception.
        assertNull(CategoryLoader.findCategory(app, "9"));
    }

    @Test
    public void contentTitleFollowsTheAppLanguage() {
        Category.Content energy = CategoryLoader.findCategory(app, "1").getContent();
        assertEquals("Energia", AppUtils.getContentTitle(energy, app));
        // The test expects getContentTitle to read "app_lang" on each call, so switching to "es"
        // picks the "es" title.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_lang", "es").commit();
        assertEquals("Energía", AppUtils.getContentTitle(energy, app));
    }

    @Test
    public void aPointWithoutPhotosIsStoredWithItsStories() {
        // setUp does not clear these two DAO caches, so this test clears them itself.
        Punt.puntDao = null;
        Relat.relatDao = null;
        // The point has no photos field and one story that has only a title.
        Punt punt = new Gson().fromJson("{\"_id\":\"p1\",\"relats\":[{\"content\":{\"title\":\"El meu mercat\"}}]}", Punt.class);
        Punt.getPuntDao(app).createOrUpdate(punt);
        assertEquals(1, Punt.getPuntDao(app).countOf());
        // createOrUpdate on the point also stored its one story.
        assertEquals(1, Relat.getRelatDao(app).countOf());
    }

    @Test
    public void districtsByLevel() {
        // Only districts with parent_id "0"; "b1" is left out.
        List<District> top = DistrictLoader.loadTopDistricts(app, null);
        assertEquals(1, top.size());
        assertEquals("Gràcia", top.get(0).getContent().getTitle());
        // Doubles are compared with a tolerance of 1e-9.
        assertEquals(41.40, top.get(0).getContent().getLat(), 1e-9);

        List<District> children = DistrictLoader.loadDistrictsByParent(app, "d1", null);
        assertEquals(1, children.size());
        assertEquals("b1", children.get(0).getId());
        // A district with no children gives an empty list, not null.
        assertTrue(DistrictLoader.loadDistrictsByParent(app, "b1", null).isEmpty());
    }
}
