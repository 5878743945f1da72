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

    // Throws first if webview_register is missing or is not a WebView.
    WebView webView = Utils.findRequiredViewAsType(source, R.id.webview_register, "field 'webView'", WebView.class);
    // Binding always fails at this point
    throw null;
  }

  @Override
  public void unbind() {
    // This always throws, because the constructor never completes.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
