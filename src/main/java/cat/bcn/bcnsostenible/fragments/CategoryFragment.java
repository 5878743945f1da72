/*
 * Loads the category tree off the main thread. It then builds an expandable list adapter from it
 * on the main thread, with this fragment as click listener. showCategoryDescription opens a dialog
 * whose content comes only from its arguments.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.data.loader.CategoryLoader;
import app.ui.base.BaseFragment;

import cat.bcn.bcnsostenible.adapters.CategoriesExpandableListAdapter;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.mapabs.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The drawer's categories entry: the category tree, each top category with its children. Tapping
 * a child shows its description.
 */
public class CategoryFragment extends BaseFragment implements CategoriesExpandableListAdapter.CategoryClickListener {

    public ExpandableListView categoriesList;

    public CategoriesExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        categoriesList = view.findViewById(R.id.elv_categories);
        setTitleAndHideLogo(getString(R.string.menu_entry_categories));
        // Reports the screen view each time the view is created.
        MainActivity.trackScreenEvent("categories", "categories", null);

        // The tree is read from the database off the main thread.
        Application application = getActivity().getApplication();
        // just(null) emits one item, so the loader runs exactly once on the new thread.
        // bindToLifecycle ties the work to the fragment's lifecycle.
        Observable.<Void>just(null)
                .map(given -> (LinkedHashMap<Category, ArrayList<Category>>) CategoryLoader.loadCategoryTree(application, given))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LinkedHashMap<Category, ArrayList<Category>>>bindToLifecycle())
                .subscribe(tree -> {
                    adapter = new CategoriesExpandableListAdapter(tree, getContext(), application);
                    // Set before the adapter reaches the list, so no tap can arrive without a
                    // listener.
                    adapter.clickListener = this;
                    categoriesList.setAdapter(adapter);
                }, Throwable::printStackTrace);
        return view;
    }

    /**
     * Shows the category's name and description in the app's language.
     */
    public void showCategoryDescription(Category category) {
        CategoryDescriptionDialogFragment dialog = new CategoryDescriptionDialogFragment(getMainActivity());
        Bundle params = new Bundle();
        params.putParcelable("category", category);
        // Passes the stored "app_lang" preference as the dialog's language, or "ca" when it is
        // unset.
        params.putString("lang", getPreferences().getString("app_lang", "ca").get());
        dialog.setArguments(params);
        // The category id is the fragment tag, so each open dialog is tagged by its category.
        dialog.show(getChildFragmentManager(), category.getId());
    }
}
