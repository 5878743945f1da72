/*
 * Connects HomeFragment's three @BindView fields to views found under a source view, and sets them
 * back to null on unbind.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks this binding as used up.
   */
  public HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // The optional lookup yields null when the id is absent; the two pagers use required lookups
    // that throw when their ids are missing.
    target.mScrollView = Utils.findOptionalViewAsType(source, R.id.scrll_home, "field 'mScrollView'", ScrollView.class);
    target.vpgInterestingPoints = Utils.findRequiredViewAsType(source, R.id.vpg_list_interesting_points, "field 'vpgInterestingPoints'", ViewPager.class);
    target.vpgItineraris = Utils.findRequiredViewAsType(source, R.id.vpg_items_related_list, "field 'vpgItineraris'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.vpgInterestingPoints = null;
    target.vpgItineraris = null;
  }
}
