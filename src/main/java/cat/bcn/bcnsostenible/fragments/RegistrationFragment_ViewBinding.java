/*
 * Binds RegistrationFragment's webView and progressBar fields to the webview_register and
 * progressBar views inside the given root, and fails if either is missing or of another type.
 * unbind nulls both fields and the target, so a second unbind throws IllegalStateException.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class RegistrationFragment_ViewBinding implements Unbinder {
  public RegistrationFragment target;

  public RegistrationFragment_ViewBinding(RegistrationFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_register, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
  }
}
