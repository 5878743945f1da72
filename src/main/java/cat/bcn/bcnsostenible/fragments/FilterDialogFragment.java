/*
 * Builds three expandable lists from the local database: top districts, neighbourhoods of the
 * chosen district, and the category tree. Rows are marked checked by matching ids against the
 * shared FilterState singleton. Toggles write straight into that singleton, so a choice persists
 * even if the dialog is closed without searching. search stores the text and calls reloadList;
 * clear empties the state and rebuilds the lists.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cat.bcn.bcnsostenible.adapters.CategoriesNonScrollableAdapter;
import cat.bcn.bcnsostenible.adapters.DistrictsAdapter;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.views.NonScrollableListView;
import cat.bcn.bcnsostenible.views.SearchView;
import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.mapabs.R;

import app.callbacks.FilterListener;
import app.callbacks.ListInteractionListener;
import app.data.loader.CategoryLoader;
import app.data.loader.DistrictLoader;
import app.ui.base.FilterState;
import app.ui.handlers.DistrictFilterListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Filters of the points list: a text, a district, a neighbourhood of that district and categories.
 * The choices go into FilterState as they are made; search hands them to filterListener, clear
 * empties them.
 */
public class FilterDialogFragment extends DialogFragment implements FilterListener {

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by unbind in onDestroyView. The show
     * methods need these fields, so they only work between those two calls.
     */
    @BindView(R.id.tev_neighborhood)
    public TitleExpandableView tevNeighborhood;

    @BindView(R.id.tev_district)
    public TitleExpandableView tevDistrict;

    @BindView(R.id.tev_categories)
    public TitleExpandableView tevCategory;

    @BindView(R.id.btn_filter_clear)
    public Button btnFilterClean;

    @BindView(R.id.src_search)
    public SearchView searchView;

    @BindView(R.id.src_scrollview)
    public ScrollView scrollView;

    /**
     * The list that is reloaded by search.
     */
    public ListInteractionListener filterListener;

    /**
     * Held so the bindings can be released in onDestroyView; null before binding and after
     * release.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_filter, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Restores the last searched text from FilterState, since this dialog keeps none of its
        // own.
        searchView.setText(FilterState.getInstance().filterText);
        showDistricts();
        showNeighborhoods();
        showCategories();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The top-level districts; one may be chosen.
     */
    public void showDistricts() {
        Application app = requireActivity().getApplication();
        List<District> districts = DistrictLoader.loadTopDistricts(app, null);
        if (districts == null) {
            districts = new ArrayList<>();
        }
        for (District district : districts) {
            // Matched by id rather than by reference, so freshly loaded rows still show as checked
            // when a district with the same id is in the state.
            district.setChecked(indexOf(FilterState.getInstance().selectedDistricts, district) >= 0);
        }
        DistrictsAdapter adapter = new DistrictsAdapter(requireContext(), R.layout.district_adapter_layout, districts);
        adapter.selectionListener = this;
        setChildList(tevDistrict, adapter);
    }

    /**
     * The neighbourhoods of the chosen district (none without one); DistrictFilterListener keeps
     * the chosen one.
     */
    public void showNeighborhoods() {
        Application app = requireActivity().getApplication();
        List<District> neighborhoods = new ArrayList<>();
        List<District> selected = FilterState.getInstance().selectedDistricts;
        // Only the first chosen district is used. onDistrictToggled keeps at most one, and with
        // none the list stays empty.
        if (!selected.isEmpty()) {
            List<District> children = DistrictLoader.loadDistrictsByParent(app, selected.get(0).getId(), null);
            if (children != null) {
                neighborhoods.addAll(children);
            }
        }
        for (District neighborhood : neighborhoods) {
            neighborhood.setChecked(indexOf(FilterState.getInstance().districts, neighborhood) >= 0);
        }
        DistrictsAdapter adapter = new DistrictsAdapter(requireContext(), R.layout.district_adapter_layout, neighborhoods);
        adapter.selectionListener = new DistrictFilterListener(this);
        setChildList(tevNeighborhood, adapter);
        // Disabled when the list is empty, for example before any district is chosen or when the
        // chosen one has no children.
        tevNeighborhood.setEnabled(!neighborhoods.isEmpty());
    }

    /**
     * The category tree, each parent with its children to check.
     */
    public void showCategories() {
        Application app = requireActivity().getApplication();
        LinkedHashMap<Category, ArrayList<Category>> tree = CategoryLoader.loadCategoryTree(app, null);
        // Only children get their checked flag; the parent rows are left as loaded.
        for (ArrayList<Category> children : tree.values()) {
            if (children != null) {
                for (Category category : children) {
                    category.setChecked(indexOf(FilterState.getInstance().categories, category) >= 0);
                }
            }
        }
        CategoriesNonScrollableAdapter adapter = new CategoriesNonScrollableAdapter(app, requireContext(), tree);
        adapter.selectionListener = this;
        setChildList(tevCategory, adapter);
    }

    public final void setChildList(TitleExpandableView view, ListAdapter adapter) {
        // A new list is built on each call, and removeAllViews drops the previous one. Rebuilding
        // after clear or a district change therefore does not stack lists.
        NonScrollableListView list = new NonScrollableListView(requireContext());
        list.setAdapter(adapter);
        view.viewHolder.flayContainer.removeAllViews();
        view.viewHolder.flayContainer.addView(list);
        // Already in its container: the expand animation's end must not insert it a second time
        view.clickable = true;
        view.setChildView(list);
    }

    @OnClick(R.id.btn_filter_search)
    public void search() {
        String text = searchView.getText();
        // A null text is stored as "", so FilterState.filterText is never null after a search.
        FilterState.getInstance().filterText = text == null ? "" : text;
        dismiss();
        // The state is already complete before reloadList runs, because every toggle was written
        // as it happened.
        if (filterListener != null) {
            filterListener.reloadList();
        }
    }

    @OnClick(R.id.btn_filter_clear)
    public void clear() {
        FilterState filterState = FilterState.getInstance();
        filterState.filterText = "";
        // The lists are cleared in place, so anyone holding them sees the change. The lists below
        // are rebuilt to uncheck every row, but the points list is not reloaded until search.
        filterState.selectedDistricts.clear();
        filterState.districts.clear();
        filterState.categories.clear();
        searchView.setText("");
        showDistricts();
        showNeighborhoods();
        showCategories();
    }

    /**
     * The district picker: one district at a time, and a new one starts without a neighbourhood.
     */
    @Override
    public void onDistrictToggled(District district, boolean activated) {
        List<District> selected = FilterState.getInstance().selectedDistricts;
        int index = indexOf(selected, district);
        // Nothing changes when the request matches the state. Example: with district A chosen,
        // tapping B on gives index -1 and activated true, so the state becomes [B] and any
        // neighbourhood is cleared. Tapping A on while A is chosen gives index 0 and activated
        // true, so nothing happens.
        if (activated == (index >= 0)) {
            return;
        }
        selected.clear();
        if (activated) {
            selected.add(district);
        }
        // A neighbourhood of the previous district no longer applies, so the neighbourhood choice
        // is emptied before its list is rebuilt.
        FilterState.getInstance().districts.clear();
        showNeighborhoods();
    }

    @Override
    public void onCategoryToggled(Category category, boolean activated) {
        // The "select all" row stands for no category of its own
        if ("selectAllId".equals(category.getId())) {
            return;
        }
        List<Category> categories = FilterState.getInstance().categories;
        // Removes every entry with this id, not just the first, so the list holds at most one copy
        // once the add below runs.
        for (Iterator<Category> it = categories.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(category.getId())) {
                it.remove();
            }
        }
        if (activated) {
            categories.add(category);
        }
    }

    /**
     * Position of the item with the same id (District or Category), or -1.
     */
    public static int indexOf(List<?> items, Object item) {
        // Anything that is not a District is cast to Category, so only these two types may be
        // passed, in either argument.
        String id = item instanceof District ? ((District) item).getId() : ((Category) item).getId();
        for (int i = 0; i < items.size(); i++) {
            Object other = items.get(i);
            String otherId = other instanceof District ? ((District) other).getId() : ((Category) other).getId();
            // A null id never matches, so an item without an id gives -1 even against another item
            // without an id.
            if (id != null && id.equals(otherId)) {
                return i;
            }
        }
        return -1;
    }
}
