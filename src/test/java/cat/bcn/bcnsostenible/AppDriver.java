package cat.bcn.bcnsostenible;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, inside Robolectric: starts the stand-in backend, opens the
 * launcher activity, lets the splash run its checks and hand over to MainActivity, and then taps
 * what is on the screen. Background threads (network, image loading) are real; the main looper
 * is idled in small steps of the fake clock while they run.
 */
public final class AppDriver {
    public MainActivity main;
    /** Moves main through its lifecycle, as the user leaving the app and coming back does. */
    public ActivityController<MainActivity> controller;
    public SplashActivity splash;

    /** Plaça de Catalunya: where the device is when the user allows location. */
    public static final double LAT = 41.3870, LNG = 2.1700;

    /** Starts the backend and the app, and returns once MainActivity shows its first screen. */
    public static AppDriver launch() throws Exception {
        return launch(true);
    }

    /** As launch(), with the user allowing location (the device then stands at LAT, LNG) or not. */
    public static AppDriver launch(boolean locationAllowed) throws Exception {
        // Installed only once per process, so that each launch does not wrap another file stream
        // around the log.
        if (!(System.err instanceof AppLog)) System.setErr(new AppLog());
        // Reset before anything starts, so the splash finds no state left over from an earlier
        // test.
        resetApp();
        // Granted before the splash is built, so its checks already see the permission and the
        // simulated position.
        if (locationAllowed) allowLocation(LAT, LNG);
        // Stopped first, so that start never meets a backend still running on port 8765.
        backend.Backend.stop();
        backend.Backend.start(8765);
        AppDriver app = new AppDriver();
        app.splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records the activity the splash starts, so MainActivity is built here
        // from that intent.
        Intent next = app.waitForStart();
        app.controller = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        app.main = app.controller.get();
        // 3000 ms of fake time in 50 ms steps gives 60 frames and about 0.9 s of real sleep for
        // the background threads.
        app.idle(3000);
        return app;
    }

    /** The app's own log (the stack traces it prints) goes to target/app-log.txt, not the console. */
    static final class AppLog extends java.io.PrintStream {
        AppLog() throws java.io.FileNotFoundException {
            // Appends and flushes on each println, so the traces of every test stay in the one
            // file.
            super(new FileOutputStream("target/app-log.txt", true), true);
        }
    }

    /**
     * Clears what the app keeps in static fields (singletons, cached DAOs, the database helper),
     * since tests run one after another in one process where a device would start a fresh one.
     */
    public static void resetApp() throws Exception {
        // Closed before the fields are nulled, because once instance is null the open helper can
        // no longer be reached.
        if (app.data.DatabaseHelper.instance != null) app.data.DatabaseHelper.instance.close();
        // Destroyed so that the next launch can init the loader afresh.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
        // Cleared so that each test loads its own icons instead of reusing an earlier test's.
        app.map.ui.PoiMarkerManager.markerIconCache.clear();
        Class<?>[] holders = {app.data.DatabaseHelper.class, app.net.SostenibilitatApiClient.class,
                app.ui.base.FilterState.class, app.common.ColorStore.class, app.settings.CounterStore.class,
                app.settings.PointDraft.class, app.main.core.util.LocationHelper.class, MainActivity.class,
                cat.bcn.bcnsostenible.fragments.DetailItemFragment.class};
        List<Class<?>> all = new ArrayList<>(java.util.Arrays.asList(holders));
        for (String dao : new String[]{"Category", "District", "Pages", "Punt", "Punt$PuntFotografia", "Itinerari",
                "ItinerariCategory", "PuntCategory", "Relat", "UserInfo", "CategoryMainDataBase", "common.Xarxes",
                "common.Location", "common.Seo", "common.PuntItinerariRel", "common.ContentDescriptionItem"}) {
            // Nested classes are named with $, as Class.forName expects.
            all.add(Class.forName("cat.bcn.bcnsostenible.database.entity." + dao));
        }
        for (Class<?> c : all) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final fields are touched; final ones are left as they are.
                if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                // Booleans go back to false and references to null, while other primitive fields
                // keep their values.
                if (f.getType() == boolean.class) f.setBoolean(null, false);
                else if (!f.getType().isPrimitive()) f.set(null, null);
            }
        }
        // Screens of an earlier test stay registered on the shared bus and would take this test's events.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, the next EventBus.getDefault() builds a new bus.
        bus.set(null, null);
    }

    /** The user allows location and the device's location service knows where it is. */
    public static void allowLocation(double lat, double lng) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = app.getSystemService(android.location.LocationManager.class);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setAccuracy(10);
        // GPS is enabled before the fix is simulated, so the fix comes from a provider that is on.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** Waits for the activity that the current screen starts, e.g. the splash handing over. */
    public Intent waitForStart() {
        Intent[] next = new Intent[1];
        // Polls for up to 20 s of real time. The array lets the lambda hand back the intent it
        // took, since getNextStartedActivity removes it from the queue.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        // waitUntil gives up silently, so the timeout is reported here.
        if (next[0] == null) throw new AssertionError("no activity was started");
        return next[0];
    }

    /** Runs the main looper over ms of fake time, giving background threads real time too. */
    public void idle(long ms) {
        // Each 50 ms step of fake time is drawn and then followed by 15 ms of real sleep, so
        // network and image threads can post their results.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame();
            sleep(15);
        }
        // Runs whatever those steps posted at the final time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Canvas frameCanvas;

    /** Lays out and draws the windows, as a device's frame does (drawer slides advance on draw). */
    public void frame() {
        // There is nothing to draw until launch has set main.
        if (main == null) return;
        // Created on the first frame and drawn over again on each frame after.
        if (frameCanvas == null) frameCanvas = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
        for (View r : windows()) layout(r, r == main.getWindow().getDecorView()).draw(frameCanvas);
    }

    static final int W = 480, H = 854;

    private static View layout(View r, boolean full) {
        r.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        r.layout(0, 0, W, full ? H : r.getMeasuredHeight());
        return r;
    }

    /** Idles until cond holds or realMs pass. */
    public void waitUntil(BooleanSupplier cond, long realMs) {
        // A real-time deadline, because fake time alone would not let background threads finish.
        long end = System.currentTimeMillis() + realMs;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round also moves the fake clock by 50 ms, but without drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
    }

    /** The fragment shown in MainActivity's container. */
    public Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(cat.bcn.mapabs.R.id.container);
    }

    /** The windows on screen: the activity's, then the dialogs shown over it. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(main.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    /** Every visible text, in screen order: text views, buttons, fields (hints in brackets). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, new android.graphics.Rect(0, 0, W, H), 0, 0, out);
        return out;
    }

    /** Collects the texts of v and its children that fall within clip (screen coordinates). */
    private static void collect(View v, android.graphics.Rect clip, int x, int y, List<String> out) {
        // Hidden or fully transparent views show nothing, and neither do their children.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0) return;
        x += v.getLeft() + (int) v.getTranslationX();
        y += v.getTop() + (int) v.getTranslationY();
        android.graphics.Rect r = new android.graphics.Rect(x, y, x + v.getWidth(), y + v.getHeight());
        // Rect.intersect shrinks r to the visible part, which then clips the children. A view
        // wholly outside its parent's visible part is skipped.
        if (!r.intersect(clip)) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty field shows its hint in brackets, e.g. "[Search]", which is the form find
            // and type also match.
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) out.add(s.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are placed relative to the parent's scrolled content.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), r, x - v.getScrollX(), y - v.getScrollY(), out);
        }
    }

    /** Prints the screen: its fragment, its texts and the last toast. */
    public void print(String title) {
        System.out.println("=== " + title + " (" + (screen() == null ? "-" : screen().getClass().getSimpleName()) + ")");
        for (String s : texts()) System.out.println("  " + s);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Taps the first visible view showing text (a list row through its list), then idles. */
    public void tap(String text) {
        View v = null;
        List<View> roots = windows();
        // Searched from the topmost window down, so a dialog's text is found before the screen
        // beneath it.
        for (int i = roots.size() - 1; i >= 0 && v == null; i--) v = find(roots.get(i), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\": " + texts());
        click(v);
        idle(2000);
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Text matches ignore case and surrounding spaces, while a content description must match
        // exactly.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        if (text.equals(v.getContentDescription())) return v;
        if (v instanceof EditText && ((EditText) v).getHint() != null && text.equalsIgnoreCase("[" + ((EditText) v).getHint() + "]")) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks v the way a touch does: the row of a list, or the nearest clickable view. */
    public static void click(View v) {
        // Walks up from v. A row in a list is clicked as an item of that list; otherwise the
        // nearest view with a click listener takes the click.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable() && c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        // When no such view exists, the click goes to v itself.
        v.performClick();
    }

    /** Opens the drawer as the toolbar's menu button does and taps its entry showing text. */
    public void menu(String text) {
        // Opened from code rather than the toolbar button. The 1000 ms let the slide finish, since
        // frames advance it.
        main.mDrawerLayout.openDrawer(android.view.Gravity.LEFT);
        idle(1000);
        View v = find(main.navigationDrawer.getView(), text);
        if (v == null) throw new AssertionError("no drawer entry \"" + text + "\"");
        click(v);
        idle(3000);
    }

    /** Runs one step of a user script: "back", "menu:Entry" (the drawer), "[hint]=text" (typing) or a text to tap. */
    public void step(String step) {
        // "box:text" ticks the check box beside text in the topmost window.
        if (step.equals("back")) back();
        else if (step.startsWith("menu:")) menu(step.substring(5));
        else if (step.startsWith("box:")) BrowseTest.check(this, step.substring(4));
        else if (step.startsWith("[") && step.contains("]=")) type(step.substring(1, step.indexOf("]=")), step.substring(step.indexOf("]=") + 2));
        else tap(step);
    }

    /** Types text into the field showing hint, as the keyboard does; a search field then searches. */
    public void type(String hint, String text) {
        EditText field = null;
        for (View root : windows()) if (field == null) field = (EditText) find(root, "[" + hint + "]");
        if (field == null) throw new AssertionError("no field \"" + hint + "\": " + texts());
        field.setText(text);
        // Only a field whose keyboard action is search gets the action; any other field just takes
        // the text.
        if ((field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION) == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        }
        idle(2000);
    }

    /** Presses back on the activity. */
    public void back() {
        main.onBackPressed();
        idle(1500);
    }

    /** Draws the activity window (and a dialog over it) into a PNG. */
    public void shot(File file) throws Exception {
        View root = main.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        for (View r : windows()) {
            layout(r, r == root);
            // Saved and restored for each window, so a dialog's translation does not carry over to
            // the next one.
            int save = canvas.save();
            if (r != root) {
                // Dims the screen beneath each dialog.
                canvas.drawColor(0x99000000);
                // Dialogs are centred vertically; for example, a 300 px dialog moves down (854 -
                // 300) / 2 = 277 px.
                canvas.translate(0, (H - r.getMeasuredHeight()) / 2f);
            }
            r.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    public static Activity current(AppDriver app) {
        return app.main;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
