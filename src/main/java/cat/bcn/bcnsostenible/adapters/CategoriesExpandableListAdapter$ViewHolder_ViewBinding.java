/*
 * Finds the category icon and label views by id inside a list row and stores them in a
 * CategoriesExpandableListAdapter.ViewHolder; unbind clears both fields and forgets the holder.
 * Each lookup throws if the view is absent or of another type, naming the field in the error, and
 * a second unbind throws IllegalStateException.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class CategoriesExpandableListAdapter$ViewHolder_ViewBinding implements Unbinder {
    public CategoriesExpandableListAdapter.ViewHolder target;

    public CategoriesExpandableListAdapter$ViewHolder_ViewBinding(CategoriesExpandableListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imgIconCategory = Utils.findRequiredViewAsType(source, R.id.img_icon_category, "field 'imgIconCategory'", WrapperImageView.class);
        target.tvTextCategory = Utils.findRequiredViewAsType(source, R.id.tv_text_category, "field 'tvTextCategory'", TextView.class);
    }

    @Override
    public void unbind() {
        CategoriesExpandableListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIconCategory = null;
        target.tvTextCategory = null;
    }
}
