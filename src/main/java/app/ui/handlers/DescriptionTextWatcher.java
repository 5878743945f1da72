package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ScreenPointDataFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's description equal to the description field on every change; the fragment argument is
 * unused.
 */
public class DescriptionTextWatcher extends TextChangedWatcher {

    public DescriptionTextWatcher(ScreenPointDataFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // Empty text is stored as an empty string, not null; the draft is the shared singleton.
        PointDraft.getInstance().description = text;
    }
}
