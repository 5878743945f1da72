package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cat.bcn.mapabs.R;

import app.config.types.MenuEntry;

/**
 * Visualize a detail entry
 *
 */
public class DetailItemView extends LinearLayout {

  public AttributeSet attrs;
  public TypedArray array;


  /**
   * The layout is inflated first so its children exist before any attributes are read.
   */
  public DetailItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.attrs = attrs;
    LayoutInflater.from(getContext()).inflate(R.layout.detail_item_view, this);

    if (attrs != null){
      array = getContext().obtainStyledAttributes(this.attrs, R.styleable.DetailItemViewType);
      // The value read here is thrown away, and the array is recycled after it.
      array.getInt(R.styleable.DetailItemViewType_detail_item_type, MenuEntry.INTERESTING_POINTS.id);
      array.recycle();
    }

  }
}
