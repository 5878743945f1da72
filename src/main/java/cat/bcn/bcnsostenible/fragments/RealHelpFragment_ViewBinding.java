/*
 * Binds the help WebView, the version TextView and the legal TextView from the layout into
 * RealHelpFragment, and unbind nulls all three fields after detaching the target.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class RealHelpFragment_ViewBinding implements Unbinder {
  public RealHelpFragment target;

  public RealHelpFragment_ViewBinding(RealHelpFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type, so the layout must
    // contain all three.
    target.helpWv = Utils.findRequiredViewAsType(source, R.id.realhelp_webview, "field 'helpWv'", WebView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.realhelp_version, "field 'versionTv'", TextView.class);
    target.legalTv = Utils.findRequiredViewAsType(source, R.id.realhelp_legal, "field 'legalTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RealHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpWv = null;
    target.versionTv = null;
    target.legalTv = null;
  }
}
