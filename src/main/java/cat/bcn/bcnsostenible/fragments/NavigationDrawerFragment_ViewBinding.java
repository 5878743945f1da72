/*
 * Binds the lv_menu_drawer ListView from the inflated layout into
 * NavigationDrawerFragment.mListViewMenu; unbind clears that field and the target, and a second
 * unbind throws IllegalStateException.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  public NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the layout lacks a ListView with that id.
    target.mListViewMenu = Utils.findRequiredViewAsType(source, R.id.lv_menu_drawer, "field 'mListViewMenu'", ListView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListViewMenu = null;
  }
}
