package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.text.FileUtils;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

/**
 * Shows a category's icon, name and description in a language. Arguments: "category" (the
 * Category, Parcelable) and "lang" ("ca", "es" or "en"; Catalan when missing or unknown, and
 * for a language the category has no text in).
 */
public class CategoryDescriptionDialogFragment extends DialogFragment {

    public CategoryDescriptionDialogFragment() {
        // Required empty public constructor, used when the dialog is re-created
    }

    /**
     * Callers build it with their activity; everything it shows comes from its arguments.
     */
    public CategoryDescriptionDialogFragment(Activity activity) {
        this();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own title view, so the dialog's title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_category_description, container, false);
        Bundle args = getArguments();
        Category category = args != null ? (Category) args.getParcelable("category") : null;
        // The default "ca" applies when "lang" is missing or stored as null.
        String lang = args != null ? args.getString("lang", "ca") : "ca";
        // With no category or content, only the close button does anything.
        if (category != null && category.getContent() != null) {
            Category.Content content = category.getContent();
            // Any language other than "es" or "en" reads the Catalan content.
            Category.ContentItem item = "es".equals(lang) ? content.getEs() : "en".equals(lang) ? content.getEn() : content.getCa();
            // If the chosen language has no text, Catalan is used. If Catalan is missing too, the
            // title and description views keep the layout's text.
            if (item == null) {
                item = content.getCa();
            }
            if (item != null) {
                ((TextView) rootView.findViewById(R.id.category_dialog_title_tv)).setText(item.getTitle());
                ((TextView) rootView.findViewById(R.id.category_dialog_description_tv)).setText(item.getDescription());
            }
            // Without a code the icon keeps its layout default, with no color and no image.
            if (content.getCode() != null) {
                WrapperImageView icon = rootView.findViewById(R.id.category_dialog_icon_iv);
                icon.setBackgroundColor(FileUtils.getCategoryColor(content.getCode()));
                icon.setImageUrl(FileUtils.getCategoryIconUrl(content.getCode()));
            }
        }
        rootView.findViewById(R.id.category_dialog_close_btn).setOnClickListener(v -> dismiss());
        return rootView;
    }
}
