package com.teldanor.versioncontrol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldanor.versioncontrol.model.AlertMessageModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Compares the app's version with the minimum version of a version document
 * ({"minVersion": "1.0", "alert": {AlertMessageModel}}) and shows the document's alert when the
 * app is older. The document is fetched off the main thread; the listener is called on it.
 */
public final class VersionControl {

    private VersionControl() {
    }

    public static void check(final Activity activity, String url, final String version,
                             final VersionControlListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new client for every check, so no connections are shared between checks.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status ends in onError, like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // A body that is not a JSON object throws here and ends in onError.
                    JsonObject document = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    JsonElement minVersion = document.get("minVersion");
                    // Read before the version checks, so an alert Gson cannot read ends in onError
                    // even where no decision would follow.
                    final AlertMessageModel alert = parseAlert(document.get("alert"));
                    if (version == null || version.isEmpty() || minVersion == null || minVersion.isJsonNull()) {
                        mainHandler.post(listener::onNoDecision);
                        return;
                    }
                    // Below zero means the app is older than the minimum. Equal versions need no
                    // update.
                    final boolean updateRequired = compare(version, minVersion.getAsString()) < 0;
                    mainHandler.post(() -> {
                        if (updateRequired) {
                            showAlert(activity, alert);
                        }
                        listener.onResult(updateRequired);
                    });
                } catch (final Exception e) {
                    mainHandler.post(() -> listener.onError(e));
                } finally {
                    // Closed on every path, including errors, so the connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Reads the alert; a severity that is not a number is left out.
     */
    static AlertMessageModel parseAlert(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        JsonElement severity = object.get("severity");
        // For example "severity": "high" is removed, and Gson then reads the rest of the alert
        // without it.
        if (severity != null && !(severity.isJsonPrimitive() && severity.getAsJsonPrimitive().isNumber())) {
            object.remove("severity");
        }
        return new Gson().fromJson(object, AlertMessageModel.class);
    }

    /**
     * Compares dot-separated version numbers ("1.10" > "1.9"); a missing part counts as 0 and only
     * the leading digits of a part count.
     */
    static int compare(String a, String b) {
        // split takes a regular expression, so the dot is escaped.
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Example: "1.10" against "1.9" compares 10 with 9 and gives 1. "2" against "2.0.0"
            // gives 0.
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // "3b" counts as 3. "rc1" and "" count as 0.
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Shows the alert: its title and message, an action button opening actionUrl and a button
     * with the dismiss label. Nothing is shown without an alert or once the activity is finishing.
     */
    static void showAlert(final Activity activity, final AlertMessageModel alert) {
        // A dialog on a finishing activity would be attached to a window that is going away.
        if (alert == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(alert.title);
        builder.setMessage(alert.message);
        // Only the buttons close it. With neither label set the dialog has no button, and back
        // does not close it.
        builder.setCancelable(false);
        if (alert.actionLabel != null && !alert.actionLabel.isEmpty()) {
            builder.setPositiveButton(alert.actionLabel, (dialog, which) -> {
                if (alert.actionUrl != null && !alert.actionUrl.isEmpty()) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(alert.actionUrl)));
                }
            });
        }
        if (alert.dismissLabel != null && !alert.dismissLabel.isEmpty()) {
            builder.setNegativeButton(alert.dismissLabel, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }
}
