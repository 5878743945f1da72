/*
 * Binds the tab layout, pager and progress bar of a ListFragment from its inflated view into its
 * fields, and unbind sets them back to null. Calling unbind a second time throws, because target
 * is cleared on the first call.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

import com.google.android.material.tabs.TabLayout;

public class ListFragment_ViewBinding implements Unbinder {
  public ListFragment target;

  public ListFragment_ViewBinding(ListFragment target, View source) {
    this.target = target;

    // Throws if a view is missing from the layout or has another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpgSearchViewPager = Utils.findRequiredViewAsType(source, R.id.vpg_list_search, "field 'vpgSearchViewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_list, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ListFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vpgSearchViewPager = null;
    target.progressBar = null;
  }
}
