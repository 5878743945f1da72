package cat.bcn.bcnsostenible.fragments.HelpFragments;

import cat.bcn.mapabs.R;

/**
 * Page 5 of the guide: the common page layout with its own text.
 */
public class CommonHelpFragment5 extends CommonHelpFragment {

    @Override
    public int getLayoutRes() {
        // Shares fragment_help_1 with pages 2 and 4; only the text differs.
        return R.layout.fragment_help_1;
    }

    @Override
    public int getTextRes() {
        return R.string.guide_5;
    }
}
