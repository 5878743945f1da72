package app.ui.handlers;

import cat.bcn.bcnsostenible.fragments.PointFragments.ScreenPointDataFragment;

import app.map.ui.TextChangedWatcher;
import app.settings.PointDraft;

/**
 * Keeps the draft's title equal to the point name field on every change; the fragment argument is
 * unused.
 */
public class NamePointTextWatcher extends TextChangedWatcher {

    public NamePointTextWatcher(ScreenPointDataFragment fragment) {
    }

    @Override
    public void onText(String text) {
        // An empty field stores an empty title, not null; the draft is the shared singleton.
        PointDraft.getInstance().title = text;
    }
}
