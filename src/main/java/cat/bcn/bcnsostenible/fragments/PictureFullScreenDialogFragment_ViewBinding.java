/*
 * Binds the picture_full_screen_image view from the given source into
 * PictureFullScreenDialogFragment.imageView, and unbind nulls that field after detaching the
 * target.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class PictureFullScreenDialogFragment_ViewBinding implements Unbinder {
  public PictureFullScreenDialogFragment target;

  public PictureFullScreenDialogFragment_ViewBinding(PictureFullScreenDialogFragment target,
      View source) {
    this.target = target;

    // The view must exist and be a WrapperImageView, otherwise the lookup fails with a message
    // naming the field.
    WrapperImageView imageView = Utils.findRequiredViewAsType(source, R.id.picture_full_screen_image, "field 'imageView'", WrapperImageView.class);
    target.imageView = imageView;
  }

  @Override
  public void unbind() {
    PictureFullScreenDialogFragment target = this.target;
    // A second unbind throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.imageView = null;
  }
}
