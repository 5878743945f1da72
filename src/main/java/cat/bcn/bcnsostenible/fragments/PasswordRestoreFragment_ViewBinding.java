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

    // The fragment has no field to receive the bound view
    WebView webView = Utils.findRequiredViewAsType(source, R.id.webview_register, "field 'webView'", WebView.class);
    // Binding always throws after the lookup, so this class can never finish constructing.
    throw null;
  }

  @Override
  public void unbind() {
    // Binding never completes, so there is nothing to clear
    throw new IllegalStateException("Bindings already cleared.");
  }
}
