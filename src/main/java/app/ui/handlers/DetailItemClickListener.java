/*
 * Forwards every click on the view it is attached to into DetailItemFragment.openAddStory, for the
 * fragment given at construction.
 */
package app.ui.handlers;

import android.view.View;

import cat.bcn.bcnsostenible.fragments.DetailItemFragment;

public class DetailItemClickListener implements View.OnClickListener {
    public final DetailItemFragment fragment;

    public DetailItemClickListener(DetailItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DetailItemFragment.openAddStory(fragment);
    }
}
