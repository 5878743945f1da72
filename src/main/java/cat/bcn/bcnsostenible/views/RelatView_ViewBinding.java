/*
 * Fills the four TextView fields of a RelatView from child views of a source view, looked up by
 * resource id, and nulls them again on unbind. findRequiredViewAsType fails when an id is absent
 * or its view is not a TextView, so the layout must hold all four.
 */
package cat.bcn.bcnsostenible.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class RelatView_ViewBinding implements Unbinder {
    public RelatView target;

    public RelatView_ViewBinding(RelatView target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUser'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        RelatView target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvUser = null;
        target.tvText = null;
        target.tvDate = null;
    }
}
