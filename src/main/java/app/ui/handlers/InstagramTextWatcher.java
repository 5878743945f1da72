package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's instagram equal to the Instagram field on every change; the fragment argument is
 * unused.
 */
public class InstagramTextWatcher extends TextChangedWatcher {

    public InstagramTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Stores the text exactly as typed, empty included, in the shared draft.
        PointDraft.getInstance().instagram = text;
    }
}
