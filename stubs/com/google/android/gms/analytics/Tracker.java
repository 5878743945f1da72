// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): records each hit sent, with the
// tracker's own parameters (set) merged in as the host does, in the public list hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Stand-in only: every hit sent, oldest first. */
    public final List<Map<String, String>> hits = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /**
     * Does nothing here; the real tracker reports uncaught exceptions when enabled.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        hits.add(merged);
    }
}
