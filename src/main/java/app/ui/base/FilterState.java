package app.ui.base;

import app.callbacks.SustainablePoint;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.MinPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to maintain filter state between activities. There is only
 * one instance of the filter allowed.
 * Use: FilterState filter = FilterState.getInstance().
 */

public class FilterState {
    /* Filtered view routes */
    public ArrayList<SustainablePoint> routes;

    /* Routes to show with the current filter (list) */
    public ArrayList<SustainablePoint> visibleRoutes = new ArrayList<>();

    /* Routes with the base filters (map) */
    public ArrayList<SustainablePoint> baseRoutes = new ArrayList<>();

    /* Current minpoints filter */
    public List<MinPoint> minPoints = new ArrayList<>();

    /* Selected minpoints */
    public List<MinPoint> selectedMinPoints = new ArrayList<>();

    /* Current search text */
    public String searchText = "";

    /* Current filtering text returned by the filtering dialog */
    public String filterText = "";

    /* Districts of the current filter */
    public List<District> districts = new ArrayList<>();

    /* Selected districts of the current filter */
    public List<District> selectedDistricts = new ArrayList<>();

    /* Categories of the current filter */
    public List<Category> categories = new ArrayList<>();

    /* The current instance */
    public static FilterState instance = null;

    /**
     * Gets the current instance of the filter.
     *
     * @return Uses FilterState
     */
    public static FilterState getInstance() {
        // Lazily created and not synchronized, so it is meant to be used from one thread.
        if (instance == null) {
            instance = new FilterState();
        }

        return instance;
    }

    /**
     * Checks if the current instance is null.
     *
     * @return True if instance is null, false otherwise.
     */
    public static boolean isInstanceNull() {
        // Lets callers test for an existing state without creating one through getInstance.
        return instance == null;
    }

    /**
     * Resets the filter state
     */
    public void reset() {
        this.visibleRoutes.clear();
        // Restores the visible list from a shallow copy of the base routes; the point objects are
        // shared, not copied.
        this.visibleRoutes.addAll((List<SustainablePoint>) this.baseRoutes.clone());

        // The routes field is left as is, and baseRoutes stays intact for the next reset.
        this.searchText = "";
        this.filterText = "";

        this.minPoints.clear();
        this.selectedMinPoints.clear();
        this.selectedDistricts.clear();
        this.districts.clear();
        this.categories.clear();
    }
}
