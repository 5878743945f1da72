/*
 * Checks that the add-point form rejects bad input without sending anything, reusing the driver
 * helpers from ContributeTest. A one-letter description, an empty name and a malformed email
 * produce combined messages in the alert text. Sending without the terms box ticked produces a
 * dialog. The point count read from the local API before and after shows nothing was posted. The
 * same test then checks the cancel prompt from both the back key and the toolbar button, and a
 * second test checks an unloaded first step's saved state.
 */
package cat.bcn.bcnsostenible;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;
import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.bcnsostenible.fragments.PointFragments.ScreenPointDataFragment;
import cat.bcn.mapabs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static cat.bcn.bcnsostenible.ContributeTest.*;
import static org.junit.Assert.*;

/** The add-point checks: what the form tells, that nothing is sent, and the unsaved-draft prompt. */
@RunWith(RobolectricTestRunner.class)
public class ContributeRulesTest {

    /**
     * Runs after every test, pass or fail, so the backend on localhost:8765 does not outlive the
     * test that used it.
     */
    @After
    public void stopBackend() {
        backend.Backend.stop();
    }

    @Test
    public void emptyOrOneLetterFieldsBadEmailAndNoTermsAreShownNothingIsSentAndLeavingAsksFirst() throws Exception {
        AppDriver app = start();
        // Baseline count of all points; each later comparison with it shows the rejected form
        // posted nothing.
        int points = api("tots_els_punts").getAsJsonArray().size();
        app.tap(s(app, R.string.add_point));
        logIn(app);
        type(app, R.string.description, "A");
        // Continue moves on despite the bad fields: this press leaves the name step, the next
        // leaves the address step, reaching the contact step with the email field.
        press(app, R.string.add_point_continue);
        press(app, R.string.add_point_continue);
        type(app, R.string.add_point_email_hint, "green@example");
        // The third press reaches the last step, where the alert text lists every failed check
        // together.
        press(app, R.string.add_point_continue);

        TextView checks = app.main.findViewById(R.id.txt_alert_validation);
        assertTrue(checks.isShown());
        for (int message : new int[]{R.string.validation_wrong_email, R.string.validation_void_single_field,
                R.string.point_name, R.string.validation_short_desc}) {
            assertTrue(checks.getText().toString(), checks.getText().toString().contains(s(app, message)));
        }

        // With the terms box unticked, send is refused by a dialog.
        press(app, R.string.add_point_send);
        assertTrue(app.texts().contains(s(app, R.string.validation_no_terms)));
        press(app, R.string.ok);
        app.main.findViewById(R.id.chk_accept_lopd_terms).performClick();
        // With the terms ticked, send still stops at field validation.
        press(app, R.string.add_point_send);
        assertTrue(checks.isShown());
        assertEquals(points, api("tots_els_punts").getAsJsonArray().size());

        ((ViewPager) app.main.findViewById(R.id.vpg_add_point)).setCurrentItem(0);
        // The idle lets the page switch settle before the name field's error is read.
        app.idle(1000);
        EditText name = app.main.findViewById(R.id.txt_name_point);
        // String.valueOf turns a missing error into "null", so the equality fails with a readable
        // message.
        assertEquals(s(app, R.string.add_point_name_error), String.valueOf(name.getError()));

        // With only the email wrong, its message shows and still nothing is sent
        type(app, R.string.point_name, "Green corner");
        type(app, R.string.description, "A small garden shop");
        ((ViewPager) app.main.findViewById(R.id.vpg_add_point)).setCurrentItem(3);
        // The terms box, ticked earlier, stays ticked on the last step, so only field checks
        // remain.
        app.idle(1000);
        press(app, R.string.add_point_send);
        checks = app.main.findViewById(R.id.txt_alert_validation);
        assertTrue(checks.isShown());
        // trim() drops surrounding whitespace, so an exact match proves the email message is the
        // only one left.
        assertEquals(s(app, R.string.validation_wrong_email), checks.getText().toString().trim());
        assertEquals(points, api("tots_els_punts").getAsJsonArray().size());

        app.back();
        assertTrue(app.texts().contains(s(app, R.string.add_point_cancel_msg)));
        press(app, R.string.no);
        assertTrue(app.screen() instanceof AddInterestingPointFragment);
        // The first ImageButton in the toolbar is pressed; it raises the same leave prompt.
        find(app.main.mToolbar, ImageButton.class).performClick();
        app.idle(1000);
        assertTrue(app.texts().contains(s(app, R.string.add_point_cancel_msg)));
        press(app, R.string.yes);
        assertTrue(app.screen() instanceof HomeFragment);
        assertEquals(points, api("tots_els_punts").getAsJsonArray().size());
    }

    @Test
    public void theFirstStepSavesNoCategoriesBeforeTheyHaveLoaded() {
        Bundle state = new Bundle();
        new ScreenPointDataFragment().onSaveInstanceState(state);
        // A fragment never attached has loaded no categories, so its saved state must leave out
        // the category count.
        assertFalse(state.containsKey("num_categories_list"));
    }
}
