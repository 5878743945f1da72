/*
 * Assigns HelpItemsFragment's pageIndicator and vwPagerHelp from the inflated view, checking each
 * by id and expected class, and nulls both in unbind(). The target reference is cleared first, so
 * a repeated unbind() throws IllegalStateException instead of running again.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

import com.viewpagerindicator.CirclePageIndicator;

public class HelpItemsFragment_ViewBinding implements Unbinder {
  public HelpItemsFragment target;

  public HelpItemsFragment_ViewBinding(HelpItemsFragment target, View source) {
    this.target = target;

    // Both views must exist in source, or construction throws before the fragment is usable.
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_welcome, "field 'pageIndicator'", CirclePageIndicator.class);
    target.vwPagerHelp = Utils.findRequiredViewAsType(source, R.id.vpg_welcome, "field 'vwPagerHelp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HelpItemsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageIndicator = null;
    target.vwPagerHelp = null;
  }
}
