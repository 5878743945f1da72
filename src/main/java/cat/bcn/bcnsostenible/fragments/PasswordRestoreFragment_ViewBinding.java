/*
 * Puts the webview_register WebView of the inflated layout into PasswordRestoreFragment.webView;
 * unbind drops the target first and then nulls the field.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class PasswordRestoreFragment_ViewBinding implements Unbinder {
  public PasswordRestoreFragment target;

  public PasswordRestoreFragment_ViewBinding(PasswordRestoreFragment target, View source) {
    this.target = target;

    // Throws, naming the field, when the layout has no WebView with that id.
    WebView webView = Utils.findRequiredViewAsType(source, R.id.webview_register, "field 'webView'", WebView.class);
    target.webView = webView;
  }

  @Override
  public void unbind() {
    PasswordRestoreFragment target = this.target;
    // A second unbind throws instead of clearing the field twice.
    if (target != null) {
      // Clearing target before the field makes any later unbind call fall through to the
      // exception.
      this.target = null;
      target.webView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
