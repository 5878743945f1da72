/*
 * Lists the side-menu entries. Each entry pairs a numeric id with the resources for its title, its
 * text colour and its icon, and fromId turns an id back into its entry.
 */
package app.config.types;

import cat.bcn.mapabs.R;

public enum MenuEntry {
    START(0, R.string.menu_entry_start, R.color.black, R.drawable.ic_ic_menu_home),
    INTERESTING_POINTS(1, R.string.menu_entry_interesting_points, R.color.black, R.drawable.ic_ic_menu_points),
    ROUTES(2, R.string.menu_entry_routes, R.color.black, R.drawable.ic_ic_menu_routes),
    GALLERY(3, R.string.menu_entry_gallery, R.color.black, R.drawable.ic_ic_menu_gallery),
    CATEGORIES(4, R.string.menu_entry_categories, R.color.black, R.drawable.ic_ic_menu_categories),
    FAVS(5, R.string.menu_entry_favs, R.color.black, R.drawable.ic_ic_menu_favs),
    /**
     * From this entry on, the text colour is dark_gray instead of black.
     */
    PROFILE(6, R.string.menu_entry_profile, R.color.dark_gray, R.drawable.ic_ic_menu_profile),
    FAST_GUIDE(7, R.string.menu_entry_fast_guide, R.color.dark_gray, R.drawable.ic_ic_menu_guide),
    HELP(8, R.string.menu_entry_help, R.color.dark_gray, R.drawable.ic_ic_menu_help),
    CONFIG(9, R.string.menu_entry_config, R.color.dark_gray, R.drawable.ic_ic_menu_config);

    public int id;
    public int titleRes;
    public int colorRes;
    public int iconRes;

    /**
     * Parameters titleRes, colorRes and iconRes are the title string, text color and icon drawable resources.
     */
    MenuEntry(int id, int titleRes, int colorRes, int iconRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.colorRes = colorRes;
        this.iconRes = iconRes;
    }

    /**
     * Matches on the id field, not on ordinal, by scanning in declaration order. fromId(9) gives
     * CONFIG, and an unknown id such as 10 gives null.
     */
    public static MenuEntry fromId(int id) {
        for (MenuEntry entry : values()) {
            if (entry.id == id) return entry;
        }
        return null;
    }

}
