/*
 * Binds a point list row holder to its inflated layout by looking up each of its fifteen views by
 * id: the image; the title, address and district texts; five counter texts with their five icons;
 * and the like checkbox. unbind detaches the holder from all of these views.
 */
package cat.bcn.bcnsostenible.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

public class ListPointsByDIstanceAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  public ListPointsByDIstanceAdapter.ChildViewHolder target;

  public ListPointsByDIstanceAdapter$ChildViewHolder_ViewBinding(ListPointsByDIstanceAdapter.ChildViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type. The layout must therefore contain all fifteen ids, including
    // btn_like, which is bound as a CheckBox.
    target.imgListItem = Utils.findRequiredViewAsType(source, R.id.img_list_item, "field 'imgListItem'", WrapperImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDirection = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tvDirection'", TextView.class);
    target.tvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'tvDistrict'", TextView.class);
    target.tvNumLikes = Utils.findRequiredViewAsType(source, R.id.tv_num_likes, "field 'tvNumLikes'", TextView.class);
    target.tvNumPhotos = Utils.findRequiredViewAsType(source, R.id.tv_num_photos, "field 'tvNumPhotos'", TextView.class);
    target.tvNumStories = Utils.findRequiredViewAsType(source, R.id.tv_num_stories, "field 'tvNumStories'", TextView.class);
    target.tvNumRoutes = Utils.findRequiredViewAsType(source, R.id.tv_num_routes, "field 'tvNumRoutes'", TextView.class);
    target.tvNumPoints = Utils.findRequiredViewAsType(source, R.id.tv_num_points, "field 'tvNumPoints'", TextView.class);
    target.imgNumLikes = Utils.findRequiredViewAsType(source, R.id.img_num_likes, "field 'imgNumLikes'", ImageView.class);
    target.imgNumPhotos = Utils.findRequiredViewAsType(source, R.id.img_num_photos, "field 'imgNumPhotos'", ImageView.class);
    target.imgNumRoutes = Utils.findRequiredViewAsType(source, R.id.img_num_routes, "field 'imgNumRoutes'", ImageView.class);
    target.imgNumStories = Utils.findRequiredViewAsType(source, R.id.img_num_stories, "field 'imgNumStories'", ImageView.class);
    target.imgNumPoints = Utils.findRequiredViewAsType(source, R.id.img_num_points, "field 'imgNumPoints'", ImageView.class);
    target.chkLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'chkLike'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ListPointsByDIstanceAdapter.ChildViewHolder target = this.target;
    // The holder can be unbound only once. Clearing target first makes a second call throw, and
    // the assignments below drop every view reference the constructor set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgListItem = null;
    target.tvTitle = null;
    target.tvDirection = null;
    target.tvDistrict = null;
    target.tvNumLikes = null;
    target.tvNumPhotos = null;
    target.tvNumStories = null;
    target.tvNumRoutes = null;
    target.tvNumPoints = null;
    target.imgNumLikes = null;
    target.imgNumPhotos = null;
    target.imgNumRoutes = null;
    target.imgNumStories = null;
    target.imgNumPoints = null;
    target.chkLike = null;
  }
}
