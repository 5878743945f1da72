package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's googleplus equal to the Google+ field on every change; the fragment argument is
 * unused.
 */
public class GooglePlusTextWatcher extends TextChangedWatcher {

    public GooglePlusTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Stores the text exactly as typed, empty included, in the shared draft.
        PointDraft.getInstance().googleplus = text;
    }
}
