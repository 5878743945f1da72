/*
 * Lists the categories chosen for a point draft; each row shows a checked, disabled box, the
 * category icon and colour, its title and a delete button. Deleting a row removes the category
 * from the host fragment's selected adapter and redraws that list. It also unchecks the category's
 * box in the fragment's full category list and drops the category from the PointDraft singleton,
 * so all three stay in step.
 */
package cat.bcn.bcnsostenible.adapters;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import app.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.fragments.PointFragments.ScreenPointDataFragment;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import app.text.FileUtils;
import app.settings.PointDraft;

import java.lang.ref.WeakReference;

public class SelectedCategoryAdapter extends ArrayAdapter<Category> {

    public WeakReference<Application> applicationRef;
    /**
     * Must be a ScreenPointDataFragment, because removeCategory casts it to that type.
     */
    public SelectedCategoryHost owner;

    public SelectedCategoryAdapter(Context context, SelectedCategoryHost owner, Application application) {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0);
        this.owner = owner;
        this.applicationRef = new WeakReference<>(application);
    }

    // Removes the category from the selection and unchecks it in the category list
    public void removeCategory(Category category, View view) {
        ((ScreenPointDataFragment) owner).selectedAdapter.remove(category);
        ((ScreenPointDataFragment) owner).selectedAdapter.notifyDataSetChanged();
        ((ScreenPointDataFragment) owner).lvSelectedCategories.invalidate();
        ((ScreenPointDataFragment) owner).categoriesAdapter.checkBoxes.get(category).setChecked(false);
        // Also removes the category from the categories of the shared PointDraft instance.
        PointDraft.getInstance().getCategories().remove(category);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);
        ViewHolder pholder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_add_point_item, parent, false);
            pholder = new ViewHolder(convertView);
            convertView.setTag(pholder);
        } else {
            pholder = (ViewHolder) convertView.getTag();
        }

        // Every row in this list is an already selected category, so the box is always shown
        // checked and disabled; only the delete button removes an entry.
        pholder.chkCategory.setChecked(true);
        pholder.chkCategory.setEnabled(false);
        // The listener is replaced on each bind, so a recycled row deletes the category it now
        // shows and not the one it first held.
        pholder.btnDelCategory.setOnClickListener(v -> removeCategory(category, v));

        // A category without content gets only the checkbox and delete listener; icon, colour and
        // title are not set, so a recycled row still shows its earlier values.
        if (category.getContent() == null) {
            return convertView;
        }
        pholder.imgCategory.setImageUrl(FileUtils.getCategoryIcon(category.getContent().getCode()));
        pholder.imgCategory.setBackgroundColor(FileUtils.getCategoryColor(category.getContent().getCode()));
        pholder.tvCategory.setText(AppUtils.getContentTitle(category.getContent(), applicationRef.get()));
        
        return convertView;
    }
    
    public class ViewHolder {

        @BindView(R.id.chk_category) public CheckBox chkCategory;
        @BindView(R.id.tv_category) public TextView tvCategory;
        @BindView(R.id.img_category) public WrapperImageView imgCategory;
        @BindView(R.id.btn_del_category) public ImageButton btnDelCategory;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    
    public interface SelectedCategoryHost {
        
    }

}
