/*
 * Binds the picture fragment's text fields, preview and privacy text to the inflated layout,
 * routes both button taps to its onClick, and undoes all of this on unbind.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class AddPictureFragment_ViewBinding implements Unbinder {
  public AddPictureFragment target;

  /**
   * Button views are kept so that unbind can detach their click listeners.
   */
  public View pickImageView;

  public View sendView;

  public AddPictureFragment_ViewBinding(final AddPictureFragment target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_pic_title, "field 'txtTitle'", EditText.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_pic_description, "field 'txtDescription'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_pic_select, "field 'btnPickImage' and method 'onClick'");
    // The cast only checks that the view is a Button; the result is not stored on the fragment.
    Button btnPickImage = Utils.castView(view, R.id.btn_pic_select, "field 'btnPickImage'", Button.class);
    pickImageView = view;
    // Debounced listeners forward both taps to the same onClick, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pic_send, "field 'btnSend' and method 'onClick'");
    Button btnSend = Utils.castView(view, R.id.btn_pic_send, "field 'btnSend'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreview'", WrapperImageView.class);
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPictureFragment target = this.target;
    // Fails on a second unbind because the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDescription = null;
    target.imgPreview = null;
    target.tvPrivacyPolicy = null;

    // Detaching the listeners stops them from calling into the fragment after unbinding.
    pickImageView.setOnClickListener(null);
    pickImageView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
