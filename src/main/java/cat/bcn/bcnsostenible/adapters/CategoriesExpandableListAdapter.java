/*
 * Feeds an expandable list from an insertion-ordered map whose keys are top-level categories and
 * whose values are their child lists. Groups and children both render through bindView with one
 * shared row layout, which styles a row as parent or child by the category's parent id. Child rows
 * get click handlers on icon and label that pass the tapped category to the click listener.
 * Positions are resolved by copying the key set or child list to an array on each call, so the
 * map's order is the display order.
 */
package cat.bcn.bcnsostenible.adapters;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.fragments.CategoryFragment;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import app.text.FileUtils;
import app.config.ConfigLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoriesExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Holds one row's icon and label; it is stored as the row view's tag so a recycled row reuses
     * it without new lookups.
     */
    public class ViewHolder {

        @BindView(R.id.img_icon_category)
        public WrapperImageView imgIconCategory;

        @BindView(R.id.tv_text_category)
        public TextView tvTextCategory;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Interface to listening when click to child items
     */
    public interface CategoryClickListener {

    }

    /**
     * The map's insertion order is the group order, and every index lookup below depends on it, so
     * it must not be reordered while the list is shown.
     */
    public LinkedHashMap<Category, ArrayList<Category>> categoryMap;

    /** Click listener for categories **/
    public CategoriesExpandableListAdapter.CategoryClickListener clickListener;

    /**
     * Kept as weak references so the adapter does not hold the context or application alive;
     * bindView and the title lookup call get() and need both to still be reachable.
     */
    public WeakReference<Context> contextRef;

    public WeakReference<Application> applicationRef;

    public CategoriesExpandableListAdapter(LinkedHashMap<Category, ArrayList<Category>> categoryMap, Context context, Application application){
        super();
        this.categoryMap = categoryMap;
        this.contextRef = new WeakReference<>(context);
        this.applicationRef = new WeakReference<>(application);
    }

    /**
     * Copies the key set into an array to index it, so each call is linear in the group count; an
     * index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
     */
    public final Category getCategoryAt(int position){
        return (Category) categoryMap.keySet().toArray()[position];
    }

    public final View bindView(View convertView, ViewGroup parent,  Category category){
        String iconCategoryPath;
        ViewHolder holder;
        // A row is inflated and its holder attached as tag only when no recycled view is passed;
        // both paths then read the holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.contextRef.get());
            convertView = inflater.inflate(R.layout.category_group_and_child_item_adapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        // Parent id "0" marks a top-level category: it gets the icon URL from FileUtils and a bold
        // label. Any other category gets a circle icon built as categoryCircleUri + code +
        // "_512.png", so code "abc" ends in "abc_512.png", sized category_width square with a
        // size_big left margin.
        if (category.getParentId().equals("0")){
            iconCategoryPath = FileUtils.getCategoryIconUrl(category.getContent().getCode());
            holder.tvTextCategory.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            String code = category.getContent().getCode();
            iconCategoryPath = ConfigLoader.categoryCircleUri + code + "_512.png";
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.category_width),
                    this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.category_width));
            layoutParams.leftMargin = this.contextRef.get().getResources().getDimensionPixelSize(R.dimen.size_big);
            holder.imgIconCategory.setLayoutParams(layoutParams);
        }

        holder.imgIconCategory.setImageUrl(iconCategoryPath);
        String label = AppUtils.getContentTitle(category.getContent(), this.applicationRef.get());
        holder.tvTextCategory.setText(label);
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Category category = getCategoryAt(groupPosition);
        return categoryMap.get(category).toArray()[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Category category = getCategoryAt(groupPosition);
        Category child = (Category) categoryMap.get(category).toArray()[childPosition];
        // Child ids are the hash of the category id string, so two ids with equal hashes give the
        // same value.
        return child.getId().hashCode();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        Category category = getCategoryAt(groupPosition);
        final Category child = (Category) categoryMap.get(category).toArray()[childPosition];
        final View childView = bindView(convertView, parent, child);
        ViewHolder holder = (ViewHolder) childView.getTag();
        holder.imgIconCategory.setClickable(true);
        // Icon and label taps both pass this child to showCategoryDescription; the listener must
        // be a CategoryFragment for the cast to succeed, and with no listener set the tap does
        // nothing.
        holder.imgIconCategory.setOnClickListener(view -> {
            if (clickListener!= null){
                ((CategoryFragment) clickListener).showCategoryDescription(child);
            }
        });
        holder.tvTextCategory.setClickable(true);
        holder.tvTextCategory.setOnClickListener(view -> {
            if (clickListener!= null){
                ((CategoryFragment) clickListener).showCategoryDescription(child);
            }
        });
        return  childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Category category = getCategoryAt(groupPosition);
        // Every group key must map to a list, which may be empty, or this lookup throws
        // NullPointerException.
        return categoryMap.get(category).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.getCategoryAt(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categoryMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        Category category = this.getCategoryAt(groupPosition);
        return category.getId().hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category category = getCategoryAt(groupPosition);
        return bindView(convertView, parent, category);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows report no selection; child taps are handled only by the listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
