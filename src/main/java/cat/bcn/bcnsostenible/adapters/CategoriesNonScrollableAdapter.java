/*
 * Builds a filter list of parent categories, each shown as a TitleExpandableView whose expandable
 * content is a NonScrollableListView of its children. getView builds the parent row, inserts a
 * select-all placeholder at the top of the child list when absent, and attaches a new
 * ChildCategoryAdapter. That adapter draws either the select-all header or a normal row with a
 * checkbox. Check changes are written to the Category and reported to selectionListener, and taps
 * on a child's name or icon post that Category on the default EventBus. The lists and maps
 * listViews, childAdapters, iconViews and checkBoxes fill up as rows are drawn and are shared with
 * the child adapters.
 */
package cat.bcn.bcnsostenible.adapters;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.views.NonScrollableListView;
import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import app.callbacks.FilterListener;
import app.callbacks.OpenCloseListener;
import app.text.FileUtils;
import app.config.ConfigLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CategoriesNonScrollableAdapter extends ArrayAdapter {

    /**
     * Binds against the TitleExpandableView's inner parent view rather than the title view itself;
     * titleView is assigned first, inside the bind call, and is kept for setting the title,
     * listener and child list.
     */
    public class ParentViewHolder {

        @BindView(R.id.img_parent_category)
        public WrapperImageView iconImageView;

        @BindView(R.id.separator)
        public View separator;

        public ParentViewHolder(View v) {
            ButterKnife.bind(this, (this.titleView = (TitleExpandableView) v).getParentView());
        }

        public TitleExpandableView titleView;
    }

    /**
     * Set on each parent row's TitleExpandableView; the expand and collapse end listeners show and
     * hide that row's separator through it.
     */
    public class HeaderListener implements OpenCloseListener {

        public ParentViewHolder holder;

        public HeaderListener(ParentViewHolder holder) {
            this.holder = holder;
        }
    }

    public class ChildViewHolder {

        @BindView(R.id.img_icon_category)
        public WrapperImageView imgIcon;

        @BindView(R.id.tv_name_category)
        public TextView tvName;

        @BindView(R.id.chk_select)
        public CheckBox chkSelectCategory;

        @BindView(R.id.llay_header)
        public LinearLayout llayHeader;

        @BindView(R.id.llay_standard)
        public LinearLayout llayStandard;

        @BindView(R.id.btn_select_all)
        public Button btnSelectAll;

        public ChildViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Adapter for one parent's child list; groupPosition indexes listViews to find the list view
     * to redraw after a select-all click.
     */
    public class ChildCategoryAdapter extends ArrayAdapter<Category> {

        public int groupPosition;

        public ChildCategoryAdapter(Context context, ArrayList<Category> children, int groupPosition) {
            super(context, 0, children);
            this.groupPosition = groupPosition;
        }

        @Override
        public View getView(final int childPosition, View childView, ViewGroup parent) {
            ChildViewHolder holder;
            // A new row registers its icon in iconViews once; a recycled row reuses the holder
            // from its tag.
            if (childView == null){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                childView = inflater.inflate(R.layout.filter_child_category_item, parent, false);
                holder = new ChildViewHolder(childView);
                childView.setTag(holder);
                iconViews.add(holder.imgIcon);
            } else {
                holder = (ChildViewHolder) childView.getTag();
            }
            final Category category = getItem(childPosition);


            // The id "selectAllId" marks the placeholder inserted by the outer getView; it shows
            // only the header layout and returns early, so no name, icon or checkbox is set up for
            // it.
            if (category.getId().equals("selectAllId")) {
                // Save select all button
                selectAllHolder = holder;
                // Show select all header row
                holder.llayHeader.setVisibility(View.VISIBLE);
                holder.llayStandard.setVisibility(View.GONE);

                // Search for unchecked values, but ignore select all category
                boolean selectAll = true;
                // The button offers unselect_all only when every real child is checked; the
                // placeholder is skipped. Example: children A checked and B unchecked give
                // selectAll false, so the button shows select_all.
                for (int i = 0; i < getCount(); i++) {
                    if (!getItem(i).isChecked() && !getItem(i).getId().equals("selectAllId")) {
                        selectAll = false;
                    }
                }
                if (selectAll) {
                    holder.btnSelectAll.setText(getContext().getString(R.string.unselect_all));
                    // The tag records which action the button will perform and is read back by the
                    // click handler below.
                    holder.btnSelectAll.setTag(true);
                } else {
                    holder.btnSelectAll.setText(getContext().getString(R.string.select_all));
                    holder.btnSelectAll.setTag(false);
                }

                holder.btnSelectAll.setOnClickListener((View view) -> {
                    boolean allSelected = (boolean) view.getTag();

                    // Sets every item, placeholder included, to the opposite of the tagged state
                    // and reports each one to selectionListener, then invalidates this group's
                    // list view so it redraws.
                    if (!allSelected) {
                        for (int i = 0; i < getCount(); i++) {
                            getItem(i).setChecked(true);
                            if (selectionListener != null) {
                                selectionListener.onCategoryToggled(getItem(i), true);
                            }
                        }
                    } else {
                        for (int i = 0; i < getCount(); i++) {
                            getItem(i).setChecked(false);
                            if (selectionListener != null) {
                                selectionListener.onCategoryToggled(getItem(i), false);
                            }
                        }
                    }
                    listViews.get(this.groupPosition).invalidate();
                });

                return childView;
            } else {
                holder.llayHeader.setVisibility(View.GONE);
                holder.llayStandard.setVisibility(View.VISIBLE);
            }

            // Set name
            String categoryName = AppUtils.getContentTitle(category.getContent(), applicationRef.get());
            holder.tvName.setText(categoryName);
            holder.tvName.setClickable(true);
            // Name and icon taps post the Category object itself on the default EventBus, so
            // subscribers receive the whole entity.
            holder.tvName.setOnClickListener(view -> {
                // Post category
                EventBus.getDefault().post(category);
            });
            holder.imgIcon.setClickable(true);
            holder.imgIcon.setOnClickListener(view -> {
                // Post category
                EventBus.getDefault().post(category);
            });

            // Load icon
            String code = category.getContent().getCode();
            // Same circle icon rule as for child rows elsewhere: code "abc" gives
            // categoryCircleUri + "abc_512.png".
            String iconPath = ConfigLoader.categoryCircleUri + code + "_512.png";
            holder.imgIcon.setImageUrl(iconPath);

            // Set checkbox information
            holder.chkSelectCategory.setChecked(category.isChecked());
            // The listener writes the new state into the Category, which is what the select-all
            // check above reads, then forwards it when a listener is set.
            holder.chkSelectCategory.setOnCheckedChangeListener((CompoundButton checkBoxView, boolean isChecked) -> {
                category.setChecked(isChecked);
                if (selectionListener != null){
                    selectionListener.onCategoryToggled(category, isChecked);
                }
            });

            // Save checkbox
            checkBoxes.put(category, holder.chkSelectCategory);

            return childView;
        }
    }

    /**
     * Receives each toggle, whether from a checkbox or from select-all; when null, changes only
     * update the Category objects.
     */
    public FilterListener selectionListener;

    public WeakReference<Application> applicationRef;

    public LinkedHashMap<Category, ArrayList<Category>> categoryMap;

    /**
     * One adapter is appended per parent getView call.
     */
    public ArrayList<CategoriesNonScrollableAdapter.ChildCategoryAdapter> childAdapters;

    /**
     * Created lazily in getView; each ChildCategoryAdapter's groupPosition is its index here.
     */
    public ArrayList<NonScrollableListView> listViews;

    /**
     * Holder of the select-all row drawn most recently, in any group.
     */
    public ChildViewHolder selectAllHolder;

    /**
     * Every icon view created by either row type, added once when its row is built.
     */
    public ArrayList<WrapperImageView> iconViews = new ArrayList<>();

    /**
     * Latest checkbox drawn for each child category, keyed by the Category object, so lookups
     * depend on Category's equals and hashCode.
     */
    public HashMap<Category, CheckBox> checkBoxes;

    public CategoriesNonScrollableAdapter(Application application, Context context, LinkedHashMap<Category, ArrayList<Category>> categoryMap) {
        // The base adapter gets no items; getCount and getItem are overridden to read categoryMap
        // instead.
        super(context, 0);
        this.applicationRef = new WeakReference<>(application);
        this.categoryMap = categoryMap;
        this.childAdapters = new ArrayList<>();
        this.checkBoxes = new HashMap<>();
    }

    @Override
    public int getCount() {
        return categoryMap.keySet().size();
    }

    @Override
    public Object getItem(int position) {
        // Copies the key set into an array to index it, so the map's insertion order is the
        // display order.
        Category category = (Category) categoryMap.keySet().toArray()[position];
        return category;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        // Retrieve the view for this parent element
        final Category parentCategory = (Category) categoryMap.keySet().toArray()[position];
        // A new row is built only when no recycled view is passed, and its icon is recorded in
        // iconViews; the holder is then always read back from the tag.
        if (convertView == null){
            TitleExpandableView parentView = new TitleExpandableView(getContext(), R.layout.title_expandable_layout_parent_category, R.drawable.ic_arrow_right_blue, R.drawable.ic_arrow_down_blue);
            holder = new ParentViewHolder(parentView);
            convertView = parentView;
            convertView.setTag(holder);
            iconViews.add(holder.iconImageView);
        }

        holder = (ParentViewHolder) convertView.getTag();
        // A fresh HeaderListener for the current holder replaces any earlier one on a recycled
        // row.
        holder.titleView.setOnOpenCloseListener(new HeaderListener(holder));

        // Set name with content
        holder.titleView.setTitle(AppUtils.getContentTitle(parentCategory.getContent(), applicationRef.get()));

        // Set icon
        holder.iconImageView.setImageUrl(FileUtils.getCategoryIconUrl(parentCategory.getContent().getCode()));

        // Retrieve the view of the expandable content
        NonScrollableListView listView = new NonScrollableListView(getContext());

        // Check if all select exists
        ArrayList<Category> subCategories = categoryMap.get(parentCategory);

        boolean containsAllSelect = false;
        // Check if contains "Select all"
        for (Category category : subCategories) {
            if (category.getId().equals("selectAllId")) {
                // All select exists
                containsAllSelect = true;
                break;
            }
        }

        // The placeholder is inserted at index 0 of the map's own list, so it stays the first
        // child; the loop above keeps a second one from being added when the row is drawn again.
        if (!containsAllSelect) {
            // List does not contain "Select all" category
            Category selectAllCategory = new Category();
            selectAllCategory.setId("selectAllId");
            subCategories.add(0, selectAllCategory);
        }

        if (listViews == null) {
            listViews = new ArrayList<>();
        }

        listViews.add(listView);

        // The group index is listViews.size() - 1, the position of the list view just appended; on
        // the third getView call it is 2.
        ChildCategoryAdapter childCategoryAdapter = new ChildCategoryAdapter(getContext(), categoryMap.get(parentCategory), listViews.size() - 1);
        childAdapters.add(childCategoryAdapter);
        listView.setAdapter(childCategoryAdapter);

        // Every row view this adapter creates is a TitleExpandableView, so the cast holds for its
        // recycled views, and the new list view replaces the row's previous child content.
        TitleExpandableView titleExpandableView = (TitleExpandableView) convertView;
        titleExpandableView.setChildView(listView);
        return convertView;
    }
}
