/*
 * Keeps the tab strip in step with the pager by selecting the tab at the newly selected page
 * position.
 */
package app.ui.handlers;

import androidx.viewpager.widget.ViewPager;

import cat.bcn.bcnsostenible.fragments.ListFragment;

public class ListTabSelectListener extends ViewPager.SimpleOnPageChangeListener {
    public final ListFragment fragment;

    public ListTabSelectListener(ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // getTabAt returns null for a position that has no tab, and tabLayout may itself be null.
        // Either NullPointerException is swallowed and the current selection stays as it is.
        try {
            fragment.tabLayout.getTabAt(position).select();
        } catch (NullPointerException unused) {
        }
    }
}
