package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's email equal to the email field on every change; the fragment argument is
 * unused.
 */
public class EmailTextWatcher extends TextChangedWatcher {

    public EmailTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // An empty field stores an empty string; no format check is made here.
        PointDraft.getInstance().email = text;
    }
}
