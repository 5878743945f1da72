/*
 * Animation end callback that finishes collapsing a TitleExpandableView: the content container
 * becomes GONE so it takes no layout space, the view is flagged collapsed, and an attached
 * listener's header separator is hidden.
 */
package app.map.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cat.bcn.bcnsostenible.adapters.CategoriesNonScrollableAdapter;
import cat.bcn.bcnsostenible.views.TitleExpandableView;

import app.callbacks.OpenCloseListener;

public class CollapseEndListener extends AnimatorListenerAdapter {

    public final TitleExpandableView titleView;

    public CollapseEndListener(TitleExpandableView ttv) {
        super();
        titleView = ttv;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        titleView.viewHolder.flayContainer.setVisibility(View.GONE);
        titleView.expanded = false;
        // An attached listener must be a CategoriesNonScrollableAdapter.HeaderListener, as the
        // cast is unchecked.
        OpenCloseListener listener = titleView.mListener;
        if (listener != null) {
            ((CategoriesNonScrollableAdapter.HeaderListener) listener).holder.separator.setVisibility(View.INVISIBLE);
        }
    }
}
