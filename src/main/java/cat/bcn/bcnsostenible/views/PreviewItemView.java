/*
 * A preview row showing a title, a subtitle, an image, a colour bar and a favourite button.
 * Construction inflates preview_item_layout into this view, fills the texts from XML attributes
 * when present, and makes this view the click listener for the image and the favourite button. A
 * press on the image is passed to the registered OnItemPressedListener with itemId and item.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

import app.text.FileUtils;
import app.config.types.MenuEntry;

/*
 * This class represents a preview item with a title, a subtitle, an image and a favourite button
 *
 */
public class PreviewItemView extends LinearLayout implements View.OnClickListener{

  public OnItemPressedListener onItemPressedListener;

  public String itemId;
  public MenuEntry item;

  public String title;
  public String subtitle;
  public boolean isFavorite;

  public String imageUrl;
  public String colorHex = null;

  public View rootView = null;

  public PreviewItemView(Context context){
    super(context);

    bindAttributes(null);
  }

  public PreviewItemView(Context context, AttributeSet attrs){
    super(context, attrs);

    bindAttributes(attrs);
  }

  public final void bindAttributes(AttributeSet attrs){

    if (attrs != null) {
      TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PreviewItemView, 0, 0);

      title = array.getString(R.styleable.PreviewItemView_preview_title);
      subtitle = array.getString(R.styleable.PreviewItemView_preview_subtitle);
      array.getInt(R.styleable.PreviewItemView_preview_item_type, -1);
      array.getResourceId(R.styleable.PreviewItemView_preview_image, -1);
      isFavorite = array.getBoolean(R.styleable.PreviewItemView_preview_favorite, false);

      array.getColor(R.styleable.PreviewItemView_preview_bar_color, Color.BLACK);
      //TODO: utilitzar el color que s'hagi establert

      array.recycle();
    }


    // Because this runs inside the constructors, imageUrl and colorHex still hold their initial
    // values, so the image gets a null URL and the colour bar is left alone; assigning those
    // fields later does not touch the views.
    rootView = inflate(getContext(), R.layout.preview_item_layout, this);
    // The holder is local, so later access to the image goes through getImage instead.
    final PreviewItemView.ViewHolder vh = new ViewHolder(rootView);

    vh.tvTitle.setText(title);
    vh.tvSubtitle.setText(subtitle);
    vh.imgPreview.setImageUrl(imageUrl);
    vh.imgPreview.setOnClickListener(this);
    vh.btnFav.setOnClickListener(this);

    //Set colorBar
    if (colorHex != null) {
      int color = FileUtils.parseColor(colorHex);
        vh.llayColorBar.setBackgroundColor(color);
    }

  }

  @Override
  public void onClick(View v){

    switch (v.getId()) {
      case R.id.btn_fav:
        // Only the field flips; the button's look is not changed here.
        isFavorite = ! isFavorite;
        break;
      case R.id.img_preview:
      case R.id.llay_color_bar:
        // Without a registered listener the press is ignored.
        if (onItemPressedListener != null){
          onItemPressedListener.onItemPressed(itemId, item);
        }
        break;
      default:

    }
  }

  public interface OnItemPressedListener{
    public void onItemPressed(String itemId, MenuEntry item);
  }

  public class ViewHolder {
    @BindView(R.id.img_preview) public WrapperImageView imgPreview;
    @BindView(R.id.tv_title) public TextView tvTitle;
    @BindView(R.id.tv_subtitle) public TextView tvSubtitle;
    @BindView(R.id.btn_fav) public ImageButton btnFav;
    @BindView(R.id.llay_color_bar) public LinearLayout llayColorBar;

    public ViewHolder(View v){
      ButterKnife.bind(this, v);
    }
  }

  public WrapperImageView getImage(){
    // inflate with this view as root returns this view, so the lookup searches this view's own
    // children.
    return rootView.findViewById(R.id.img_preview);
  }

  public void setOnItemPressedListener(OnItemPressedListener listener){
    onItemPressedListener = listener;
  }

  public OnItemPressedListener getOnItemPressedListener(){
    return onItemPressedListener;
  }

}
