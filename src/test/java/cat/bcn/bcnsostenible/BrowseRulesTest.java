package cat.bcn.bcnsostenible;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.types.MenuEntry;
import app.net.SostenibilitatApiClient;
import cat.bcn.bcnsostenible.Interfaces.SostenibilitatApi;

import cat.bcn.bcnsostenible.adapters.ListPointsByDIstanceAdapter;
import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.database.entity.UserInfo;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.PicsFragment;
import cat.bcn.bcnsostenible.fragments.ListFragments.ListPointsFragment;
import cat.bcn.mapabs.R;

import app.callbacks.SustainablePoint;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.*;

/** The rules and error paths the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    /** Metres along the meridian, in degrees of latitude (simplelatlng's mean earth radius). */
    static double north(double metres) {
        // Metres divided by the radius give radians. For example, 1000 m is about 0.008993
        // degrees.
        return Math.toDegrees(metres / 6371009.0);
    }

    @Test
    public void distanceHeadersRoundToHundredsUnderAKilometreAndToKilometresAbove() {
        Application app = RuntimeEnvironment.getApplication();
        // 1540 m and 1460 m share a 100 m step but not their kilometre
        int[] metres = {10560, 40, 540, 560, 990, 1440, 1540, 1460, 1560, 5440, 5560, 10440};
        ArrayList<SustainablePoint> points = new ArrayList<>();
        for (int m : metres) {
            // Each point lies due north of the user by m metres.
            points.add(new Gson().fromJson("{\"_id\": \"d" + m + "\", \"location\": {\"coords\": {\"lat\": "
                    + (AppDriver.LAT + north(m)) + ", \"lng\": " + AppDriver.LNG + "}}}", Punt.class));
        }
        ListPointsByDIstanceAdapter adapter = new ListPointsByDIstanceAdapter(points, app, app, AppDriver.LAT, AppDriver.LNG,
                "en", MenuEntry.INTERESTING_POINTS, null);

        List<String> ids = new ArrayList<>(), headers = new ArrayList<>();
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.items.get(i).getId());
            headers.add(((TextView) adapter.getHeaderView(i, null, parent)).getText().toString());
        }
        // The points are added unsorted (10560 first), and the adapter orders them by distance.
        assertEquals(List.of("d40", "d540", "d560", "d990", "d1440", "d1460", "d1540", "d1560", "d5440", "d5560", "d10440", "d10560"), ids);
        // 560 m rounds to 6 hundreds and goes to "1 km". 5560 m rounds to 6 km and falls under "10
        // km". 10560 m rounds to 11 km and goes past it.
        assertEquals(List.of("500 m", "500 m", "1 km", "1 km", "1 km", "1 km", "2 km", "2 km", "5 km", "10 km", "10 km", "+ 10 km"), headers);
        // 990 m and 1440 m share the "1 km" header and therefore its id.
        assertEquals(adapter.getHeaderId(3), adapter.getHeaderId(4));
        // The six sections are 500 m, 1 km, 2 km, 5 km, 10 km and + 10 km.
        assertEquals(6, adapter.getSections().length);
        // Section 3 is "5 km", and its first row, d5440, is at position 8.
        assertEquals(8, adapter.getPositionForSection(3));
    }

    @Test
    public void homeCarouselsBuildPagesAgainAfterTheirAdaptersAreReleased() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        HomeFragment home = (HomeFragment) app.screen();
        // Releasing drops the built pages, and instantiating again must still build one.
        home.poisAdapter.release();
        home.itineraryAdapter.release();
        assertNotNull(home.poisAdapter.instantiateItem(home.vpgInterestingPoints, 0));
        assertNotNull(home.itineraryAdapter.instantiateItem(home.vpgItineraris, 0));
    }

    @Test
    public void aParcelledRouteAndUserKeepWhatTheScreensShow() throws Exception {
        AppDriver.launch();
        SostenibilitatApi api = SostenibilitatApiClient.getInstance().sostenibilitatApi;
        Itinerari route = api.getItinerari("r2").toBlocking().first().getResults();
        Itinerari routeCopy = parcelled(route, Itinerari.CREATOR);
        assertEquals(route.getCategory(), routeCopy.getCategory());
        assertEquals(route.getLatitude(), routeCopy.getLatitude(), 0);

        UserInfo.AppUser user = api.postLogin("pere", "verd2024").toBlocking().first().getUser();
        UserInfo.AppUser userCopy = parcelled(user, UserInfo.AppUser.CREATOR);
        assertEquals("Pere Soler", userCopy.getName());
        assertEquals(user.getImage(), userCopy.getImage());
    }

    static <T extends Parcelable> T parcelled(T item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Back to the start, or the creator would read from past the end of what was written.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void locationOffOffersTheSettingsAndTheMapFallsBackToTheCityPoint() throws Exception {
        Application a = RuntimeEnvironment.getApplication();
        // The device knows a position, but location is then turned off and launch(false) grants
        // nothing, so the map must not use that position.
        AppDriver.allowLocation(40.4168, -3.7038);
        Settings.Secure.putInt(a.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        AppDriver app = AppDriver.launch(false);
        app.tap("Enter");

        // The app asks the user to turn location on.
        assertTrue(app.texts().contains(app.main.getString(R.string.enable_location)));
        HomeFragment home = (HomeFragment) app.screen();
        // No position known: the map shows the fixed city point
        assertEquals(41.38879, home.map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(2.15899, home.map.getCameraPosition().target.longitude, 1e-5);
        app.tap(app.main.getString(R.string.yes));
        // Answering yes opens the system's location settings.
        Intent settings = org.robolectric.Shadows.shadowOf(app.main).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void httpErrorsToastTheirMessage() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");
        SostenibilitatApi api = SostenibilitatApiClient.getInstance().sostenibilitatApi;

        // Each call is answered with an error status. The toast comes from the app, not from the
        // subscriber in assertToast.
        assertToast(app, api.postPunts(null, null, "", "", "", "41.38", "2.17", "0"), R.string.err_badrequest);
        assertToast(app, api.postFavorits("u1", "punts", "1"), R.string.err_unauthorized);
        assertToast(app, api.getPunt("p99"), R.string.err_notfound);
    }

    @Test
    public void pagingStopsAtTheFirstEmptyPageAndAnEmptyGalleryToasts() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap("Enter");

        // Six points: the end of the list asks for a second page, which comes empty; then no more is asked
        app.menu(app.main.getString(R.string.menu_entry_interesting_points));
        ListPointsFragment page = BrowseTest.pointsPage(app);
        assertEquals(6, page.adapter.getCount());
        // Two rounds, so that scrolling back up and down to the end again is shown not to ask for
        // a third page.
        for (int i = 0; i < 2; i++) {
            page.listView.setSelection(0);
            app.idle(500);
            page.listView.setSelection(5);
            app.idle(1500);
            // The two requests are the first page and the empty second one.
            assertEquals(2, Collections.frequency(backend.Backend.requests, "/api/punts"));
        }
        assertEquals(6, page.adapter.getCount());

        app.menu(app.main.getString(R.string.menu_entry_gallery));
        PicsFragment pics = (PicsFragment) app.screen();
        assertEquals(3, pics.gridPics.getAdapter().getCount());
        // The two requests are the first page and one more, which came empty.
        assertEquals(2, Collections.frequency(backend.Backend.requests, "/api/fotografies"));
        // Reports the grid's end as in view: first row 0, with 3 visible out of 3.
        pics.onScroll(pics.gridPics, 0, 3, 3);
        app.idle(1000);
        assertEquals(2, Collections.frequency(backend.Backend.requests, "/api/fotografies"));

        while (BrowseTest.data().getAsJsonArray("pictures").size() > 0) BrowseTest.data().getAsJsonArray("pictures").remove(0);
        app.menu(app.main.getString(R.string.menu_entry_gallery));
        assertEquals(app.main.getString(R.string.cap_foto), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((PicsFragment) app.screen()).pictures.size());
    }

    /** Sends the request through the app's client and waits for the toast MainActivity shows. */
    static void assertToast(AppDriver app, Observable<?> request, int message) {
        // Cleared first, so a toast with the same text from an earlier step cannot make the check
        // pass.
        ShadowToast.reset();
        // An onError handler is given, so the failure is not thrown as an unhandled Rx error.
        request.subscribe(r -> { }, e -> { });
        String expected = app.main.getString(message);
        // waitUntil gives up silently after 10 s, and the assertion below reports the timeout.
        app.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
