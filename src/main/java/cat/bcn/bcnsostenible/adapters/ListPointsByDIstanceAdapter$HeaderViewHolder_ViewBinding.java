/*
 * Binds the sticky header holder to its layout by finding its single header text view by id, and
 * clears that reference on unbind, which may be called only once.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class ListPointsByDIstanceAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public ListPointsByDIstanceAdapter.HeaderViewHolder target;

  public ListPointsByDIstanceAdapter$HeaderViewHolder_ViewBinding(ListPointsByDIstanceAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks tv_header_text or that view is not a TextView.
    target.tvHeaderText = Utils.findRequiredViewAsType(source, R.id.tv_header_text, "field 'tvHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    ListPointsByDIstanceAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderText = null;
  }
}
