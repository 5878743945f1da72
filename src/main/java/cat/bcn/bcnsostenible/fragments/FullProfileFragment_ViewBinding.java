/*
 * Puts the WebView with id webview_register into the fragment's webView field, failing at
 * construction if it is absent or of another class. The first unbind() clears that field and the
 * target reference.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class FullProfileFragment_ViewBinding implements Unbinder {
  public FullProfileFragment target;

  public FullProfileFragment_ViewBinding(final FullProfileFragment target, View source) {
    this.target = target;

    WebView webView = Utils.findRequiredViewAsType(source, R.id.webview_register, "field 'webView'", WebView.class);
    target.webView = webView;
  }

  @Override
  public void unbind() {
    FullProfileFragment target = this.target;
    // A second unbind throws instead of clearing the field twice.
    if (target != null) {
      // Clearing target before the field is what sends any later call to the throw below.
      this.target = null;
      target.webView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
