/*
 * Connects the three views of one navigation menu row to a ViewHolder's fields by looking up each
 * id in the given root view, and later detaches them. The constructor fills the fields and unbind
 * clears them; unbind may run only once per binding.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class NavigationMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  public NavigationMenuAdapter.ViewHolder target;

  public NavigationMenuAdapter$ViewHolder_ViewBinding(NavigationMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.llayRoot = Utils.findRequiredViewAsType(source, R.id.llay_root, "field 'llayRoot'", LinearLayout.class);
    target.tvMenuEntry = Utils.findRequiredViewAsType(source, R.id.tv_menu_item, "field 'tvMenuEntry'", TextView.class);
    target.imgIconMenu = Utils.findRequiredViewAsType(source, R.id.img_icon_menu, "field 'imgIconMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    NavigationMenuAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llayRoot = null;
    target.tvMenuEntry = null;
    target.imgIconMenu = null;
  }
}
