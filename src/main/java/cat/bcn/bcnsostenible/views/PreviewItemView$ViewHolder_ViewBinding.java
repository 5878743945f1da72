/*
 * Fills the five view fields of a PreviewItemView.ViewHolder by id from the given source view,
 * failing on any id that is missing or of the wrong type; unbind nulls them and marks the binding
 * as cleared.
 */
package cat.bcn.bcnsostenible.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class PreviewItemView$ViewHolder_ViewBinding implements Unbinder {
  public PreviewItemView.ViewHolder target;

  /**
   * ButterKnife.bind in ViewHolder reaches this constructor, so the holder's fields are ready as
   * soon as its own constructor returns.
   */
  public PreviewItemView$ViewHolder_ViewBinding(PreviewItemView.ViewHolder target, View source) {
    this.target = target;

    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreview'", WrapperImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.btnFav = Utils.findRequiredViewAsType(source, R.id.btn_fav, "field 'btnFav'", ImageButton.class);
    target.llayColorBar = Utils.findRequiredViewAsType(source, R.id.llay_color_bar, "field 'llayColorBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PreviewItemView.ViewHolder target = this.target;
    // A second unbind throws here because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPreview = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.btnFav = null;
    target.llayColorBar = null;
  }
}
