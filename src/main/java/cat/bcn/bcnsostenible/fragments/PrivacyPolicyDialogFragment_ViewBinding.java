/*
 * Binds the policy TextView and wires the btn_accept button to dismiss the fragment's dialog;
 * unbind clears the text view, removes the click listener and throws on a second call.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class PrivacyPolicyDialogFragment_ViewBinding implements Unbinder {
  public PrivacyPolicyDialogFragment target;

  /**
   * Kept so unbind can detach the listener from the accept button.
   */
  public View acceptButton;

  public PrivacyPolicyDialogFragment_ViewBinding(final PrivacyPolicyDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_text_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_accept, "method 'acceptClick'");
    acceptButton = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls dismiss once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getDialog().dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyPolicyDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrivacyPolicy = null;

    acceptButton.setOnClickListener(null);
    acceptButton = null;
  }
}
