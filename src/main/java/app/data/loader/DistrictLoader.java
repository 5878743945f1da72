package app.data.loader;

import android.app.Application;

import cat.bcn.bcnsostenible.database.entity.District;

import java.sql.SQLException;
import java.util.List;

public class DistrictLoader {

    /**
     * Loads the district's list.
     *
     * @param app The appplication object.
     * @param __ Unused parameter.
     * @return Top level districts list.
     */
    public static List loadTopDistricts(Application app, Void __) {
        // Returns null, not an empty list, when the query fails.
        List<District> res = null;

        try {
            // Top-level districts have parentId "0", sorted by ascending orderId.
            res = District.getDistrictDao(app).queryBuilder().orderBy("orderId", true).where().eq("parentId", "0").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Load the child districts from a district.
     *
     * @param app      The appplication object.
     * @param parentId Parent id.
     * @param __
     * @return The child districts.
     */
    public static List loadDistrictsByParent(Application app, String parentId, Void __) {
        // Null on query failure; empty when the parent has no children.
        List<District> res = null;

        try {
            res = District.getDistrictDao(app).queryBuilder()
                    .orderBy("orderId", true)
                    .where().eq("parentId", parentId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return res;
    }
}
