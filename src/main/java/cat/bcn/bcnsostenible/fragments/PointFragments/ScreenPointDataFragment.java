/*
 * Handles a point's name, description and category choice, copying ticked categories into the
 * shared PointDraft. The category tree loads off the main thread, either from CategoryLoader or
 * rebuilt from saved state, and the categories view stays disabled until it is shown. Validation
 * errors arrive as IntentHolder events on the EventBus and are shown on the name and description
 * fields. The load runs inside a CompositeSubscription that onDestroy cancels, together with the
 * bus unregistration.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.adapters.CategoriesNonScrollableAdapter;
import cat.bcn.bcnsostenible.adapters.SelectedCategoryAdapter;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;
import cat.bcn.bcnsostenible.views.NonScrollableListView;
import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import app.callbacks.ConfirmListener;
import app.callbacks.FilterListener;
import app.data.loader.CategoryLoader;
import app.ui.handlers.NamePointTextWatcher;
import app.ui.handlers.DescriptionTextWatcher;
import app.settings.PointDraft;
import app.config.types.ValidationError;
import app.ui.base.BaseFragment;
import app.ui.base.IntentHolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ScreenPointDataFragment extends BaseFragment implements FilterListener, SelectedCategoryAdapter.SelectedCategoryHost {
    @BindView(R.id.nlv_selected_categories)
    public NonScrollableListView lvSelectedCategories;
    @BindView(R.id.txt_name_point)
    public EditText txtNamePoint;
    @BindView(R.id.txt_description)
    public EditText txtDescription;
    @BindView(R.id.tev_categories)
    public TitleExpandableView tevCategories;


    /**
     * Not bound from the layout: it is created inside the load pipelines in onViewCreated, and
     * displayCategories needs it before placing it in tevCategories.
     */
    public NonScrollableListView categoriesList;
    public CategoriesNonScrollableAdapter categoriesAdapter;
    /**
     * Adapter for the list of ticked categories, created in onViewCreated.
     */
    public SelectedCategoryAdapter selectedAdapter;

    public ConfirmListener listener;

    /**
     * Holds the category load so that onDestroy can cancel it.
     */
    public CompositeSubscription subscription;

    /**
     * Maps each parent category to its subcategories in load order; it stays null until a load
     * finishes, which is what onSaveInstanceState checks.
     */
    public LinkedHashMap<Category, ArrayList<Category>> categoryMap = null;

    @Override
    public void onAttach(Activity activity) {
        // mark the attach callback as handled and emit the ATTACH lifecycle event
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);

        // Looks up the parent form by "class " plus its full name. A missing form leaves listener
        // null, and a wrong type only prints the exception.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(AddInterestingPointFragment.class.toString());
        try {
            listener = (ConfirmListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the draft's errors and compares them by reference. For example, errors
     * [VOID_DESCRIPTION] give true for VOID_DESCRIPTION and false for VOID_POINT_NAME.
     */
    public final boolean hasValidationError(ValidationError error) {
        for(ValidationError validationError: PointDraft.getInstance().getErrors()) {
            if (validationError == error) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_point_data, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Cancels any category load still running, so its callback does not reach the destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bus call unregister(this) runs only when isRegistered(this) reports true, mirroring the guarded register(this)
        // in onViewCreated.
        subscription.unsubscribe();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onCategoriesLoaded(float start, LinkedHashMap categoryTree) {
        // The map is kept so onSaveInstanceState can save it. The category list is enabled only after the
        // categories are displayed.
        categoryMap = categoryTree;

        displayCategories(categoryTree);

        tevCategories.setEnabled(true);
    }

    /**
     * Builds a new adapter on every call, and selectionListener routes ticks to onCategoryToggled.
     * categoriesList must already exist; both load paths create it before calling here.
     */
    public final void displayCategories(LinkedHashMap<Category, ArrayList<Category>> categoryMap) {
        categoriesAdapter = new CategoriesNonScrollableAdapter(getActivity().getApplication(),
                getContext(), categoryMap);
        categoriesAdapter.selectionListener = this;
        categoriesList.setAdapter(categoriesAdapter);

        tevCategories.setChildView(categoriesList);
        tevCategories.setVisibility(View.VISIBLE);
        categoriesAdapter.notifyDataSetChanged();
    }

    /**
     * Continue button of the first step: moves the form on to the address page.
     */
    public void OnClickContinue() {
        listener.onConfirmed();
    }

    /**
     * District toggles are ignored; only categories are tracked here.
     */
    @Override
    public void onDistrictToggled(District district, boolean checked) {
    }

    /**
     * Keeps the selected list and the draft categories in step: a tick adds to both and an untick
     * removes from both, then the list is refreshed.
     */
    @Override
    public void onCategoryToggled(Category category, boolean checked) {
        if (checked) {
            selectedAdapter.add(category);
            PointDraft.getInstance().getCategories().add(category);
        } else {
            selectedAdapter.remove(category);
            PointDraft.getInstance().getCategories().remove(category);
        }
        selectedAdapter.notifyDataSetChanged();

        lvSelectedCategories.invalidate();
    }

    /**
     * The EventBus calls this for each posted IntentHolder while the fragment is registered. Only
     * requestCode 10 is handled, and each matching error sets its message on its field. setError
     * is never cleared here, so earlier messages remain.
     */
    public void onEvent(IntentHolder intentHolder) {
        if (intentHolder.requestCode == 10) {
            if (PointDraft.getInstance().getErrors().size() > 0) {
                if (hasValidationError(ValidationError.VOID_POINT_NAME)) {
                    txtNamePoint.setError(getString(R.string.add_point_name_error));
                }

                if(hasValidationError(ValidationError.VOID_DESCRIPTION)) {
                    txtDescription.setError(getString(R.string.add_point_description_error));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing to save before the categories have loaded; a restore then loads them afresh.
        if (categoryMap == null) return;
        // Saved layout: the count, then category_parentN and categoriesN for each index in map
        // order, which onViewCreated reads back. For example, two parents give num_categories_list=2,
        // category_parent0, categories0, category_parent1 and categories1.
        outState.putInt("num_categories_list", categoryMap.values().size());

        // i pairs each parent with its list, and LinkedHashMap iteration order lets the restore
        // rebuild the map in the same order.
        int i = 0;
        Iterator<Category> iterator = categoryMap.keySet().iterator();
        while (iterator.hasNext()) {
            Category parentCategory = iterator.next();
            outState.putParcelable("category_parent" + i, parentCategory);

            outState.putParcelableArrayList("categories" + i, categoryMap.get(parentCategory));
            i++;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // The guard is needed because the instance stays registered until onDestroy, while
        // onViewCreated can run again when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        selectedAdapter = new SelectedCategoryAdapter(getContext(),
                this, requireActivity().getApplication());
        lvSelectedCategories.setAdapter(selectedAdapter);

        // Disabled until one of the load paths has displayed the categories.
        tevCategories.setEnabled(false);

        subscription = new CompositeSubscription();

        // Restore path, taken only when onSaveInstanceState had a loaded map to write.
        if (savedInstanceState != null && savedInstanceState.containsKey("num_categories_list")) {
            subscription.add(Observable.just(savedInstanceState)
                    .map(bundle -> {
                        // This map step runs on a new thread, so the list view and categoryMap are
                        // built there and displayed later on the main thread.
                        categoriesList = new NonScrollableListView(getContext());

                        int elements = savedInstanceState.getInt("num_categories_list");

                        categoryMap = new LinkedHashMap<>();

                        // Index i reads the same key pair that onSaveInstanceState wrote for that
                        // position.
                        for(int i = 0; i < elements; i++) {
                            ArrayList<Category> categories = savedInstanceState.getParcelableArrayList("categories" + i);
                            Category parentCategory = savedInstanceState.getParcelable("category_parent" + i);
                            categoryMap.put(parentCategory, categories);
                        }
                        return categoryMap;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.newThread())
                    .subscribe(map -> {
                        // The restore path skips onCategoriesLoaded, so it enables the view here
                        // itself.
                        displayCategories(categoryMap);
                        tevCategories.setEnabled(true);
                    }, Throwable::printStackTrace));
        } else {

            float start = System.nanoTime();

            Application application = getActivity().getApplication();
            // Fresh load: CategoryLoader builds the tree on a new thread, then the list view is
            // created on the main thread before onCategoriesLoaded shows it.
            subscription.add(Observable.just((Void) null)
                    .map((Void none) -> CategoryLoader.loadCategoryTree(application, none))
                    .subscribeOn(rx.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(tree -> {
                        categoriesList = new NonScrollableListView(getContext());
                        return tree;
                    }).subscribe(treeCategories -> onCategoriesLoaded(start, treeCategories), Throwable::printStackTrace));
        }
        // Text watchers are added after any restore, each built with this fragment.
        txtNamePoint.addTextChangedListener(new NamePointTextWatcher(this));
        txtDescription.addTextChangedListener(new DescriptionTextWatcher(this));
    }
}
