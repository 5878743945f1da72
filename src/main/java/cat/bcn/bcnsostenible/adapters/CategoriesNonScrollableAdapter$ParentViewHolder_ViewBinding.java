/*
 * Binds a parent category row's icon and separator into a
 * CategoriesNonScrollableAdapter.ParentViewHolder, and unbind nulls both fields and forgets the
 * holder. The icon must be a WrapperImageView, while the separator is looked up as a plain View,
 * so only its presence is checked.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class CategoriesNonScrollableAdapter$ParentViewHolder_ViewBinding implements Unbinder {
    public CategoriesNonScrollableAdapter.ParentViewHolder target;

    public CategoriesNonScrollableAdapter$ParentViewHolder_ViewBinding(CategoriesNonScrollableAdapter.ParentViewHolder target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.img_parent_category, "field 'iconImageView'", WrapperImageView.class);
        target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    }

    @Override
    public void unbind() {
        CategoriesNonScrollableAdapter.ParentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconImageView = null;
        target.separator = null;
    }
}
