/*
 * On construction, looks up every view field of DetailItemFragment in the inflated layout; unbind
 * clears each of them again. The constructor must run after the layout is inflated, and unbind may
 * run only once per binding.
 */
package cat.bcn.bcnsostenible.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.TitleView;
import cat.bcn.bcnsostenible.views.WrapperCircleImageView;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

/**
 * Binds the detail screen's views. The points-and-routes layout (fragment_detail_item) and the
 * photo layout (fragment_detail_picture) share the header views, which are required; the views
 * only one of them has are optional and stay null with the other layout, as the fragment expects.
 */
public class DetailItemFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null value to refuse a second call.
   */
  public DetailItemFragment target;

  /**
   * The third argument of each lookup only names the field in the exception text.
   * findRequiredViewAsType throws when the id is missing from source, while findOptionalViewAsType
   * returns null. Both throw if the view found is not of the given class.
   */
  public DetailItemFragment_ViewBinding(DetailItemFragment target, View source) {
    this.target = target;

    target.fullMapView = Utils.findOptionalViewAsType(source, R.id.full_map, "field 'fullMapView'", View.class);
    // The title, subtitle, favourite, like, share and report views are required. A layout lacking
    // any of them fails here rather than later in the fragment.
    target.title = Utils.findRequiredViewAsType(source, R.id.detail_item_title_tv, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.detail_item_content_description_tv, "field 'subtitle'", TextView.class);
    target.categoriesLl = Utils.findOptionalViewAsType(source, R.id.detail_item_categories_ll, "field 'categoriesLl'", LinearLayout.class);
    target.itemImage = Utils.findOptionalViewAsType(source, R.id.detail_item_image_iv, "field 'itemImage'", WrapperImageView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.detail_item_description_tv, "field 'description'", TextView.class);
    target.favIv = Utils.findRequiredViewAsType(source, R.id.detail_item_fav_iv, "field 'favIv'", ImageView.class);
    target.likesCount = Utils.findRequiredViewAsType(source, R.id.detail_item_fav_count_tv, "field 'likesCount'", TextView.class);
    // The counters are typed as TitleView, so their ids must point to that custom view, not a
    // plain TextView.
    target.photosCount = Utils.findOptionalViewAsType(source, R.id.detail_item_photo_count_tv, "field 'photosCount'", TitleView.class);
    target.likesIv = Utils.findRequiredViewAsType(source, R.id.detail_item_fav2_iv, "field 'likesIv'", ImageView.class);
    target.relatedItemsCount = Utils.findOptionalViewAsType(source, R.id.detail_item_items_related_count_tv, "field 'relatedItemsCount'", TitleView.class);
    target.avatarIv = Utils.findOptionalViewAsType(source, R.id.img_profile, "field 'avatarIv'", WrapperCircleImageView.class);
    target.userNameTv = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'userNameTv'", TextView.class);
    target.seeMoreTv = Utils.findOptionalViewAsType(source, R.id.detail_item_desc_see_more, "field 'seeMoreTv'", TextView.class);
    target.shareIv = Utils.findRequiredViewAsType(source, R.id.detail_item_share_iv, "field 'shareIv'", ImageView.class);
    target.sendReport = Utils.findRequiredViewAsType(source, R.id.detail_item_report_iv, "field 'sendReport'", ImageView.class);
    target.relatosCount = Utils.findOptionalViewAsType(source, R.id.detail_relatos_count_tv, "field 'relatosCount'", TitleView.class);
    target.relatsLv2 = Utils.findOptionalViewAsType(source, R.id.detail_item_stories_ll2, "field 'relatsLv2'", LinearLayout.class);
    target.photosLl = Utils.findOptionalViewAsType(source, R.id.detail_item_photos_ll, "field 'photosLl'", LinearLayout.class);
    target.picturePointName = Utils.findOptionalViewAsType(source, R.id.detail_item_picture_point_name_tv, "field 'picturePointName'", TextView.class);
    target.llayBlackBar = Utils.findOptionalViewAsType(source, R.id.llay_black_bar, "field 'llayBlackBar'", LinearLayout.class);
    target.picturePointAddress = Utils.findOptionalViewAsType(source, R.id.detail_item_picture_point_address_tv, "field 'picturePointAddress'", TextView.class);
    target.distanceTv = Utils.findOptionalViewAsType(source, R.id.detail_item_distance_tv, "field 'distanceTv'", TextView.class);
    // The related-items pager is the last lookup. Adding a field means adding a lookup here and a
    // matching null assignment in unbind.
    target.vpgRelatedItems = Utils.findOptionalViewAsType(source, R.id.vpg_items_related_list, "field 'vpgRelatedItems'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DetailItemFragment target = this.target;
    // A second unbind throws here instead of clearing the fields of a fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding keeps no hold on the fragment afterwards.
    this.target = null;

    // Each view field is set to null so the fragment keeps no reference to the destroyed view
    // tree. Code reading these fields afterwards must expect null.
    target.fullMapView = null;
    target.title = null;
    target.subtitle = null;
    target.categoriesLl = null;
    target.itemImage = null;
    target.description = null;
    target.favIv = null;
    target.likesCount = null;
    target.photosCount = null;
    target.likesIv = null;
    target.relatedItemsCount = null;
    target.avatarIv = null;
    target.userNameTv = null;
    target.seeMoreTv = null;
    target.shareIv = null;
    target.sendReport = null;
    target.relatosCount = null;
    target.relatsLv2 = null;
    target.photosLl = null;
    target.picturePointName = null;
    target.llayBlackBar = null;
    target.picturePointAddress = null;
    target.distanceTv = null;
    target.vpgRelatedItems = null;
  }
}
