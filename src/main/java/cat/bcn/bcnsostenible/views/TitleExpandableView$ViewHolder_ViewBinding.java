/*
 * Binds the title, optional subtitle, arrow button, content container and header of a
 * TitleExpandableView.ViewHolder, and routes clicks on the title, arrow and header to the holder's
 * click(). The three clickable views are also kept in fields, so unbind can remove their listeners
 * as well as null the holder's references.
 */
package cat.bcn.bcnsostenible.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class TitleExpandableView$ViewHolder_ViewBinding implements Unbinder {
    public TitleExpandableView.ViewHolder target;

    /**
     * Held so unbind can detach the click listener set on this view.
     */
    public View titleView;

    public View arrowView;

    public View headerView;

    public TitleExpandableView$ViewHolder_ViewBinding(final TitleExpandableView.ViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'click'");
        target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        titleView = view;
        // A DebouncingOnClickListener calls doClick, which forwards to click(); the arrow and
        // header listeners below call the same method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        // Optional lookup: tvSubtitle becomes null instead of failing when the layout has no
        // tv_subtitle.
        target.tvSubtitle = Utils.findOptionalViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_arrow, "field 'btnArrow' and method 'click'");
        target.btnArrow = Utils.castView(view, R.id.btn_arrow, "field 'btnArrow'", ImageButton.class);
        arrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
        // The container gets no click listener.
        target.flayContainer = Utils.findRequiredViewAsType(source, R.id.flay_container, "field 'flayContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.llay_container_header, "field 'llayContainerHeader' and method 'click'");
        target.llayContainerHeader = Utils.castView(view, R.id.llay_container_header, "field 'llayContainerHeader'", LinearLayout.class);
        headerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click();
            }
        });
    }

    @Override
    public void unbind() {
        TitleExpandableView.ViewHolder target = this.target;
        // Unbinding twice throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSubtitle = null;
        target.btnArrow = null;
        target.flayContainer = null;
        target.llayContainerHeader = null;

        // Removing the listeners stops a later tap from calling click() on a holder whose fields
        // are now null.
        titleView.setOnClickListener(null);
        titleView = null;
        arrowView.setOnClickListener(null);
        arrowView = null;
        headerView.setOnClickListener(null);
        headerView = null;
    }
}
