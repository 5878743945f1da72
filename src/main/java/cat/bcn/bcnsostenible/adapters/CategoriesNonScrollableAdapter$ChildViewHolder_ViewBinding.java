/*
 * Binds the six views of a filter child row into a CategoriesNonScrollableAdapter.ChildViewHolder:
 * category icon, name and checkbox, the two alternative layouts llayHeader and llayStandard, and
 * the select-all button. The constructor resolves each id inside the given row view and stores it
 * in the matching field, and unbind nulls the same fields and drops the holder reference. Every
 * lookup is required, so the row layout must contain all six ids with the expected view types, or
 * binding throws with the field name in its message.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class CategoriesNonScrollableAdapter$ChildViewHolder_ViewBinding implements Unbinder {
    public CategoriesNonScrollableAdapter.ChildViewHolder target;

    public CategoriesNonScrollableAdapter$ChildViewHolder_ViewBinding(CategoriesNonScrollableAdapter.ChildViewHolder target, View source) {
        this.target = target;

        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon_category, "field 'imgIcon'", WrapperImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name_category, "field 'tvName'", TextView.class);
        target.chkSelectCategory = Utils.findRequiredViewAsType(source, R.id.chk_select, "field 'chkSelectCategory'", CheckBox.class);
        target.llayHeader = Utils.findRequiredViewAsType(source, R.id.llay_header, "field 'llayHeader'", LinearLayout.class);
        target.llayStandard = Utils.findRequiredViewAsType(source, R.id.llay_standard, "field 'llayStandard'", LinearLayout.class);
        target.btnSelectAll = Utils.findRequiredViewAsType(source, R.id.btn_select_all, "field 'btnSelectAll'", Button.class);
    }

    @Override
    public void unbind() {
        CategoriesNonScrollableAdapter.ChildViewHolder target = this.target;
        // The first unbind nulls target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIcon = null;
        target.tvName = null;
        target.chkSelectCategory = null;
        target.llayHeader = null;
        target.llayStandard = null;
        target.btnSelectAll = null;
    }
}
