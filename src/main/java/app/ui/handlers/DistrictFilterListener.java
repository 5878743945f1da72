/*
 * Keeps the shared FilterState district selection in step with the district check boxes. A checked
 * district is appended. An unchecked one removes the first selected entry whose title is the same
 * after both titles are lower-cased. Category toggles change nothing here.
 */
package app.ui.handlers;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.fragments.FilterDialogFragment;

import app.ui.base.FilterState;
import app.callbacks.FilterListener;

public class DistrictFilterListener implements FilterListener {
    public DistrictFilterListener(FilterDialogFragment fragment) {
    }

    @Override
    public void onDistrictToggled(District district, boolean isChecked) {
        if (isChecked) {
            FilterState.getInstance().districts.add(district);
            return;
        }
        // Entries are matched by title, not by object identity, so a different District object
        // still removes the entry; for example "Centre" matches "centre".
        for (District selectedDist : FilterState.getInstance().districts) {
            if (selectedDist.getContent().getTitle().toLowerCase().equals(district.getContent().getTitle().toLowerCase())) {
                // Removing an element while iterating over the same collection with for-each can
                // throw ConcurrentModificationException, so the loop stops at the first match.
                FilterState.getInstance().districts.remove(selectedDist);
                break;
            }
        }
    }

    /**
     * Category toggles are ignored by this listener.
     */
    @Override
    public void onCategoryToggled(Category category, boolean isChecked) {
    }
}
