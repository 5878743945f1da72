/*
 * Binds a district row holder to its inflated layout: the constructor looks up the title text view
 * and the selection checkbox by id and stores them in the holder, and unbind clears both fields.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class DistrictsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public DistrictsAdapter.ViewHolder target;

  public DistrictsAdapter$ViewHolder_ViewBinding(DistrictsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.chkSelected = Utils.findRequiredViewAsType(source, R.id.chk_select, "field 'chkSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DistrictsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.chkSelected = null;
  }
}
