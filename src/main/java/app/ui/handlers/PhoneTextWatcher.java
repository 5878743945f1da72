package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's phone equal to the telephone field on every change; the fragment argument is
 * unused.
 */
public class PhoneTextWatcher extends TextChangedWatcher {

    public PhoneTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Stores the typed text without any number check, empty included.
        PointDraft.getInstance().phone = text;
    }
}
