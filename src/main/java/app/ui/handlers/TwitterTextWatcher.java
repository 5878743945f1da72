package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's twitter equal to the Twitter field on every change; the fragment argument is
 * unused.
 */
public class TwitterTextWatcher extends TextChangedWatcher {

    public TwitterTextWatcher(ContactFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Stores the text exactly as typed, empty included, in the shared draft.
        PointDraft.getInstance().twitter = text;
    }
}
