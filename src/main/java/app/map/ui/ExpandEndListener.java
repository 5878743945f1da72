/*
 * Animation end callback that finishes expanding a TitleExpandableView: it may attach the view's
 * child, then flags the view expanded and shows an attached listener's header separator.
 */
package app.map.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import cat.bcn.bcnsostenible.adapters.CategoriesNonScrollableAdapter;
import cat.bcn.bcnsostenible.views.TitleExpandableView;

import app.callbacks.OpenCloseListener;

public class ExpandEndListener extends AnimatorListenerAdapter {

    public final TitleExpandableView titleView;

    public ExpandEndListener(TitleExpandableView ttv) {
        super();
        titleView = ttv;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // This listener sets animating and never clears it, so the attach step runs only on the
        // first end it sees for a view.
        if (!titleView.animating) {
            titleView.animating = true;
            if (titleView.childView != null) {
                // Attaches only when no layout id is set and clickable is still false; setting
                // clickable then keeps the child from being added twice.
                if (titleView.childLayoutId <= 0 && !titleView.clickable) {
                    titleView.viewHolder.flayContainer.addView(titleView.childView);
                    titleView.clickable = true;
                }
            }
        }

        titleView.expanded = true;
        OpenCloseListener listener = titleView.mListener;
        if (listener != null) {
            ((CategoriesNonScrollableAdapter.HeaderListener) listener).holder.separator.setVisibility(View.VISIBLE);
        }
    }
}
