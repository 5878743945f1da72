/*
 * Provides a title row with header text, an optional icon and a count, configured from XML
 * attributes. init() reads the attributes, inflates the layout into this view, requires
 * title_text, and shows the icon only for a positive resource id. The setters for text and count
 * update both the field and the bound view.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;


public class TitleView extends LinearLayout {

    public View rootView;

    public String text;

    public int iconId;

    public String count;

    public ViewHolder viewHolder;

    public TitleView(Context context) {
        super(context);
        init(null);
    }

    public TitleView(Context context, AttributeSet attr) {
        super(context, attr);
        init(attr);
    }

    public String getCount() {
        return count;
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    /**
     * The shown count gets an "x " prefix: "3" becomes "x 3" and null becomes "x null". init()
     * shows the XML value without the prefix.
     */
    public void setCount(String count) {
        this.count = count;
        viewHolder.tvCount.setText(new StringBuilder("x ")
                                                     .append(String.valueOf(count))
                                                     .toString());
    }

    /**
     * Stores the id only; the shown image is not changed.
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setText(String text) {
        this.text = text;
        viewHolder.tvHeader.setText(text);
    }

    public final void init(AttributeSet attrs) {
        // Without attributes nothing is inflated and viewHolder stays null, so setText and
        // setCount need an instance built from XML.
        if (attrs != null) {

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleView, 0, 0);
            text = typedArray.getString(R.styleable.TitleView_title_text);
            // iconId is -1 when the attribute is missing.
            iconId = typedArray.getResourceId(R.styleable.TitleView_title_icon, -1);
            count = typedArray.getString(R.styleable.TitleView_title_count);

            typedArray.recycle();

            rootView = inflate(getContext(), R.layout.title_layout, this);

            // The layout is already inflated when a missing title_text throws.
            if (text == null) {
                throw new IllegalArgumentException("xml 'title_text' field is mandatory on TitleView.java");
            }

            viewHolder = new ViewHolder(rootView);
            viewHolder.tvHeader.setText(text);

            // A missing icon gives -1, which hides the image with GONE so it takes no space.
            if (iconId > 0) {
                viewHolder.imgheader.setVisibility(View.VISIBLE);
                viewHolder.imgheader.setImageResource(iconId);
            } else {
                viewHolder.imgheader.setVisibility(View.GONE);
            }

            viewHolder.tvCount.setText(count);
        }
    }

    public class ViewHolder {

        @BindView(R.id.tv_header)
        public TextView tvHeader;

        @BindView(R.id.img_header)
        public ImageView imgheader;

        @BindView(R.id.tv_count)
        public TextView tvCount;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
