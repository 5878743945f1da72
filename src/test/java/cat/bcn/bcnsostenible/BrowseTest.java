package cat.bcn.bcnsostenible;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.config.ConfigLoader;
import app.config.types.MenuEntry;
import app.ui.base.FilterState;
import app.ui.handlers.MapFragment;
import app.ui.handlers.WebDialogFragment;

import cat.bcn.bcnsostenible.activities.FullscreenImageActivity;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.ListFragment;
import cat.bcn.bcnsostenible.fragments.ListFragments.ListPointsFragment;
import cat.bcn.bcnsostenible.fragments.PicsFragment;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.bcnsostenible.views.RelatView;
import cat.bcn.mapabs.R;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The browsing jobs (issue 13), each run from the start as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    @Test
    public void homeShowsFeaturedMarkersAndCarouselsThatOpenTheirItems() throws Exception {
        AppDriver app = AppDriver.launch();
        // A promoted point at 0, 0 counts among the three featured but gets no marker.
        addPoint("z1", "Null Island", 0, 0).addProperty("promoted", true);
        app.tap("Enter");

        HomeFragment home = (HomeFragment) app.screen();
        assertEquals(3, home.featuredPois.getResults().length);
        List<String> markers = new ArrayList<>();
        for (Marker m : home.map.getMarkers()) markers.add(m.getTitle());
        assertEquals(2, markers.size());
        assertTrue(markers.contains("Mercat de la Boqueria") && markers.contains("Coberta solar de Gràcia"));

        // Each marker took its icon
        for (Marker m : home.map.getMarkers()) assertNotNull(m.getIcon());

        open(app, card(home.vpgInterestingPoints, "Boqueria Market"));
        assertDetail(app, "Boqueria Market");
        app.back();
        open(app, card(((HomeFragment) app.screen()).vpgItineraris, "Old Town consumption route"));
        assertDetail(app, "Old Town consumption route");
        app.back();
        home = (HomeFragment) app.screen();
        // The icons come from the cache now
        for (Marker m : home.map.getMarkers()) assertNotNull(m.getIcon());
        for (Marker m : home.map.getMarkers()) {
            // An info window click opens that point's detail.
            if (m.getTitle().equals("Coberta solar de Gràcia")) home.map.performInfoWindowClick(m);
        }
        app.idle(2000);
        assertDetail(app, "Gràcia solar roof");
    }

    @Test
    public void homeCentresOnTheUserAndStoresThePositionForTheLists() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");

        HomeFragment home = (HomeFragment) app.screen();
        // The camera is on the simulated position at zoom 14.
        assertEquals(AppDriver.LAT, home.map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(AppDriver.LNG, home.map.getCameraPosition().target.longitude, 1e-4);
        assertEquals(14f, home.map.getCameraPosition().zoom, 0f);
        // The position is stored for the lists, which are checked to read it back below.
        assertEquals(AppDriver.LAT, home.getPreferences().getFloat("location_lat", 0f).get(), 1e-4);

        app.menu("Points of interest");
        ListPointsFragment page = pointsPage(app);
        assertEquals(AppDriver.LAT, page.adapter.userLatitude, 1e-4);
        assertEquals(AppDriver.LNG, page.adapter.userLongitude, 1e-4);
        // Carrer de la Palla is some 550 m from Plaça de Catalunya
        assertEquals("Gothic Quarter repair workshop", title(page, 0));
        assertEquals("500 m", page.adapter.getSections()[0]);
    }

    @Test
    public void toolbarSearchOpensTheMatchingPointsAndCancelClosesTheBar() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");

        app.tap("Search");
        assertEquals(View.VISIBLE, app.main.searchView.getVisibility());
        type(app, "solar");
        ListFragment list = (ListFragment) app.screen();
        assertEquals("solar", list.strSearch);
        ListPointsFragment page = pointsPage(app);
        assertEquals(2, page.adapter.getCount());
        assertTrue(app.texts().contains("Gràcia solar roof"));
        assertTrue(app.texts().contains("Poblenou solar charging point"));
        assertEquals(View.GONE, app.main.searchView.getVisibility());

        app.back();
        app.tap("Search");
        // The text is set directly and sent with the bar's button instead of the keyboard. The bar
        // closes and clears, and no search runs.
        app.main.searchView.setText("bici");
        app.main.searchView.viewHolder.imgbtnSearch.performClick();
        app.idle(1000);
        assertEquals(View.GONE, app.main.searchView.getVisibility());
        assertEquals("", app.main.searchView.getText());
        // Still on Home, with the search action back in the toolbar.
        assertTrue(((HomeFragment) app.screen()).menu.findItem(R.id.action_search).isVisible());

        // Back on Home after a list, a new search opens the list of that search
        app.tap("Search");
        type(app, "market");
        assertEquals("market", ((ListFragment) app.screen()).strSearch);
        assertEquals(List.of("Boqueria Market"), titles(pointsPage(app)));
    }

    @Test
    public void pointsListBySortedDistanceWithCountsPagesAndMap() throws Exception {
        AppDriver app = AppDriver.launch();
        // 27 more points, 2 to 60 km north of the user: the list then has four pages
        for (int i = 1; i <= 27; i++) addPoint("x" + i, "Extra point " + i, AppDriver.LAT + 0.02 * i, AppDriver.LNG);
        app.tap("Enter");
        app.menu("Points of interest");

        ListPointsFragment page = pointsPage(app);
        // Six points plus 27 gives 33 rows. At ten per page they arrive as 10, 20, 30 and then 33.
        assertEquals(10, page.adapter.getCount());
        // Each scroll to the end brings the next page, until the last
        while (page.adapter.getCount() < 33) {
            int rows = page.adapter.getCount();
            // Selecting the last row scrolls the list to its end, which asks for the next page.
            page.listView.setSelection(rows - 1);
            app.idle(200);
            app.waitUntil(() -> page.adapter.getCount() > rows, 10000);
            // This assertion ends the loop if no page came within 10 s.
            assertTrue(page.adapter.getCount() > rows);
        }
        assertEquals(33, page.adapter.getCount());
        int last = -1;
        for (int i = 0; i < page.adapter.getCount(); i++) {
            int d = page.adapter.items.get(i).getDistanceInMeters(AppDriver.LAT, AppDriver.LNG);
            // Rows are compared in steps of 100 m, so only the order of the steps is asserted, not
            // the order within one step.
            assertTrue(Math.round(d / 100f) >= last);
            last = Math.round(d / 100f);
        }
        assertArrayEquals(new Object[]{"500 m", "1 km", "2 km", "3 km", "4 km", "10 km", "+ 10 km"}, page.adapter.getSections());

        // likes 4, photos 1 + its image, 1 story, 1 route
        assertEquals(List.of("Boqueria Market", "La Rambla, 91", "el Raval, Ciutat Vella", "x 4", "x 2", "x 1", "x 1"),
                rowTexts(app, "Boqueria Market"));

        app.tap("Map");
        ListFragment list = (ListFragment) app.screen();
        assertEquals(33, list.pagerAdapter.mapFragment.googleMap.getMarkers().size());
    }

    @Test
    public void filterNarrowsTheListAndTheMapAndClearRestoresThem() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu("Points of interest");

        app.tap("Filter");
        app.tap("District");
        check(app, "Gràcia");
        app.tap("Neighbourhood");
        check(app, "la Vila de Gràcia");
        // Unticked again, the only neighbourhood chosen goes
        check(app, "la Vila de Gràcia");
        assertTrue(FilterState.getInstance().districts.isEmpty());
        // Ticked once more, so the search runs with the neighbourhood chosen.
        check(app, "la Vila de Gràcia");
        filterSearch(app);
        assertEquals(List.of("Gràcia solar roof", "Gràcia bicycle parking"), titles(pointsPage(app)));
        // The list reloaded by the filter still reports each change of page once
        int mapShown = mapScreenHits();
        app.tap("Map");
        assertEquals(2, ((ListFragment) app.screen()).pagerAdapter.mapFragment.googleMap.getMarkers().size());
        // Exactly one hit is expected for one visit to the map page.
        assertEquals(mapShown + 1, mapScreenHits());
        app.tap("List");

        app.tap("Filter");
        // Clear drops the district filter before a category is chosen.
        app.tap("Clear");
        app.tap("Categories");
        app.tap("Mobility");
        check(app, "Bicycle");
        filterSearch(app);
        assertEquals(List.of("Gràcia bicycle parking", "Poblenou bike workshop"), titles(pointsPage(app)));

        app.tap("Filter");
        app.tap("Clear");
        filterSearch(app);
        // With no filter, all six points come back and minPoints again holds all six.
        assertEquals(6, pointsPage(app).adapter.getCount());
        assertEquals(6, FilterState.getInstance().minPoints.size());
    }

    /** The map page's screen hits the analytics tracker has sent. */
    static int mapScreenHits() {
        int n = 0;
        for (Map<String, String> hit : cat.bcn.bcnsostenible.core.Application.tracker.hits) {
            // "&cd" holds the screen name in each hit.
            if ("pointsofinterest_map".equals(hit.get("&cd"))) n++;
        }
        return n;
    }

    @Test
    public void routesListAndTheirMap() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu("Routes");

        ListPointsFragment page = pointsPage(app);
        assertEquals(List.of("Old Town consumption route", "Cycling route to Poblenou"), titles(page));
        List<String> texts = app.texts();
        // Each route row shows its count right after its title.
        assertEquals("x 2", texts.get(texts.indexOf("Old Town consumption route") + 1));
        assertEquals("x 3", texts.get(texts.indexOf("Cycling route to Poblenou") + 1));

        app.tap("Map");
        List<com.androidmapsextensions.Marker> markers = ((ListFragment) app.screen()).pagerAdapter.mapFragment.googleMap.getMarkers();
        assertEquals(2, markers.size());
        app.tap("List");
        app.tap("Cycling route to Poblenou");
        assertDetail(app, "Cycling route to Poblenou");
        app.back();
        // Back from the detail, the list shows once (its pages' old views are gone)
        assertEquals(1, count(app.texts(), "Cycling route to Poblenou"));
    }

    @Test
    public void favouritesAskNothingLoggedOutAndListTheUsersLikesLoggedIn() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu("Favourites");
        // While logged out, the screen shows only its title and no favourites request is sent.
        assertEquals(List.of("Favourites"), app.texts());
        assertFalse(backend.Backend.requests.contains("/api/favorits"));

        app.menu("Home");
        open(app, card(((HomeFragment) app.screen()).vpgInterestingPoints, "Boqueria Market"));
        ((DetailItemFragment) app.screen()).favIv.performClick();
        app.idle(1000);
        logIn(app);
        assertTrue(likers("punts/p1").containsKey("u1"));

        app.menu("Favourites");
        assertTrue(backend.Backend.requests.contains("/api/favorits"));
        assertEquals(List.of("Boqueria Market"), titles(pointsPage(app)));
    }

    @Test
    public void detailOfAPointARouteAndAPhoto() throws Exception {
        AppDriver app = AppDriver.launch();
        // One paragraph plus eight repeats: long enough to show "see more", and nine paragraphs
        // once opened.
        String description = "<p>Fresh local produce market.</p>" + "<p>Stalls of fruit, vegetables, fish and meat from nearby farms.</p>".repeat(8);
        item("points", "p1").getAsJsonObject("content").getAsJsonObject("en").addProperty("description", description);
        app.tap("Enter");
        app.menu("Points of interest");
        app.tap("Boqueria Market");

        DetailItemFragment point = (DetailItemFragment) app.screen();
        assertEquals("La Rambla, 91, Ciutat Vella, el Raval", point.subtitle.getText().toString());
        assertEquals("x4", point.likesCount.getText().toString());
        assertEquals(1, point.categoriesLl.getChildCount());
        assertEquals(1, point.googleMap.getMarkers().size());
        // the add tile, the point's image, its one photo
        assertEquals(3, point.photosLl.getChildCount());
        assertEquals(1, point.vpgRelatedItems.getAdapter().getCount());

        assertEquals(View.VISIBLE, point.seeMoreTv.getVisibility());
        point.seeMoreTv.performClick();
        app.idle(1000);
        String shown = dialogTexts(app).get(0);
        assertTrue(shown, shown.startsWith("Fresh local produce market.") && shown.endsWith("nearby farms."));
        // The paragraphs come out separated by line breaks, nine of them.
        assertEquals(9, shown.split("\n+").length);
        closeDialog(app);
        point.categoriesLl.getChildAt(0).performClick();
        app.idle(1500);
        assertTrue(dialogTexts(app).contains("Markets"));
        closeDialog(app);
        for (int i = 0; i < point.relatsLv2.getChildCount(); i++) {
            if (point.relatsLv2.getChildAt(i) instanceof RelatView) point.relatsLv2.getChildAt(i).performClick();
        }
        app.idle(1000);
        assertTrue(dialogTexts(app).containsAll(List.of("El meu mercat", "Pere Soler", "Hi compro cada dissabte.")));
        closeDialog(app);
        open(app, point.fullMapView);
        assertEquals(1, fullMapMarkers(app));
        app.back();

        point = (DetailItemFragment) app.screen();
        // Child 2 is the photo; child 0 is the add tile and child 1 is the point's image.
        open(app, point.photosLl.getChildAt(2));
        assertDetail(app, "Parada de fruita");
        assertTrue(app.texts().containsAll(List.of("Pere Soler", "Fruita de temporada.", "Boqueria Market", "La Rambla, 91")));
        app.back();

        open(app, card(((DetailItemFragment) app.screen()).vpgRelatedItems, "Old Town consumption route"));
        DetailItemFragment route = assertDetail(app, "Old Town consumption route");
        assertEquals(2, route.vpgRelatedItems.getAdapter().getCount());
        open(app, route.fullMapView);
        assertEquals(2, fullMapMarkers(app));

        // A route with no points, shown again when the activity is recreated, centres on the city
        JsonObject empty = item("routes", "r1").deepCopy();
        empty.addProperty("_id", "r9");
        empty.add("punts_ids", new com.google.gson.JsonArray());
        data().getAsJsonArray("routes").add(empty);
        Bundle args = new Bundle();
        args.putString("itemId", "r9");
        args.putInt("menuEntry", MenuEntry.ROUTES.id);
        app.main.showFragment(DetailItemFragment.class, args, true);
        app.idle(2000);
        // recreate builds a new activity, so main has to be taken again.
        app.controller.recreate();
        app.main = app.controller.get();
        app.idle(2000);
        // A route with no points centres on the configured default latitude.
        assertEquals(ConfigLoader.defaultLatitude.doubleValue(), ((DetailItemFragment) app.screen()).googleMap.getCameraPosition().target.latitude, 1e-5);
    }

    @Test
    public void likeAndUnlikeFromTheListAndTheDetail() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu("Points of interest");

        CompoundButton like = likeBox(app, "Boqueria Market");
        like.performClick();
        app.idle(1000);
        // While logged out, the box stays unticked, the login dialog opens and no like is
        // recorded.
        assertFalse(like.isChecked());
        assertTrue(dialogTexts(app).contains(app.main.getString(R.string.home_login_button)));
        assertTrue(likers("punts/p1").isEmpty());

        logIn(app);
        like = likeBox(app, "Boqueria Market");
        like.performClick();
        app.idle(1500);
        assertTrue(like.isChecked());
        assertTrue(likers("punts/p1").containsKey("u1"));

        app.tap("Boqueria Market");
        DetailItemFragment detail = assertDetail(app, "Boqueria Market");
        // The count is the four existing likes plus the user's.
        assertEquals("x5", detail.likesCount.getText().toString());
        detail.favIv.performClick();
        app.idle(1500);
        // A second tap takes the like back, and a third gives it again.
        assertEquals("x4", detail.likesCount.getText().toString());
        assertFalse(likers("punts/p1").containsKey("u1"));
        detail.favIv.performClick();
        app.idle(1500);
        assertEquals("x5", detail.likesCount.getText().toString());
        assertTrue(likers("punts/p1").containsKey("u1"));
    }

    @Test
    public void shareSendsTheTitleTheDefaultTextAndTheItemsUrl() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        open(app, card(((HomeFragment) app.screen()).vpgInterestingPoints, "Boqueria Market"));

        assertShared(app, "Boqueria Market " + app.main.getString(R.string.share_point_default_text), "/web/punt/p1");
        // The photo is child 2 of the strip.
        open(app, ((DetailItemFragment) app.screen()).photosLl.getChildAt(2));
        assertShared(app, "Parada de fruita " + app.main.getString(R.string.share_picture_default_text), "/web/fotografia/f1");
        app.back();
        open(app, card(((DetailItemFragment) app.screen()).vpgRelatedItems, "Old Town consumption route"));
        assertShared(app, "Old Town consumption route " + app.main.getString(R.string.share_route_default_text), "/web/itinerari/r1");
    }

    @Test
    public void reportOpensTheComplaintPageOfTheItemsKindAndId() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        open(app, card(((HomeFragment) app.screen()).vpgInterestingPoints, "Boqueria Market"));

        assertReported(app, "model=punts&id=p1");
        closeDialog(app);
        open(app, ((DetailItemFragment) app.screen()).photosLl.getChildAt(2));
        assertReported(app, "model=fotografies&id=f1");
    }

    @Test
    public void galleryPagesOpensAPhotoAndShowsItsImageFullScreen() throws Exception {
        AppDriver app = AppDriver.launch();
        // Eleven newer photos: the gallery then has two pages
        for (int i = 1; i <= 11; i++) {
            // The copies are of f1, so they keep its image. Created later, they come first in the
            // gallery.
            JsonObject f = item("pictures", "f1").deepCopy();
            f.addProperty("_id", "g" + i);
            f.addProperty("created", 1800000000 + i);
            f.getAsJsonObject("content").addProperty("title", "New photo " + i);
            data().getAsJsonArray("pictures").add(f);
        }
        app.tap("Enter");
        app.menu("Photos");

        // The first page's ten fill less than the screen: its end is in view and the next page comes
        PicsFragment pics = (PicsFragment) app.screen();
        // 3 + 11 = 14 rows once both pages are in.
        app.waitUntil(() -> pics.gridPics.getAdapter().getCount() == 14, 5000);
        assertEquals(14, pics.gridPics.getAdapter().getCount());

        // Row 0 is the newest copy, "New photo 11".
        pics.gridPics.performItemClick(pics.gridPics.getChildAt(0), 0, 0);
        app.idle(2000);
        DetailItemFragment photo = assertDetail(app, "New photo 11");
        photo.itemImage.performClick();
        Intent full = shadowOf(app.main).getNextStartedActivity();
        assertEquals(FullscreenImageActivity.class.getName(), full.getComponent().getClassName());
        // Robolectric only records the start, so the activity is built here from its intent.
        FullscreenImageActivity activity = Robolectric.buildActivity(FullscreenImageActivity.class, full).setup().get();
        app.waitUntil(() -> activity.imageView.getDrawable() != null, 10000);
        // The copies carry f1's image.
        assertEquals("img-f1", activity.imageName);
        assertNotNull(activity.imageView.getDrawable());
    }

    @Test
    public void anItemGoneFromTheServerToastsAndNoConnectionEndsTheActivity() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        app.menu("Points of interest");

        // Removed after the list has loaded, so the row is still shown but the server answers not
        // found.
        data().getAsJsonArray("points").remove(item("points", "p2"));
        app.tap("Gothic Quarter repair workshop");
        assertEquals(app.main.getString(R.string.err_notfound), ShadowToast.getTextOfLatestToast());
        app.back();

        ConnectivityManager cm = app.main.getSystemService(ConnectivityManager.class);
        // With no active network, the app shows its connection dialog, and OK ends the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.menu("Photos");
        assertTrue(app.texts().containsAll(List.of(app.main.getString(R.string.connection), app.main.getString(R.string.connection_error))));
        app.tap("OK");
        assertTrue(app.main.isFinishing());
    }

    // ---- helpers

    /** The stand-in's data (its items can be added or removed as on a live server). */
    static JsonObject data() throws Exception {
        java.lang.reflect.Field f = backend.Backend.class.getDeclaredField("data");
        f.setAccessible(true);
        // This is the live object, so changes made to it show up in the backend's next answers.
        return (JsonObject) f.get(null);
    }

    static JsonObject item(String list, String id) throws Exception {
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + id);
    }

    /** A copy of point p2 (no likes, not promoted) under another id, title and place. */
    static JsonObject addPoint(String id, String title, double lat, double lng) throws Exception {
        JsonObject p = item("points", "p2").deepCopy();
        p.addProperty("_id", id);
        for (String lang : new String[]{"ca", "es", "en"}) p.getAsJsonObject("content").getAsJsonObject(lang).addProperty("title", title);
        JsonObject coords = p.getAsJsonObject("location").getAsJsonObject("coords");
        coords.addProperty("lat", lat);
        coords.addProperty("lng", lng);
        data().getAsJsonArray("points").add(p);
        return p;
    }

    /** The users who like the item ("model/id"), as the stand-in recorded. */
    @SuppressWarnings("unchecked")
    static Map<String, Long> likers(String item) throws Exception {
        java.lang.reflect.Field f = backend.Backend.class.getDeclaredField("likes");
        f.setAccessible(true);
        Map<String, Map<String, Long>> likes = (Map<String, Map<String, Long>>) f.get(null);
        synchronized (backend.Backend.class) {
            // Copied while holding the Backend class lock, so the caller gets a snapshot. An item
            // with no likes yields an empty map.
            return likes.containsKey(item) ? new java.util.HashMap<>(likes.get(item)) : new java.util.HashMap<>();
        }
    }

    /** The image of the carousel card showing title (what a tap on the card hits). */
    static View card(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only the pages the pager has built are searched. The image is returned because it is
            // what a tap hits.
            if (title.equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString())) return page.findViewById(R.id.img_preview);
        }
        throw new AssertionError("no card " + title);
    }

    /** Taps v and waits until the screen it opens has its content. */
    static void open(AppDriver app, View v) {
        Fragment before = app.screen();
        v.performClick();
        // Waits for a new screen and, for a detail, for its title to be filled in, up to 10 s;
        // then 500 ms more to settle.
        app.waitUntil(() -> app.screen() != before && shown(app.screen()), 10000);
        app.idle(500);
    }

    static boolean shown(Fragment screen) {
        if (screen == null || screen.getView() == null) return false;
        if (!(screen instanceof DetailItemFragment)) return true;
        TextView title = ((DetailItemFragment) screen).title;
        return title != null && title.getText().length() > 0;
    }

    /** The markers of the full map screen, once its icons are in. */
    static int fullMapMarkers(AppDriver app) {
        MapFragment map = (MapFragment) app.screen();
        // Waits until the map has loaded and every point has its marker.
        app.waitUntil(() -> map.mapLoaded && map.googleMap.getMarkers().size() == map.punts.size(), 10000);
        return map.googleMap.getMarkers().size();
    }

    static DetailItemFragment assertDetail(AppDriver app, String title) {
        Fragment screen = app.screen();
        assertTrue(String.valueOf(screen), screen instanceof DetailItemFragment);
        assertEquals(title, ((DetailItemFragment) screen).title.getText().toString());
        return (DetailItemFragment) screen;
    }

    static ListPointsFragment pointsPage(AppDriver app) {
        return ((ListFragment) app.screen()).pagerAdapter.listFragment;
    }

    static String title(ListPointsFragment page, int row) {
        return page.adapter.items.get(row).getTitle((android.app.Application) RuntimeEnvironment.getApplication(), "en");
    }

    static List<String> titles(ListPointsFragment page) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) out.add(title(page, i));
        return out;
    }

    static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) if (t.equals(text)) n++;
        return n;
    }

    /** Types text into the toolbar's search bar and presses the keyboard's search key. */
    static void type(AppDriver app, String text) {
        EditText field = app.main.searchView.viewHolder.edtxtSearch;
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle(3000);
    }

    static View top(AppDriver app) {
        List<View> windows = app.windows();
        // The last window is the newest dialog, or the activity's own when no dialog is shown.
        return windows.get(windows.size() - 1);
    }

    /** The texts of the dialogs over the screen. */
    static List<String> dialogTexts(AppDriver app) {
        List<String> out = new ArrayList<>();
        List<View> windows = app.windows();
        // Skips the activity's window. Unlike AppDriver.texts, nothing here is clipped to the
        // screen.
        for (View window : windows.subList(1, windows.size())) texts(window, out);
        return out;
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty()) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Presses back on the dialog shown last. */
    static void closeDialog(AppDriver app) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is pressed on the dialog, as the device's back key does.
        dialog.onBackPressed();
        app.idle(1000);
    }

    /** Ticks the check box in the row (of the dialog shown last) that shows text. */
    static void check(AppDriver app, String text) {
        // Only the topmost window is searched.
        View v = AppDriver.find(top(app), text);
        // Climbs from the text to the first parent that holds a check box, which is the row's own.
        for (; v != null; v = (View) v.getParent()) {
            CompoundButton box = v instanceof ViewGroup ? box((ViewGroup) v) : null;
            if (box != null) {
                box.performClick();
                app.idle(1500);
                return;
            }
        }
        throw new AssertionError("no check box beside " + text);
    }

    static CompoundButton box(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c instanceof CompoundButton) return (CompoundButton) c;
            // Lists are not entered, so the box is taken from this row and not from a list nested
            // inside it.
            if (c instanceof ViewGroup && !(c instanceof AdapterView)) {
                CompoundButton b = box((ViewGroup) c);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The filter dialog's search button. */
    static void filterSearch(AppDriver app) {
        top(app).findViewById(R.id.btn_filter_search).performClick();
        app.idle(3000);
    }

    /** The texts of the list row that shows title. */
    static List<String> rowTexts(AppDriver app, String title) {
        List<String> out = new ArrayList<>();
        texts(row(app, title), out);
        return out;
    }

    /** The list row that shows title, scrolled into view. */
    static View row(AppDriver app, String title) {
        ListPointsFragment page = pointsPage(app);
        // Waits up to 20 × 250 ms for the adapter.
        for (int i = 0; i < 20 && page.adapter == null; i++) app.idle(250);
        page.listView.setSelection(titles(page).indexOf(title));
        app.idle(500);
        View row = AppDriver.find(app.main.getWindow().getDecorView(), title);
        assertNotNull("no row " + title + ": " + app.texts(), row);
        while (row.findViewById(R.id.btn_like) == null) row = (View) row.getParent();
        return row;
    }

    /** The like box of the list row that shows title. */
    static CompoundButton likeBox(AppDriver app, String title) {
        return row(app, title).findViewById(R.id.btn_like);
    }

    /** Fills the login dialog with Anna's user and password and logs in. */
    static void logIn(AppDriver app) {
        View dialog = top(app);
        ((EditText) dialog.findViewById(R.id.edtxt_login_user)).setText("anna");
        ((EditText) dialog.findViewById(R.id.edtxt_login_password)).setText("sostenible");
        dialog.findViewById(R.id.btn_login).performClick();
        // The login dialog is expected on top. The wait gives up after 10 s, and the assertion
        // below reports it.
        app.waitUntil(() -> Utils.isLoggedIn(app.main), 10000);
        app.idle(3000);
        assertTrue(Utils.isLoggedIn(app.main));
    }

    /** Taps the detail's share icon: the share sheet gets text and the item's URL. */
    static void assertShared(AppDriver app, String text, String urlEnd) throws Exception {
        ((DetailItemFragment) app.screen()).shareIv.performClick();
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String subject = send.getStringExtra(Intent.EXTRA_SUBJECT), shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(subject, subject.startsWith(text));
        // The shared text is the subject, a space, the server's base URL and the item's path.
        assertTrue(shared, shared.startsWith(subject + " " + backend.Backend.start(8765)) && shared.endsWith(urlEnd));
    }

    /** Taps the detail's report icon: the complaint page of the stand-in opens in a dialog. */
    static void assertReported(AppDriver app, String query) throws Exception {
        ((DetailItemFragment) app.screen()).sendReport.performClick();
        app.idle(1000);
        WebDialogFragment web = null;
        for (Fragment f : app.main.getSupportFragmentManager().getFragments()) {
            // The last WebDialogFragment found is the one checked.
            if (f instanceof WebDialogFragment) web = (WebDialogFragment) f;
        }
        assertNotNull(web);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.Backend.start(8765)) && url.endsWith(query));
        // The page is fetched for real from the backend and read whole through the \A delimiter.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<h1>"));
        }
    }
}

