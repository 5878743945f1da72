/*
 * Connects HelpFragment.flayHelpScreen to the help_screen FrameLayout and clears it in unbind(),
 * which throws IllegalStateException if it is called a second time.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class HelpFragment_ViewBinding implements Unbinder {
  public HelpFragment target;

  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    target.flayHelpScreen = Utils.findRequiredViewAsType(source, R.id.help_screen, "field 'flayHelpScreen'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.flayHelpScreen = null;
  }
}
