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

    // The fragment has no field to receive the bound view
    WrapperImageView imageView = Utils.findRequiredViewAsType(source, R.id.picture_full_screen_image, "field 'imageView'", WrapperImageView.class);
    // Binding always throws after the lookup, so this class never finishes constructing.
    throw null;
  }

  @Override
  public void unbind() {
    // Binding never completes, so there is nothing to clear
    throw new IllegalStateException("Bindings already cleared.");
  }
}
