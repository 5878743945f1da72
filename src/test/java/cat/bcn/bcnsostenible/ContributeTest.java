/*
 * Runs the app's contribution flows end to end under Robolectric, then reads back what the local
 * backend on localhost:8765 recorded through its JSON API and image URLs. Each test calls start()
 * to launch past the welcome guide, enters a flow, and logs in with logIn(). Fields are filled
 * with type() and buttons tapped with press(), which search the open windows from the last one
 * down by hint or label. Camera and gallery replies are simulated by taking the activity's next
 * started-for-result intent and answering it after writing PNG bytes. The tests compare those
 * bytes with what the backend serves back.
 */
package cat.bcn.bcnsostenible;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;
import cat.bcn.bcnsostenible.fragments.AddPictureFragment;
import cat.bcn.bcnsostenible.fragments.AddStoryFragment;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.PointFragments.AddressFragment;
import cat.bcn.mapabs.R;

import app.config.ConfigLoader;
import app.settings.PointDraft;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The contributing jobs: a point in four steps, a photo, a story, the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class ContributeTest {

    /**
     * Stops the backend after every test, pass or fail.
     */
    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command draws: the camera's file is decoded for real
    public void addPointInFourStepsLogsInFirstAndTheStandInStoresEachField() throws Exception {
        AppDriver app = start();
        // Set before any tap, so the later capture finds a camera app, storage permission and a
        // mounted card.
        userHasCameraAndStorage();
        app.tap(s(app, R.string.add_point));
        // While logged out, tapping add point keeps the home screen; the form appears only after
        // logIn.
        assertTrue(app.screen() instanceof HomeFragment);
        logIn(app);
        assertTrue(app.screen() instanceof AddInterestingPointFragment);

        type(app, R.string.point_name, "Green corner");
        type(app, R.string.description, "A small garden shop");
        app.tap(s(app, R.string.add_point_categories));
        app.tap("Energy");
        View solar = AppDriver.find(app.main.getWindow().getDecorView(), "Solar");
        ((View) solar.getParent()).findViewById(R.id.chk_select).performClick();
        press(app, R.string.add_point_continue);

        AddInterestingPointFragment form = (AddInterestingPointFragment) app.screen();
        // The marker, at the user's place in the map's centre, pressed and held, dragged 80 px south and lifted
        AddressFragment where = form.pagerAdapter.addressFragment;
        View map = where.mapFragment.getView();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        // The events are stamped 0, 600 and 700 ms: holding 600 ms before moving exceeds Android's
        // long-press timeout, so the press picks up the marker before the drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_MOVE, x, y + 80, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, x, y + 80, 0));
        app.idle(2000);
        // The draft must hold the marker's latitude, more than 0.004 degrees south of the start,
        // proving the 80 px drag reached the draft.
        assertEquals(where.marker.getPosition().latitude, PointDraft.getInstance().latitude, 1e-9);
        assertTrue(PointDraft.getInstance().latitude < AppDriver.LAT - 0.004);
        // The address text follows the marker's new position.
        assertTrue(app.texts().contains("La Rambla, 91, Barcelona"));
        // A plain map click moves the point too, and the address updates again.
        form.pagerAdapter.addressFragment.googleMap.performMapClick(new LatLng(41.4005, 2.2035));
        app.idle(2000);
        assertTrue(app.texts().contains("Rambla del Poblenou, 60, Barcelona"));
        where.txtAddress.setText("Carrer de Pujades");
        where.getView().findViewById(R.id.btn_go).performClick();
        // The go button resolves the typed street, and the draft takes its latitude, 41.399.
        app.idle(2000);
        assertEquals(41.399, PointDraft.getInstance().latitude, 1e-6);
        // The user leaves the app and comes back: the searched place stays
        app.controller.pause().stop().restart().resume();
        // After the full pause, stop, restart and resume cycle, the draft must still hold the
        // searched place.
        app.idle(2000);
        assertEquals(41.399, PointDraft.getInstance().latitude, 1e-6);
        press(app, R.string.add_point_continue);

        type(app, R.string.add_point_phone_hint, "931234567");
        type(app, R.string.add_point_email_hint, "green@example.org");
        type(app, R.string.add_point_web_hint, "http://green.example.org");
        // The social fields stay hidden until this header is tapped; typeHint skips hidden fields,
        // so typing the twitter hint before it would fail.
        app.tap(s(app, R.string.add_point_social_networks));
        type(app, R.string.add_point_twitter_hint, "@greencorner");
        press(app, R.string.add_point_continue);

        press(app, R.string.add_point_upload_image);
        // Make picture starts the capture intent that takePhoto answers with a written PNG.
        app.tap(s(app, R.string.make_picture));
        byte[] photo = takePhoto(app, Activity.RESULT_OK);
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.img_user_selected).getVisibility());
        assertFalse(ShadowToast.showedToast(s(app, R.string.error_getting_image_from_camera)));
        // Under NATIVE graphics the written PNG is really decoded, so the preview holds a bitmap
        // and no camera error toast appeared.
        assertNotNull(((BitmapDrawable) ((ImageView) app.main.findViewById(R.id.img_user_selected)).getDrawable()).getBitmap());
        app.main.findViewById(R.id.chk_accept_lopd_terms).performClick();
        press(app, R.string.add_point_send);
        assertEquals(s(app, R.string.add_point_ok), ShadowToast.getTextOfLatestToast());

        // The sent point is read back from the backend as p7.
        JsonObject point = api("punt/p7").getAsJsonObject();
        assertEquals("Green corner", point.getAsJsonObject("content").getAsJsonObject("en").get("title").getAsString());
        assertEquals("A small garden shop", point.getAsJsonObject("content").getAsJsonObject("en").get("description").getAsString());
        assertEquals("931234567", point.getAsJsonObject("content").get("tel").getAsString());
        assertEquals("green@example.org", point.getAsJsonObject("content").get("mail").getAsString());
        assertEquals("http://green.example.org", point.getAsJsonObject("content").get("web").getAsString());
        assertEquals("@greencorner", point.getAsJsonObject("xarxes").get("twitter").getAsString());
        // The coordinates expected are those of the searched street, not the dragged or clicked
        // positions, since the search came last.
        assertEquals("c21", point.getAsJsonArray("icones_ids").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(41.399, point.getAsJsonObject("location").getAsJsonObject("coords").get("lat").getAsDouble(), 1e-6);
        assertEquals(2.199, point.getAsJsonObject("location").getAsJsonObject("coords").get("lng").getAsDouble(), 1e-6);
        // The image name must serve back exactly the captured PNG bytes.
        assertArrayEquals(photo, image(point.get("image").getAsString()));

        press(app, R.string.ok);
        // Ok on the success dialog returns to the home screen.
        assertTrue(app.screen() instanceof HomeFragment);
    }

    @Test
    public void addPhotoNeedsTitleAndTextReportsAFailedUploadThenUploadsAndTheDetailReloads() throws Exception {
        AppDriver app = start();
        userHasCameraAndStorage();
        DetailItemFragment detail = openBoqueria(app);
        int photos = detail.photosLl.getChildCount();
        // Baselines: the detail's photo strip child count and the backend's photo count for p1.
        int uploaded = api("punt/p1").getAsJsonObject().get("fotografies_count").getAsInt();
        // The first child of the photo strip opens the add-photo dialog, here after login.
        detail.photosLl.getChildAt(0).performClick();
        app.idle(1000);
        logIn(app);
        // The dialog is a child fragment of the detail, found by its tag.
        AddPictureFragment dialog = (AddPictureFragment) detail.getChildFragmentManager().findFragmentByTag("AddPictureFragment");

        // Sending with both fields empty sets the same empty-text error on title and description.
        press(app, R.string.detail_send);
        assertEquals(s(app, R.string.error_void_text), String.valueOf(dialog.txtTitle.getError()));
        assertEquals(s(app, R.string.error_void_text), String.valueOf(dialog.txtDescription.getError()));

        type(app, R.string.detail_picture_title_hint, "Fruit stall");
        type(app, R.string.detail_picture_description_hint, "Local apples");
        press(app, R.string.detail_send);
        // With text but no photo, send only asks for a picture, and the backend count is
        // unchanged.
        assertEquals(s(app, R.string.detail_picture_pick), ShadowToast.getTextOfLatestToast());
        assertEquals(uploaded, api("punt/p1").getAsJsonObject().get("fotografies_count").getAsInt());
        press(app, R.string.detail_picture_pick);
        app.tap(s(app, R.string.make_picture));
        // A cancelled capture writes no file, so the following send reports an upload error and
        // nothing is counted.
        takePhoto(app, Activity.RESULT_CANCELED);
        press(app, R.string.detail_send);
        assertEquals(s(app, R.string.picture_upload_error), ShadowToast.getTextOfLatestToast());
        assertEquals(uploaded, api("punt/p1").getAsJsonObject().get("fotografies_count").getAsInt());

        // A gallery answering with no Uri has written the photo to the file the dialog holds
        press(app, R.string.detail_picture_pick);
        app.tap(s(app, R.string.select_picture));
        ShadowActivity.IntentForResult pick = shadowOf(app.main).getNextStartedActivityForResult();
        byte[] written = png();
        Files.write(dialog.photoFile.toPath(), written);
        // An Intent with no data is the reply without a Uri; afterwards the file at filePath must
        // hold exactly the bytes written to photoFile.
        shadowOf(app.main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        app.idle(1500);
        assertArrayEquals(written, Files.readAllBytes(new File(dialog.filePath).toPath()));

        press(app, R.string.detail_picture_pick);
        app.tap(s(app, R.string.select_picture));
        // This time the gallery answers with a content Uri, and that photo is the one sent.
        byte[] photo = pickFromGallery(app);
        press(app, R.string.detail_send);
        assertEquals(s(app, R.string.picture_upload_success), ShadowToast.getTextOfLatestToast());
        // A successful upload removes the dialog.
        assertFalse(dialog.isAdded());

        assertEquals(uploaded + 1, api("punt/p1").getAsJsonObject().get("fotografies_count").getAsInt());
        JsonObject picture = api("fotografia/f4").getAsJsonObject();
        // The new photo, f4, is linked to p1 and keeps the typed title and text.
        assertEquals("p1", picture.getAsJsonObject("punt").get("_id").getAsString());
        assertEquals("Fruit stall", picture.getAsJsonObject("content").get("title").getAsString());
        assertEquals("Local apples", picture.getAsJsonObject("content").get("text").getAsString());
        assertArrayEquals(photo, image(picture.get("file_id").getAsString()));
        assertEquals(photos + 1, detail.photosLl.getChildCount());
        // The strip gains one child at its end, tagged with the uploaded file id, showing the
        // detail reloaded.
        assertEquals(picture.get("file_id").getAsString(), detail.photosLl.getChildAt(photos).getTag());
        assertTrue(app.texts().contains("x " + (uploaded + 2))); // the point's own image counts too
    }

    @Test
    public void addStoryIsSentWithPostAddRelatAndShowsAmongThePointsStories() throws Exception {
        AppDriver app = start();
        DetailItemFragment detail = openBoqueria(app);
        press(app, R.string.add_story);
        logIn(app);
        AddStoryFragment dialog = (AddStoryFragment) detail.getChildFragmentManager().findFragmentByTag("AddStoryFragment");
        type(app, R.string.detail_story_title_hint, "Saturday morning");
        type(app, R.string.detail_story_text_hint, "The best tomatoes in town.");
        press(app, R.string.detail_send);

        assertEquals(s(app, R.string.detail_story_upload_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        JsonObject point = api("punt/p1").getAsJsonObject();
        // A count of 2, with the new title at index 1, shows the story was appended after one
        // existing story.
        assertEquals(2, point.get("relats_count").getAsInt());
        assertEquals("Saturday morning", point.getAsJsonArray("relats").get(1).getAsJsonObject()
                .getAsJsonObject("content").get("title").getAsString());
        // Both the story's title and text must appear among the texts of the detail's stories
        // list.
        List<String> stories = texts(detail.relatsLv2);
        assertTrue(stories.toString(), stories.containsAll(Arrays.asList("Saturday morning", "The best tomatoes in town.")));
    }

    @Test
    public void privacyPolicyOpensFromAddPointAndAddPhotoAndLinksToTheLegalPage() throws Exception {
        AppDriver app = start();
        userHasCameraAndStorage();
        app.tap(s(app, R.string.add_point));
        logIn(app);
        ((ViewPager) app.main.findViewById(R.id.vpg_add_point)).setCurrentItem(3);
        // Page 3 is the last step, holding the privacy policy link and the terms box text.
        app.idle(1000);
        tapLink(app, app.main.findViewById(R.id.tv_terms_privacy_policy));
        assertTrue(app.texts().contains(s(app, R.string.privacy_policy)));
        // The privacy dialog's own text links on to a WebView, which must have loaded the
        // configured legal URL.
        tapLink(app, topDialog().findViewById(R.id.tv_text_privacy_policy));
        WebView page = find(topDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(ConfigLoader.legalUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(ConfigLoader.legalUrl, ConfigLoader.legalUrl.startsWith("http://localhost:8765/")
                && ConfigLoader.legalUrl.endsWith("/web/pagina/legal"));
        // Back closes the WebView dialog; ok then closes the privacy dialog beneath it.
        topDialog().onBackPressed();
        app.idle(1000);
        press(app, R.string.ok);
        // The terms box text carries its own link to the same policy.
        tapLink(app, app.main.findViewById(R.id.lopd_terms_tv));
        assertTrue(app.texts().contains(s(app, R.string.privacy_policy)));
        press(app, R.string.ok);

        app.back();
        // Confirming the leave prompt returns home so the detail screen can be opened.
        press(app, R.string.yes);
        DetailItemFragment detail = openBoqueria(app);
        detail.photosLl.getChildAt(0).performClick();
        app.idle(1000);
        DialogFragment addPhoto = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("AddPictureFragment");
        // In the add-photo flow the link lives in the DialogFragment's own dialog window.
        tapLink(app, addPhoto.getDialog().findViewById(R.id.tv_privacy_policy));
        assertTrue(app.texts().contains(s(app, R.string.privacy_policy)));
    }

    // ---- the user's actions and what the stand-in recorded

    /** The app started, past the welcome guide, once the app config's categories are stored. */
    static AppDriver start() throws Exception {
        AppDriver app = AppDriver.launch();
        app.tap(app.main.getString(R.string.welcome_enter));
        // Categories come from the app config; waiting up to 20000 ms for a non-zero DAO count
        // keeps later category taps from running before they are stored.
        app.waitUntil(() -> Category.getCategoryDao(app.main.getApplication()).countOf() > 0, 20000);
        return app;
    }

    static String s(AppDriver app, int res) {
        // Labels are resolved through the main activity, so they match what the app displays.
        return app.main.getString(res);
    }

    /** The login dialog: the stand-in's user anna. */
    static void logIn(AppDriver app) {
        // The login dialog is recognised by the user label shown in brackets; the assertion fails
        // early if the flow did not ask for login.
        assertTrue(app.texts().contains("[" + s(app, R.string.home_login_user) + "]"));
        typeHint(app, s(app, R.string.home_login_user), "anna");
        typeHint(app, s(app, R.string.home_login_password), "sostenible");
        press(app, R.string.home_login_button);
    }

    static DetailItemFragment openBoqueria(AppDriver app) {
        app.menu(s(app, R.string.menu_entry_interesting_points));
        app.tap("Boqueria Market");
        return (DetailItemFragment) app.screen();
    }

    /** Types into the field whose hint is the string hint, in the topmost window that has it. */
    static void type(AppDriver app, int hint, String text) {
        typeHint(app, s(app, hint), text);
    }

    static void typeHint(AppDriver app, String hint, String text) {
        List<View> windows = app.windows();
        // Windows are searched from the end of the list down, so a dialog's field wins over one
        // beneath it with the same hint.
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (EditText field : all(windows.get(i), EditText.class)) {
                // Hidden fields, such as those on pager pages not shown, are skipped; a null hint
                // becomes "null" and simply fails to match.
                if (field.isShown() && hint.equals(String.valueOf(field.getHint()))) {
                    field.setText(text);
                    // The short idle lets text watchers and posted work run before the next step.
                    app.idle(300);
                    return;
                }
            }
        }
        // On failure every visible text is listed, showing what the screen held instead.
        throw new AssertionError("no field \"" + hint + "\": " + app.texts());
    }

    /** Taps the button showing the string label (a dialog's title may show the same text). */
    static void press(AppDriver app, int label) {
        List<View> windows = app.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (Button button : all(windows.get(i), Button.class)) {
                // Only Buttons match, so a dialog title's TextView with the same words is passed
                // over; case is ignored.
                if (button.isShown() && s(app, label).equalsIgnoreCase(button.getText().toString())) {
                    button.performClick();
                    // The longer idle gives work started by the click, such as a send, time to
                    // finish.
                    app.idle(2000);
                    return;
                }
            }
        }
        throw new AssertionError("no button \"" + s(app, label) + "\": " + app.texts());
    }

    /** Taps the link in a text (the first clickable part). */
    static void tapLink(AppDriver app, TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Only the first clickable span is tapped; text without a span throws
        // ArrayIndexOutOfBoundsException, and text that is not Spanned throws ClassCastException.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        app.idle(1500);
    }

    static Dialog topDialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last showing dialog in Robolectric's shown list is taken as the top; null is
            // returned if none is showing.
            if (d.isShowing()) top = d;
        }
        return top;
    }

    /** The device has a camera app and the user allows storage; its storage card is mounted. */
    static void userHasCameraAndStorage() {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // The camera feature flag and a ResolveInfo for ACTION_IMAGE_CAPTURE let the app find an
        // activity for its capture intent.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // One card for both the storage root and the public folders, as on a device.
        java.nio.file.Path card = new File(context.getFilesDir(), "sdcard").toPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(card);
        ShadowEnvironment.setExternalStoragePublicDirectory(card);
        // Cleared after the storage paths change, so FileProvider rebuilds its roots from this
        // test's card.
        freshFileProvider();
    }

    /**
     * FileProvider keeps the folders of its roots in a static cache, made on first use; a device
     * starts each run afresh, while here the previous test's folders would stay in it.
     */
    static void freshFileProvider() {
        try {
            // sCache is a private static field, reached by reflection; if it cannot be found or
            // read, the test fails with AssertionError.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The camera app answers the capture the app started: with RESULT_OK it has written a photo to
     * the output Uri (a file under the app's FileProvider root "external", the storage card).
     */
    static byte[] takePhoto(AppDriver app, int result) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        // The next started-for-result intent must be the capture; a different intent fails here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        byte[] photo = png();
        if (result == Activity.RESULT_OK) {
            Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", out.getScheme());
            List<String> path = new ArrayList<>(out.getPathSegments());
            // The Uri path's first segment is the root name; the rest is resolved under the card,
            // so external/a/b.jpg becomes <card>/a/b.jpg.
            assertEquals("external", path.remove(0));
            Files.write(new File(Environment.getExternalStorageDirectory(), String.join("/", path)).toPath(), photo);
        }
        // The reply carries null data, as the capture writes to EXTRA_OUTPUT; the PNG is returned
        // even for a cancel, unused then.
        shadowOf(app.main).receiveResult(started.intent, result, null);
        app.idle(1500);
        return photo;
    }

    /** The gallery answers the pick with a content Uri of a PNG. */
    static byte[] pickFromGallery(AppDriver app) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        byte[] photo = png();
        File file = new File(app.main.getFilesDir(), "garden.png");
        Files.write(file.toPath(), photo);
        // The file is shared through the app's own FileProvider authority, package name plus
        // ".provider", so the app can open the Uri.
        Uri uri = FileProvider.getUriForFile(app.main, app.main.getPackageName() + ".provider", file);
        shadowOf(app.main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        app.idle(1500);
        return photo;
    }

    static byte[] png() throws IOException {
        // A 4x4 ARGB bitmap compressed to PNG and read back gives real PNG bytes that the app can
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /** The stand-in's answer (its "results") for an API path, e.g. "punt/p7". */
    static JsonElement api(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/api/" + path).openConnection();
        c.setRequestProperty("Accept", "application/json");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // Each API reply is an object whose results member is returned, e.g.
            // api("tots_els_punts") gives the array of all points.
            return JsonParser.parseReader(in).getAsJsonObject().get("results");
        }
    }

    /** The bytes the stand-in serves for an image name (an upload is served back as sent). */
    static byte[] image(String name) throws IOException {
        // The image is read from the big size's 0.jpg under the given name, taking the whole body.
        try (InputStream in = new URL("http://localhost:8765/img/assets/" + name + "/big/0.jpg").openStream()) {
            return in.readAllBytes();
        }
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Buttons and EditTexts are TextViews too, so their texts are collected as well.
        for (TextView t : all(root, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    static <T extends View> T find(View v, Class<T> type) {
        List<T> found = all(v, type);
        // Returns the first match in pre-order, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Pre-order: the view itself comes before its children, and the children in index order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
