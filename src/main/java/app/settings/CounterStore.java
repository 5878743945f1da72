/*
 * Holds a single lazily created CounterStore, reached through getInstance, whose public map keeps
 * integer counters keyed by string.
 */
package app.settings;

import java.util.HashMap;

/**
 * Class serving distinct counter purpouses
 *
 */

public class CounterStore {

    public static CounterStore instance = null;
    public HashMap<String, Integer> counters = new HashMap<>();

    public static final CounterStore getInstance() {
        if (instance == null) {
            instance = new CounterStore();
        }
        return instance;
    }
}
