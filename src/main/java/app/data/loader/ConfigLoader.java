/*
 * Checks whether category and district rows exist, and replaces the stored categories, districts
 * and pages with the contents of a Config. The store step wipes all three tables before inserting,
 * so after it runs they hold only what the given config lists.
 */
package app.data.loader;

import android.app.Application;

import cat.bcn.bcnsostenible.connection.containers.Config;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.Pages;

import app.data.ConfigTask;

import java.util.List;

/**
 * ConfigTask declares no members, so this class gains only its type parameters from it.
 */
public class ConfigLoader extends ConfigTask<Config, Config> {

    /**
     * @param app
     * @param __
     * @return If the data exists into database.
     */
    public static Boolean isDataLoaded(Application app, Void __) {
        // Categories are checked first, and the district query runs only when categories exist.
        // Pages are never checked.
        List<Category> categories = Category.getCategoryDao(app).queryForAll();

        if (categories.isEmpty()) {
            return false;
        }

        List<District> districts = District.getDistrictDao(app).queryForAll();

        if (districts.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Save the config data into database.
     *
     * @param app    The appplication object.
     * @param config
     * @param result
     * @return Config
     */
    public static Config storeConfig(Application app, Config config, Config result) {
        // Deleting every row first means entries missing from the new config do not survive.
        // createOrUpdate then inserts each item, or updates it if one with the same id already
        // exists.
        Category.getCategoryDao(app).delete(Category.getCategoryDao(app).queryForAll());
        District.getDistrictDao(app).delete(District.getDistrictDao(app).queryForAll());
        Pages.getPagesDao(app).delete(Pages.getPagesDao(app).queryForAll());

        for (Category c : config.getCategories()) {
            Category.getCategoryDao(app).createOrUpdate(c);
        }

        for (District d : config.getDistrictes()) {
            District.getDistrictDao(app).createOrUpdate(d);
        }

        for (Pages p : config.getPages()) {
            Pages.getPagesDao(app).createOrUpdate(p);
        }

        // Returns the passed-in result unchanged; only config is written.
        return result;

    }
}
