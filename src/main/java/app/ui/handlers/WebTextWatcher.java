package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's website equal to the web field on every change; the fragment argument is
 * unused.
 */
public class WebTextWatcher extends TextChangedWatcher {

    public WebTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Stores the text exactly as typed, with no URL check, empty included.
        PointDraft.getInstance().website = text;
    }
}
