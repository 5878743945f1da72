/*
 * Binds the checkbox, title, icon image and delete button of a selected-category row to a
 * ViewHolder by looking up each id in the row view. findRequiredViewAsType fails at bind time if a
 * view is missing or has the wrong type, rather than leaving a null field to fail later.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class SelectedCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SelectedCategoryAdapter.ViewHolder target;

  public SelectedCategoryAdapter$ViewHolder_ViewBinding(SelectedCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.chkCategory = Utils.findRequiredViewAsType(source, R.id.chk_category, "field 'chkCategory'", CheckBox.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.imgCategory = Utils.findRequiredViewAsType(source, R.id.img_category, "field 'imgCategory'", WrapperImageView.class);
    target.btnDelCategory = Utils.findRequiredViewAsType(source, R.id.btn_del_category, "field 'btnDelCategory'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SelectedCategoryAdapter.ViewHolder target = this.target;
    // unbind works only once: after it runs, target is null, so a repeat call throws instead of
    // clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkCategory = null;
    target.tvCategory = null;
    target.imgCategory = null;
    target.btnDelCategory = null;
  }
}
