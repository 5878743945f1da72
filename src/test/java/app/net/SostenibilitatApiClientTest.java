/*
 * Each test starts Backend on port 0, a free port, and points ConfigLoader.wsUri at its "/api/".
 * It then deletes the saved cookie file under MainActivity.filesDir, builds a new client and
 * registers with EventBus so that every StatusEvent code goes into codes. The tests cover the
 * session cookie kept across clients, the JSON Accept header, which responses post a status, and
 * the toasts of ErrorToastInterceptor.showHttpError.
 */
package app.net;

import android.app.Activity;
import android.app.Application;

import backend.Backend;

import cat.bcn.bcnsostenible.Interfaces.SostenibilitatApi;
import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.LikeContainer;
import cat.bcn.bcnsostenible.database.entity.UserInfo;
import cat.bcn.mapabs.R;

import app.config.ConfigLoader;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit.RetrofitError;
import rx.Observable;

import static org.junit.Assert.*;

/**
 * The client against the stand-in backend (stubs/backend), started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SostenibilitatApiClientTest {

    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private String base;
    private SostenibilitatApi api;

    /** EventBus 2 subscriber: the status events the client posts. */
    public void onEvent(StatusEvent event) {
        // Codes are kept in the order they arrive, and one assertion compares that order.
        codes.add(event.code);
    }

    @Before
    public void setUp() throws Exception {
        base = Backend.start(0);
        ConfigLoader.wsUri = base + "/api/";
        MainActivity.filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        // The cookie file is deleted before the client is built, so each test starts with no saved
        // session.
        new File(MainActivity.filesDir, "cookies.ser").delete();
        api = new SostenibilitatApiClient().sostenibilitatApi;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Backend.stop();
    }

    /**
     * A blocking first() throws RetrofitError for an HTTP error, and its response status is
     * returned. A call that succeeds fails the test instead.
     */
    private static int failureCode(Observable<?> call) {
        try {
            call.toBlocking().first();
        } catch (RetrofitError e) {
            return e.getResponse().getStatus();
        }
        throw new AssertionError("the call succeeded");
    }

    @Test
    public void keepsTheSessionCookieAndSendsItBack() {
        // With no session the like is refused with 401.
        assertEquals(401, failureCode(api.postLike("punts", "p3")));

        UserInfo info = api.postLogin("anna", "sostenible").toBlocking().first();
        assertEquals("Anna Puig", info.getUser().getName());
        // The login wrote the session cookie to cookies.ser.
        assertTrue(new File(MainActivity.filesDir, "cookies.ser").exists());

        // A new client reads the saved cookies as well
        api = new SostenibilitatApiClient().sostenibilitatApi;
        // The new client only has the cookie file from the login, and the like now succeeds with
        // the user's like counted, 3 in all.
        LikeContainer like = api.postLike("punts", "p3").toBlocking().first();
        assertTrue(like.getResults().isUserLikesIt());
        assertEquals(3, like.getResults().getLikes());
        assertEquals("p3", api.postFavorits("u1", "punts", "1").toBlocking().first()
                .getResults().get(0).getModelFull().getId());
        // The session's value is never written to the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("sessionid="));
    }

    @Test
    public void sendsTheJsonAcceptHeader() throws Exception {
        // The stand-in answers 406 to API calls that do not accept JSON
        HttpURLConnection plain = (HttpURLConnection) new URL(base + "/api/config").openConnection();
        // A plain connection sends no JSON Accept header, so it gets 406. The client's config call
        // below gets "ok", so the client sends the header.
        assertEquals(406, plain.getResponseCode());
        plain.disconnect();

        assertEquals("ok", api.getConfig().toBlocking().first().getResult());
    }

    @Test
    public void postsTheStatusOfEachResponseButNotOfAFailedLogin() {
        assertEquals("p1", api.getPunt("p1").toBlocking().first().getResults().getId());
        assertEquals(404, failureCode(api.getPunt("nowhere")));
        assertEquals(400, failureCode(api.postPunts(null, null, null, null, null, null, null, "x")));
        assertEquals(401, failureCode(api.postLogin("anna", "wrong")));
        assertEquals(401, failureCode(api.postUnlike("punts", "p1")));

        // Five calls give four codes: 200, 404 and 400, then the unlike's 401. The failed login's
        // 401 is absent.
        assertEquals(Arrays.asList(200, 404, 400, 401), codes);
    }

    @Test
    public void showsAToastForBadRequestUnauthorizedAndNotFound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[][] cases = {{400, R.string.err_badrequest}, {401, R.string.err_unauthorized}, {404, R.string.err_notfound}};
        for (int[] c : cases) {
            ErrorToastInterceptor.showHttpError(c[0], activity);
            assertEquals(activity.getString(c[1]), ShadowToast.getTextOfLatestToast());
        }
        // A 500 shows no toast, so the count stays at the three shown above.
        ErrorToastInterceptor.showHttpError(500, activity);
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
