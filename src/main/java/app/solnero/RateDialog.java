/*
 * Decides at each launch whether to show a rating prompt, tracking launch counts and timestamps in
 * private SharedPreferences. ConfigFetchTask can first download a RatingConfig off the main thread
 * and copy its thresholds and per-language messages into this object. Its onPostExecute then calls
 * showDialog or countLaunch. countLaunch compares the stored counters with minLaunches and minDays
 * and either shows the dialog fragment or hands control to SplashActivity.startDelayed. The
 * fragment reports the user's choice back through the three listener methods. The fallback paths
 * in showDialog, countLaunch and onPostExecute cast host to SplashCallback without a null check,
 * so host must be set before they run.
 */
package app.solnero;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cat.bcn.bcnsostenible.activities.SplashActivity;

import app.ui.splash.SplashCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the rate, remind-later and never-again choices from the RateDialogFragment it shows.
 */
public class RateDialog implements RateDialogFragment.RateDialogListener {

    /**
     * Stores the PREF_ counters under the file name "rate_me_maybe", so the counts survive
     * restarts.
     */
    public SharedPreferences prefs;

    /**
     * minLaunches and minDays are the thresholds; the config and saved copies are overwritten from
     * them on every countLaunch, and a launch threshold of 0 or less never prompts.
     */
    public int minLaunches = 0, minDays = 0, configLaunches = 0, configDays = 0, savedLaunches = 0, savedDays = 0;
    public int themeResId, accentColor = -1, titleRes = -1, messageRes = -1, iconRes = -1;
    public String configUrl, language;
    public FragmentActivity activity;
    /**
     * Keys are lowercased language codes from the remote config, for example "ES" is stored as
     * "es".
     */
    public Map<String, String> messageMap;
    public Boolean trueValue = Boolean.TRUE, falseValue = Boolean.FALSE;

    public PromptHost host = null;

    public RateDialog(@NonNull FragmentActivity activity) {
        this.activity = activity;
        prefs = this.activity.getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
    }

    /**
     * Returns true only when the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(RateDialog dialog, Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public final void showDialog() {

        // An existing fragment with this tag means a prompt is already up, so this returns without
        // adding a second one or moving on to the splash.
        Fragment prev = this.activity.getSupportFragmentManager().findFragmentByTag("rmmFragment");
        if (prev != null) return;

        RateDialogFragment fragment = new RateDialogFragment();
        fragment.withThemeResId(themeResId)
                .withListener(this)
                .withAccentColor(accentColor)
                .withTitle(titleRes)
                .withMessage(messageRes)
                .withIcon(iconRes)
                .withMessageMap(messageMap)
                .byLanguage(language);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; a finishing or destroyed activity skips the prompt and continues to the splash.
        if (isActivityAlive(this, activity)) this.activity.getSupportFragmentManager().beginTransaction().add(fragment, "rmmFragment").commitAllowingStateLoss();
        else SplashActivity.startDelayed(((SplashCallback) this.host).activity);
    }

    public final void countLaunch() {

        SharedPreferences.Editor editor = prefs.edit();

        // Every edit below is collected in one editor and written together by apply at the end.
        int launchCount = prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0) + 1;
        editor.putInt("PREF_TOTAL_LAUNCH_COUNT", launchCount);

        // Get date of first launch
        long currentTime = System.currentTimeMillis();
        long dateFirstLaunch = prefs.getLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", 0);
        // A stored 0 means no first launch was recorded yet, so the first call records the current
        // time.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = currentTime;
            editor.putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", currentTime);
        }

        // Get waiting time after last prompt
        long lastDialog = prefs.getLong("PREF_TIME_OF_LAST_PROMPT", 0);

        // Counts launches since the last prompt; it is reset to 0 whenever a prompt is shown.
        int launchesFromDialog = prefs.getInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0) + 1;
        editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", launchesFromDialog);

        // Copy config vars to temp vars
        configLaunches = minLaunches;
        configDays = minDays;
        savedLaunches = minLaunches;
        savedDays = minDays;

        boolean showRateDialog = false;
        // The 24L literal keeps the product in long arithmetic, so large day counts do not
        // overflow int; minDays 3 gives 259,200,000 ms.
        long delayMs = configDays * 24L * 3600L * 1000L;

        // PREF_DONT_SHOW_AGAIN, set by disableAndExit, blocks every later prompt.
        if (configLaunches > 0 && savedLaunches > 0 && !prefs.getBoolean("PREF_DONT_SHOW_AGAIN", false)) {
            // Launches to show popup first time
            if (launchCount >= configLaunches && ((currentTime - dateFirstLaunch) >= delayMs)) {
                // With minLaunches 5 and minDays 3, the first prompt comes on launch 5 or later,
                // once 3 days have passed since the first launch; after that the counter restarts
                // at 0, so the next prompt needs the fifth following launch and 3 days since the
                // previous prompt.
                if (lastDialog == 0) showRateDialog = true;
                else if (launchesFromDialog >= configLaunches && ((currentTime - lastDialog) >= delayMs)) {
                    showRateDialog = true;
                }
                if (showRateDialog) {
                    editor.putLong("PREF_TIME_OF_LAST_PROMPT", currentTime);
                    editor.putInt("PREF_LAUNCHES_SINCE_LAST_PROMPT", 0);
                }
            }
        }

        // apply writes in the background; the new counts are already visible to later reads
        // through prefs.
        editor.apply();

        if (showRateDialog) showDialog();
        else SplashActivity.startDelayed(((SplashCallback) this.host).activity);
    }


    /**
     * Stores the opt-out flag that the check in countLaunch reads, then continues to the splash if
     * a host is set.
     */
    public void disableAndExit() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_DONT_SHOW_AGAIN", true);
        editor.apply();

        if (host != null) SplashActivity.startDelayed(((SplashCallback) this.host).activity);
    }

    /**
     * Opens the app's store page, then continues to the splash when a host is set.
     */
    @Override
    public void rateAndExit() {
        // Tries the market: scheme first and falls back to the https store page when no installed
        // app handles it.
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        if (host != null) SplashActivity.startDelayed(((SplashCallback) this.host).activity);
    }

    /**
     * Continues to the splash when a host is set; the prompt comes back after the thresholds.
     */
    @Override
    public void remindLaterAndExit() {
        if (host != null) SplashActivity.startDelayed(((SplashCallback) this.host).activity);
    }

    /**
     * Shows a non-cancelable progress dialog, reads the config in doInBackground, and applies it
     * in onPostExecute; AsyncTask runs the pre and post steps on the main thread.
     */
    public class ConfigFetchTask extends AsyncTask<Void, Void, RatingConfig> {
        public ProgressDialog progressDialog;
        public boolean promptOnSuccess;

        public ConfigFetchTask(Activity activity, boolean promptOnSuccess) {
            progressDialog = new ProgressDialog(activity);
            this.promptOnSuccess = promptOnSuccess;
        }

        @Override
        public RatingConfig doInBackground(Void[] voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                // A missing or malformed configUrl throws a subclass of IOException, so it ends in
                // the catch and a null result.
                URL url = new URL(configUrl);

                // Create the request to configUrl and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 10 seconds, and the resulting
                // IOException also leads to null.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();

                // Read the input stream into a StringBuilder
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder buffer = new StringBuilder();
                String line;
                // Lines are joined without separators; JSON treats the dropped newlines as
                // whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                Log.d("RateMeMaybe", buffer.toString());
                // Gson maps tmin, num_apert and messages onto RatingConfig; an int absent from the
                // JSON stays 0, which disables prompting.
                return new Gson().fromJson(buffer.toString(), RatingConfig.class);

            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                // finally also runs after the successful return, so the connection and reader are
                // closed on every path.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(RatingConfig ratingConfig) {
            if (ratingConfig != null) {

                // A successful fetch replaces both thresholds and swaps in a fresh message map,
                // dropping any earlier messages.
                minDays = ratingConfig.minDays;
                minLaunches = ratingConfig.launchCount;
                messageMap = new HashMap<>();
                if (!ratingConfig.messages.isEmpty()) {
                    for (MessageItem messageItem : ratingConfig.messages) {
                        messageMap.put(messageItem.language.toLowerCase(), messageItem.content);
                    }
                }
            }

            // The progress dialog is dismissed only while the activity is alive and the dialog is
            // still showing, and the field is then cleared.
            if (isActivityAlive(RateDialog.this, activity)) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            // Either show the prompt right away or count this launch first
            if (isActivityAlive(RateDialog.this, activity)) {
                // promptOnSuccess is checked whether or not a config arrived; with false the
                // launch goes through the usual threshold check.
                if (promptOnSuccess) showDialog();
                else countLaunch();
            } else SplashActivity.startDelayed(((SplashCallback) RateDialog.this.host).activity);
        }

        @Override
        public void onPreExecute() {
            // Non-cancelable so the user cannot dismiss the progress dialog while the fetch is
            // still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    // Implemented by the splash screen callback
    public interface PromptHost {}
}
