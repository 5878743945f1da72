package app;

import cat.bcn.mapabs.R;

/**
 * The custom views' attribute arrays (res/values/attrs.xml), read by index.
 */
public final class Styleable {

    public static final int[] DetailItemViewType = R.styleable.DetailItemViewType;
    public static final int[] NonScrollableListView = R.styleable.NonScrollableListView;
    public static final int[] PreviewItemView = R.styleable.PreviewItemView;
    public static final int[] RelatView = R.styleable.RelatView;
    public static final int[] SearchView = R.styleable.SearchView;
    public static final int[] TitleExpandableView = R.styleable.TitleExpandableView;
    public static final int[] TitleView = R.styleable.TitleView;

    private Styleable() {
    }
}
