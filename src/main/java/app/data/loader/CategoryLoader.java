package app.data.loader;

import android.app.Application;

import cat.bcn.bcnsostenible.database.entity.Category;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryLoader {

    /**
     * Loads the category list.
     *
     * @param app
     * @param __ Unused loader param.
     * @return The complete category tree structure.
     */
    public static LinkedHashMap loadCategoryTree(Application app, Void __) {
        // If the first query fails, firstLevel stays null and the loop below throws
        // NullPointerException.
        List<Category> firstLevel = null;
        LinkedHashMap<Category, ArrayList<Category>> result = new LinkedHashMap<>();
        // Kept across iterations: a failed query reuses the previous children list.
        ArrayList<Category> categories = null;

        try {
            // Top-level categories are those with parentId "0", in ascending orderId.
            firstLevel = Category.getCategoryDao(app).queryBuilder().orderBy("orderId", true).where().eq("parentId", "0").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for(Category topCat : firstLevel) {
            try {
                // The cast assumes the query returns an ArrayList.
                categories = (ArrayList<Category>) Category.getCategoryDao(app).queryBuilder()
                        .orderBy("orderId", true)
                        .where().eq("parentId", topCat.getId()).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Key order follows the top-level order because the map is a LinkedHashMap.
            result.put(topCat, categories);
        }

        return result;
    }

    /**
     * Finds a category by id.
     *
     * @param app App reference.
     * @param id Category id.
     * @return Category.
     */
    public static Category findCategory(Application app, String id) {
        List<Category> res = null;

        try {
            res = Category.getCategoryDao(app).queryBuilder().where().eq("id", id).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns the first match, or null when nothing matches or the query failed.
        if (res != null && res.size() > 0)
            return res.get(0);

        return null;
    }
}
