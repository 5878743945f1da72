package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's facebook equal to the Facebook field on every change; the fragment argument is
 * unused.
 */
public class FacebookTextWatcher extends TextChangedWatcher {

    public FacebookTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Stores the text exactly as typed, empty included, in the shared draft.
        PointDraft.getInstance().facebook = text;
    }
}
