/*
 * Provides a header row with a title, an optional subtitle and an arrow that shows or hides a
 * content container below it. init() reads backgrounds, child layout, title and subtitle from XML,
 * fills in the default layout and icons, inflates the layout into this view, and optionally
 * inflates a child layout into the container. ViewHolder binds the header views. Its click() fades
 * the container in or out and turns the arrow by 180 degrees, choosing the direction from expanded
 * and handing this view to an end-of-animation listener.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.bcn.mapabs.R;

import app.callbacks.OpenCloseListener;
import app.map.ui.CollapseEndListener;
import app.map.ui.ExpandEndListener;

public class TitleExpandableView extends LinearLayout {

    public View parentView;
    public View childView;
    public String title;
    public String subtitle;
    public int globalBackgroundId;
    public int childBackgroundId;
    public int childLayoutId;
    public ViewHolder viewHolder;
    /**
     * click() expands when this is false and collapses when it is true; the listeners given to the
     * animations receive this view.
     */
    public boolean expanded = false;
    public boolean animating = false;
    public boolean clickable = false;
    public OnChildLoadedListener onChildLoadedListener;
    public OpenCloseListener mListener;
    public TitleExpandableView(Context context) {
        super(context);
        init(null);
    }

    public TitleExpandableView(Context context, AttributeSet attr) {
        super(context, attr);
        init(attr);
    }

    /**
     * -1 means "use the default" in init(). These initializers run just after super(), so the XML
     * and one-argument constructors reach init() with -1, while the four-argument constructor
     * overwrites them first.
     */
    public int layoutId = -1;
    public int collapsedIconId = -1;
    public int expandedIconId = -1;

    public TitleExpandableView(Context ctx, int layoutId, int collapsedIconId, int expandedIconId) {
        super(ctx);
        this.layoutId = layoutId;
        this.collapsedIconId = collapsedIconId;
        this.expandedIconId = expandedIconId;
        init(null);
    }

    public void setOnOpenCloseListener(final OpenCloseListener onOpenCloseListener) {
        mListener = onOpenCloseListener;
    }

    public final void init(AttributeSet attrs) {
        if (attrs != null) {

            // Missing resources read as
            // 0. Without attributes, all ids stay 0 and title and subtitle stay null.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleExpandableView, 0, 0);

            globalBackgroundId = typedArray.getResourceId(R.styleable.TitleExpandableView_tev_global_background, 0);
            childBackgroundId = typedArray.getResourceId(R.styleable.TitleExpandableView_tev_child_background, 0);
            childLayoutId = typedArray.getResourceId(R.styleable.TitleExpandableView_tev_child_layout, 0);
            title = typedArray.getString(R.styleable.TitleExpandableView_tev_title);
            subtitle = typedArray.getString(R.styleable.TitleExpandableView_tev_subtitle);

            typedArray.recycle();
        }

        if (layoutId < 0) {
            layoutId = R.layout.title_expandable_layout;
        }

        if (collapsedIconId < 0) {
            collapsedIconId = R.drawable.ic_arrow_right_white;
        }

        if (expandedIconId < 0) {
            expandedIconId = R.drawable.ic_arrow_down_white;
        }

        // inflate attaches the layout to this view and returns it, so parentView is this view and
        // its background styles the whole widget.
        parentView = inflate(getContext(), layoutId, this);

        viewHolder = new ViewHolder(parentView);
        // The arrow keeps this one image; click() rotates it, by +180 to expand and -180 to
        // collapse.
        viewHolder.btnArrow.setImageResource(expandedIconId);

        // With no attribute, both ids are 0, which clears the background rather than setting one.
        parentView.setBackgroundResource(globalBackgroundId);
        viewHolder.flayContainer.setBackgroundResource(childBackgroundId);
        viewHolder.tvTitle.setText(title);
        // Only a given subtitle changes tvSubtitle; otherwise it keeps the visibility set in the
        // layout.
        if (subtitle != null) {
            viewHolder.tvSubtitle.setVisibility(View.VISIBLE);
            viewHolder.tvSubtitle.setText(subtitle);
        }

        viewHolder.llayContainerHeader.setClickable(true);

        // The child is inflated into the container, not into this view. From the constructors
        // onChildLoadedListener is still null, so onChildLoaded fires only when init() is called
        // again after a listener is set.
        if (childLayoutId > 0) {
            childView = inflate(getContext(), childLayoutId, viewHolder.flayContainer);
            if (onChildLoadedListener != null) {
                onChildLoadedListener.onChildLoaded();
            }
        }
    }

    /**
     * Only the superclass state goes through the save and restore pair; expanded, title and the
     * other fields are not kept.
     */
    @Override
    public void onRestoreInstanceState(Parcelable restoredState) {
        super.onRestoreInstanceState(restoredState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    public int getChildBackgroundId() {
        return childBackgroundId;
    }

    public View getChildView() {
        return childView;
    }

    public int getGlobalBackgroundId() {
        return globalBackgroundId;
    }

    public OnChildLoadedListener getOnChildLoadedListener() {
        return onChildLoadedListener;
    }

    public View getParentView() {
        return parentView;
    }

    public String getTitle() {
        return title;
    }

    public void setChildBackgroundId(int childBackgroundId) {
        this.childBackgroundId = childBackgroundId;
        viewHolder.flayContainer.setBackgroundResource(childBackgroundId);
    }

    /**
     * Stores the reference only; the view is not added to the container.
     */
    public void setChildView(View childView) {
        this.childView = childView;
    }

    public void setGlobalBackgroundId(int globalBackgroundId) {
        this.globalBackgroundId = globalBackgroundId;
        parentView.setBackgroundResource(globalBackgroundId);
    }

    public void setOnChildLoadedListener(OnChildLoadedListener onChildLoadedListener) {
        this.onChildLoadedListener = onChildLoadedListener;
    }

    public void setTitle(String title) {
        viewHolder.tvTitle.setText(title);
        this.title = title;
    }

    public interface OnChildLoadedListener {
        void onChildLoaded();
    }

    public class ViewHolder {

        @BindView(R.id.tv_title)
        public TextView tvTitle;

        @BindView(R.id.tv_subtitle)
        public TextView tvSubtitle;

        @BindView(R.id.btn_arrow)
        public ImageButton btnArrow;

        @BindView(R.id.flay_container)
        public FrameLayout flayContainer;

        @BindView(R.id.llay_container_header)
        public LinearLayout llayContainerHeader;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.llay_container_header, R.id.btn_arrow, R.id.tv_title})
        public void click() {
            if (isEnabled()) {

                // Utils.hideKeyboard runs before either animation, with this view as its argument.
                Utils.hideKeyboard(getContext(), TitleExpandableView.this);

                if (!expanded) {

                    // Expand: the container is made visible at alpha 0 first, so the fade to 1
                    // starts from transparent. ExpandEndListener gets this view when the fade
                    // ends.
                    viewHolder.flayContainer.setVisibility(View.VISIBLE);
                    viewHolder.flayContainer.setAlpha(0);
                    viewHolder.flayContainer.animate()
                            .alpha(1f)
                            .setListener(new ExpandEndListener(TitleExpandableView.this));
                    viewHolder.btnArrow.animate()
                                       .rotationBy(180f);
                } else {
                    // Collapse: fades to alpha 0 and resets translationY to 0 without changing
                    // visibility here. CollapseEndListener gets this view at the end.
                    viewHolder.flayContainer.animate()
                            .translationY(0)
                            .alpha(0f)
                            .setListener(new CollapseEndListener(TitleExpandableView.this));
                    viewHolder.btnArrow.animate()
                                       .rotationBy(-180f);
                }

            }
        }
    }

}
