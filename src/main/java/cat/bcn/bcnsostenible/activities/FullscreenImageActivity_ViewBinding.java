/*
 * Binds and clears FullscreenImageActivity's imageView: the constructor looks it up by id and
 * fails if it is absent or not a WrapperImageView, while unbind nulls the field and the target
 * reference.
 */
package cat.bcn.bcnsostenible.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class FullscreenImageActivity_ViewBinding implements Unbinder {
  public FullscreenImageActivity target;

  public FullscreenImageActivity_ViewBinding(FullscreenImageActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.picture_full_screen_image, "field 'imageView'", WrapperImageView.class);
  }

  @Override
  public void unbind() {
    FullscreenImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw.
    this.target = null;

    target.imageView = null;
  }
}
