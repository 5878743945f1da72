/*
 * Binds the grid_pics GridView and the tv_no_data TextView into PicsFragment's fields and clears
 * both on unbind, throwing IllegalStateException on a second unbind.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class PicsFragment_ViewBinding implements Unbinder {
  public PicsFragment target;

  public PicsFragment_ViewBinding(PicsFragment target, View source) {
    this.target = target;

    // Either lookup fails if the layout lacks that id or the view has another type.
    target.gridPics = Utils.findRequiredViewAsType(source, R.id.grid_pics, "field 'gridPics'", GridView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    PicsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridPics = null;
    target.tvNoData = null;
  }
}
