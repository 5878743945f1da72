/*
 * Connects a ValidateFragment to its inflated layout. The constructor looks up each view by id in
 * source, stores it in the fragment's fields, and routes clicks on the upload button, the
 * clear-image frame and the send button to the fragment's single onClick. unbind reverses this
 * once, clearing the fields and listeners, and a second unbind throws.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class ValidateFragment_ViewBinding implements Unbinder {
  public ValidateFragment target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners; the send button
   * has no fragment field, so this is its only reference.
   */
  public View viewBtnUploadImage;

  public View viewBtnSend;

  public View viewClearImage;

  public ValidateFragment_ViewBinding(final ValidateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.btn_upload_image, "field 'btnUploadImage' and method 'onClick'");
    target.btnUploadImage = Utils.castView(view, R.id.btn_upload_image, "field 'btnUploadImage'", Button.class);
    viewBtnUploadImage = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvValidation = Utils.findRequiredViewAsType(source, R.id.txt_alert_validation, "field 'tvValidation'", TextView.class);
    target.chkTerms = Utils.findRequiredViewAsType(source, R.id.chk_accept_lopd_terms, "field 'chkTerms'", CheckBox.class);
    target.llayValidationContainer = Utils.findRequiredViewAsType(source, R.id.llay_validation, "field 'llayValidationContainer'", LinearLayout.class);
    target.imgSelected = Utils.findRequiredViewAsType(source, R.id.img_user_selected, "field 'imgSelected'", WrapperImageView.class);
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_terms_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_image_point_fl, "field 'clearImageFl' and method 'onClick'");
    target.clearImageFl = Utils.castView(view, R.id.clear_image_point_fl, "field 'clearImageFl'", FrameLayout.class);
    viewClearImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lopdTv = Utils.findRequiredViewAsType(source, R.id.lopd_terms_tv, "field 'lopdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling this.target before anything else makes any later unbind throw instead of clearing
    // twice.
    ValidateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvValidation = null;
    target.chkTerms = null;
    target.llayValidationContainer = null;
    target.imgSelected = null;
    target.tvPrivacyPolicy = null;
    target.clearImageFl = null;
    target.lopdTv = null;

    // Listeners are removed so the views stop calling back into the fragment after unbinding.
    viewBtnUploadImage.setOnClickListener(null);
    viewBtnUploadImage = null;
    viewClearImage.setOnClickListener(null);
    viewClearImage = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
  }
}
