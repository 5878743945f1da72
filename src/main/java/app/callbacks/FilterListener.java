/*
 * Receives each category or district filter toggle, with the toggled entity and whether it is now
 * active.
 */
package app.callbacks;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;

public interface FilterListener {
    void onCategoryToggled(Category category, boolean activated);
    void onDistrictToggled(District district, boolean activated);
}
