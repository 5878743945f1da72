// Stand-in for Firebase Messaging's RemoteMessage (com.google.firebase.messaging): a push message made from its bundle.
// The data are the bundle's string values less the delivery keys; the notification part is read from the keys
// "gcm.n.title" and "gcm.n.body", and is null when neither is there.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                        && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (bundle.getString("gcm.n.title") == null && bundle.getString("gcm.n.body") == null) {
            return null;
        }
        return new Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"));
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
