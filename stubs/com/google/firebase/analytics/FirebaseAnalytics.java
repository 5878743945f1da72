// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics): records each event logged in the
// public list events (name, parameters).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Stand-in only: every event logged, oldest first. */
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
    }
}
