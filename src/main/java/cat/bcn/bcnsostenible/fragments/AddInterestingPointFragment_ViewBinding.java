/*
 * Wires the add-point fragment's indicator and pager fields to the views in its inflated layout,
 * and clears them again on unbind.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

import com.viewpagerindicator.CirclePageIndicator;

public class AddInterestingPointFragment_ViewBinding implements Unbinder {
  public AddInterestingPointFragment target;

  /**
   * Each lookup throws if its id is missing or has the wrong view type, and names the field in the
   * message.
   */
  public AddInterestingPointFragment_ViewBinding(AddInterestingPointFragment target,
      View source) {
    this.target = target;

    target.indicatorAddPoint = Utils.findRequiredViewAsType(source, R.id.indicator_add_point, "field 'indicatorAddPoint'", CirclePageIndicator.class);
    target.vpgAddPoint = Utils.findRequiredViewAsType(source, R.id.vpg_add_point, "field 'vpgAddPoint'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AddInterestingPointFragment target = this.target;
    // A second unbind fails at once, since the target reference has already been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorAddPoint = null;
    target.vpgAddPoint = null;
  }
}
