package app.common;

import java.util.HashMap;

/**
 * Colours of the categories by their code, kept as a singleton (and in the main activity's saved
 * state).
 */

public class ColorStore {

    public static ColorStore instance = null;
    public HashMap<String, Integer> colors = new HashMap<>();

    /**
     * Creates the store on the first call and returns that same one afterwards.
     */
    public static final ColorStore getInstance() {
        if (instance == null) {
            instance = new ColorStore();
        }
        return instance;
    }
}
