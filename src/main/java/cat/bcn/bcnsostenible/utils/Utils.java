package cat.bcn.bcnsostenible.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import app.common.ColorStore;
import app.config.ConfigLoader;
import app.data.loader.SaveConfigAction;
import app.net.SostenibilitatApiClient;
import app.settings.ConfigDownloadListener;
import app.ui.base.BaseActivity;
import app.ui.handlers.WebDialogFragment;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.mapabs.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The app's own static helpers: login state, language, the config download, links, sharing,
 * complaints and the camera's picture files.
 */
public class Utils {

    /**
     * The logged user's id, stored by the login screens under "user_id"; null when logged out.
     */
    public static String getUserId(Context context) {
        // A null default is what makes isLoggedIn false for a user who never logged in.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", null);
    }

    public static boolean isLoggedIn(Context context) {
        return getUserId(context) != null;
    }

    /**
     * The language chosen in the app ("app_lang"), Catalan until one is stored.
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("app_lang", "ca");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name rather than null, so callers can append it to text.
            return "";
        }
    }

    /**
     * Sets the locale of the context's resources to the language, or to the stored one when null.
     */
    public static void setLocale(Context context, String lang) {
        if (lang == null) {
            lang = getLanguage(context);
        }
        Resources resources = context.getResources();
        // Works on a copy, and the resources get the new locale only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Downloads the config and stores its categories, districts and pages, then tells the host
     * whether it failed. The category colours are read from the stored categories either way, so
     * a failed download keeps the ones of the last stored config.
     */
    public static void downloadConfig(BaseActivity activity, CompositeSubscription subscriptions,
                                      final ConfigDownloadListener host, final boolean notifyHost) {
        final Application app = activity.getApplication();
        // defer rebuilds the request on every subscription. Each retry therefore calls getConfig
        // on the client instance of that moment, not on the one from the first try.
        subscriptions.add(Observable.defer(() -> SostenibilitatApiClient.getInstance().sostenibilitatApi.getConfig())
                // A first start asks before the app configuration (loaded at the same time) has named
                // the web service, so a failed request is tried again, up to three times, a second apart.
                .retryWhen(errors -> errors.zipWith(Observable.range(1, 4), (error, n) -> n < 4
                        ? Observable.timer(1, TimeUnit.SECONDS) : Observable.<Long>error(error)).flatMap(wait -> wait))
                .map(config -> new SaveConfigAction(app, config).call(config))
                .map(stored -> false)
                .onErrorReturn(error -> true)
                .doOnNext(failed -> storeCategoryColors(app))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(failed -> {
                    // With notifyHost false the config is still stored and the colours still set.
                    // Only the callback is skipped.
                    if (notifyHost) {
                        host.onConfigDownloaded(failed);
                    }
                }, error -> {
                    // onErrorReturn has already turned download and storing errors into true. This
                    // is reached by errors raised later, such as one while reading the colours.
                    if (notifyHost) {
                        host.onConfigDownloaded(true);
                    }
                }));
    }

    /**
     * Sets the shared colour map (category code to colour) from the stored categories. A new map
     * replaces the old one, so screens reading it meanwhile never see it half filled.
     */
    private static void storeCategoryColors(Application app) {
        HashMap<String, Integer> colors = new HashMap<>();
        for (Category category : Category.getCategoryDao(app).queryForAll()) {
            Category.Content content = category.getContent();
            // Categories without a code or colour get no entry in the map.
            if (content != null && content.getCode() != null && content.getColor() != null) {
                String color = content.getColor().trim();
                try {
                    // The colour may come with or without "#": "FF0000" and "#FF0000" both parse.
                    // Spaces around it are trimmed first.
                    colors.put(content.getCode(), Color.parseColor(color.startsWith("#") ? color : "#" + color));
                } catch (IllegalArgumentException e) {
                    // A colour that does not parse leaves the code on the default colour.
                }
            }
        }
        ColorStore.getInstance().colors = colors;
    }

    public static ProgressDialog showProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.progress_loading));
        dialog.setIndeterminate(true);
        // The user cannot dismiss it, so the caller must dismiss the returned dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the view is null.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the mail app for a "mailto:" link.
     */
    public static void sendEmail(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    /**
     * Opens any other link: a "tel:" number in the dialer, anything else with the app for its
     * scheme.
     */
    public static void openOther(Context context, String url) {
        // ACTION_DIAL shows the number in the dialer without placing the call.
        String action = url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;
        startActivity(context, new Intent(action, Uri.parse(url)));
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added for those contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the link; nothing is opened.
        }
    }

    /**
     * Opens the complaint page for an item of the kind ("fotografies", "relats", "punts",
     * "itineraris") in the app's web dialog, or in the browser outside a FragmentActivity.
     */
    public static void openComplaint(Application app, Activity activity, String kind, String id) {
        if (kind == null || id == null) {
            return;
        }
        // The locale is taken from the stored language when none is set yet, before the complaint
        // urls are read.
        if (ConfigLoader.locale == null) {
            ConfigLoader.setLocale(getLanguage(app));
        }
        String url;
        switch (kind) {
            case "fotografies":
                url = ConfigLoader.complaintPhotoUrl;
                break;
            case "relats":
                url = ConfigLoader.complaintStoryUrl;
                break;
            case "punts":
                url = ConfigLoader.complaintPointUrl;
                break;
            case "itineraris":
                url = ConfigLoader.complaintRouteUrl;
                break;
            default:
                return;
        }
        // Every "{id}" is replaced: ".../{id}" with id "p3" becomes ".../p3".
        url = url.replace("{id}", id);
        if (activity instanceof FragmentActivity) {
            // The url also serves as the fragment's tag.
            WebDialogFragment.newInstance(url).show(((FragmentActivity) activity).getSupportFragmentManager(), url);
        } else {
            // activity is an Activity here, so no new task flag is added.
            openUrl(activity, url);
        }
    }

    /**
     * Shares the text followed by the url through the apps the user picks.
     */
    public static void share(String text, String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        // The url follows the text after one space, so apps that keep only EXTRA_TEXT still get
        // both.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        startActivity(context, Intent.createChooser(intent, context.getString(R.string.share_chooser_title)));
    }

    /**
     * Decodes the picture at the path, scaled down by powers of two to about the screen's size.
     */
    public static Bitmap decodeBitmap(String path, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The longer side of the screen, in pixels, whatever the orientation.
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size. No pixels are allocated on this pass.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Halves while half the current size still reaches the screen, so the result is never
        // smaller than the screen. Example: 4000 px long on a 1920 px screen: 4000/2 = 2000 ≥ 1920
        // gives 2, then 4000/4 = 1000 stops, so the picture is decoded at 2000 px. An unreadable
        // file leaves outWidth and outHeight at -1 and the size at 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that an implicit startActivity with this action
     * would reach.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        return !context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * The folder named name in the public storage folder of the type, made when create is set.
     * Null when it cannot be used, so new files go to the app's temporary folder instead.
     */
    public static File getAlbumDir(String type, String name, boolean create) {
        // No storage folder while external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), name);
        // && binds tighter than ||: the check fails when a missing folder cannot be made, or when
        // the folder is not writable. With create false, an existing or missing folder is returned
        // unchecked.
        if (create && (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite())) {
            return null;
        }
        return dir;
    }

    ///////////////////////////////////////////
    // Custom HTML span with internet or mail support
    ///////////////////////////////////////////
    public static class CustomURLSpan extends URLSpan {

      /**
       * Static, so it must be set before any span is clicked; every span shares the last value.
       */
      public static Context context;

      public CustomURLSpan(String url) {
        super(url);
      }

      @Override
      public void onClick(View v){
        String url = getURL();
        // Links are routed by prefix: "http" (which also matches "https"), then "mailto", then
        // everything else.
        if (url.startsWith("http")){
          openUrl(context, url);
        } else if (url.startsWith("mailto")){
          sendEmail(context, url);
        } else {
          openOther(context, url);
        }
      }
    }
}
