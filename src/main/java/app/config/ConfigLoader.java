/*
 * Holds the app's server and web-page URLs in static fields that other code reads, and fills them
 * in three layers. setLocale writes hard-coded defaults, some with the language as a path segment.
 * loadAppConfig then applies a config JSON saved in preferences and finally asks the server for a
 * fresh one in the background. parseConfig overrides only the keys a JSON object carries,
 * top-level ones first and then those under the language's sub-object, so each layer changes just
 * what it names.
 */
package app.config;

import cat.bcn.mapabs.R;

import app.ui.base.BaseActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * These start with the same values setLocale writes, so they are usable before any locale is
     * set; the URL fields without an initial value stay null until setLocale runs.
     */
    public static String appPackage = "cat.bcn.bcnsostenible";
    public static String wsUri = "https://citymap.example/api/v_1/";
    public static String mapsUri;
    public static String complaintPhotoUrl;
    public static String complaintStoryUrl;
    public static String complaintPointUrl;
    public static String complaintRouteUrl;
    public static String loginUrl;
    /** The user's full profile page (FULL_PROFILE_URL of the app config); null until a config gives it. */
    public static String fullProfileUrl;
    public static String restorePasswordUrl;
    public static String userRegisterUrl;
    public static String legalUrl;
    public static String helpUrl;
    public static String imageUri;
    public static String categoryCircleUri;
    public static String whiteImageUri;
    public static String userImageBaseUrl;
    /** Language of the defaults, as last given to setLocale. */
    public static String locale;

    /**
     * Before setLocale these bases carry a %s slot for the language. setLocale swaps them for
     * templates with the language fixed and a trailing {id} token, so locale "ca" puts "ca" after
     * the host and ends in "/web/punt/{id}".
     */
    public static String shareRouteUrlBase = "https://citymap.example/%s/web/itinerari/";
    public static String sharePointUrlBase = "https://citymap.example/%s/web/punt/";
    public static String sharePictureUrlBase = "https://citymap.example/%s/web/fotografia/";

    public static final Float defaultLatitude = 41.395630f;
    public static final Float defaultLongitude = 2.155659f;
    public static String searchString = "strSearch";
    public static final Object hashtag = "#citymap";

    /**
     * Overwrites whatever a parsed config set earlier. fullProfileUrl is not reset, so a value
     * from an earlier config outlives a language change. The API, maps and image bases do not
     * depend on the language.
     */
    public static void setLocale(String locale) {
        ConfigLoader.locale = locale;

        appPackage = "cat.bcn.bcnsostenible";
        wsUri = "https://citymap.example/api/v_1/";
        mapsUri = "https://maps.google.com/maps/api/geocode/";

        // The {id} token stays in the string as written; nothing in this class substitutes it.
        complaintPhotoUrl = "https://citymap.example/"+locale+"/mobile/denunciar/?model=fotografies&id={id}";
        complaintStoryUrl = "https://citymap.example/"+locale+"/mobile/denunciar/?model=relats&id={id}";
        complaintPointUrl = "https://citymap.example/"+locale+"/mobile/esmenar?model=punts&id={id}";
        complaintRouteUrl = "https://citymap.example/"+locale+"/mobile/esmenar?model=itineraris&id={id}";


        loginUrl = "https://citymap.example/"+locale+"/web/acces#sign_in";
        restorePasswordUrl = "https://citymap.example/"+locale+"/web/reset#breadcrumb";
        userRegisterUrl = "https://citymap.example/"+locale+"/web/new_user_mobile";
        legalUrl = "https://citymap.example/"+locale+"/web/pagina/condicions-us.html";
        helpUrl = "https://citymap.example/"+locale+"/web/pagina/legal.html";

        imageUri = "https://cache.citymap.example/assets/";
        categoryCircleUri = "https://cache.citymap.example/files/bcn_map/icones/current/";
        whiteImageUri = "https://cache.citymap.example/files/bcn_map/icones_blanc/current/";
        userImageBaseUrl = "https://cache.citymap.example/files/bcn_map/usuaris/";

        shareRouteUrlBase = "https://citymap.example/"+locale+"/web/itinerari/{id}";
        sharePointUrlBase = "https://citymap.example/"+locale+"/web/punt/{id}";
        sharePictureUrlBase = "https://citymap.example/"+locale+"/web/fotografia/{id}";

    }

    /**
     * Defaults come first, then the saved config, then the remote one, so each later source
     * overrides only the keys it contains. The method returns once the request is queued, and the
     * remote values arrive later on a background thread of OkHttp's dispatcher.
     */
    public static void loadAppConfig(BaseActivity activity, final String locale) {

        //Set default config based on current locale
        setLocale(locale);

        //Then try to load last local configuration
        String savedConfig = activity.getPreferences().getString("app_config", null).get();
        // On first run nothing is saved yet, so the defaults alone apply until a remote call
        // succeeds.
        if (savedConfig != null) {
            parseConfig(savedConfig, locale);
        }

        //Add the remote call
        String remoteUri = activity.getString(R.string.app_config_url);

        //Manage the call and load the confuiguration if it is valid
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An unreachable server leaves the defaults and the saved config in effect.
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Any status outside 200–299, such as 304 or 500, is dropped and the response
                // closed, leaving the current values and the saved copy as they were.
                if (!(code >= 200 && code < 300)) {
                    response.close();
                    return;
                }
                String body;
                byte[] bytes;
                bytes = response.body().bytes();
                // The body is decoded as UTF-8 and trimmed, so a body of only whitespace counts as
                // empty and is neither parsed nor saved.
                body = new String(bytes, StandardCharsets.UTF_8).trim();
                if (body != null && !body.equals("")) {
                    //Load new configuration into application properties
                    if (parseConfig(body, locale)) {
                        //If new configuration was loaded successfully, save it
                        activity.getPreferences().getString("app_config", null).set(body);
                    }
                }
            }
        };

        //Enqueue the call on the client's dispatcher
        new OkHttpClient().newCall(new Request.Builder().url(remoteUri).build()).enqueue(callback);

    }

    /**
     * Returns false on malformed JSON or when there is no object under the locale key, since
     * org.json's getJSONObject throws JSONException for a missing or non-object key. Top-level
     * fields assigned before that throw keep their new values. Keys absent from the JSON leave
     * their field unchanged.
     */
    public static boolean parseConfig(String body, String locale) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
            if (json.has("APP_BASE_URI"))
                appPackage = json.getString("APP_BASE_URI");
            if (json.has("WS_URI"))
                wsUri = json.getString("WS_URI");
            if (json.has("MAPS_URI"))
                mapsUri = json.getString("MAPS_URI");
            if (json.has("IMAGE_URI"))
                imageUri = json.getString("IMAGE_URI");
            if (json.has("CATEGORY_CIRCLE_URI"))
                categoryCircleUri = json.getString("CATEGORY_CIRCLE_URI");
            if (json.has("WHITE_IMAGE_URI"))
                whiteImageUri = json.getString("WHITE_IMAGE_URI");
            if (json.has("USER_IMAGE_URI"))
                userImageBaseUrl = json.getString("USER_IMAGE_URI");

            // With locale "ca", a config that has no "ca" object stops here with false, so
            // loadAppConfig does not store it.
            JSONObject langObj = json.getJSONObject(locale);

            if (langObj != null) {

                if (langObj.has("COMPLAINT_URL_PHOTO"))
                    complaintPhotoUrl = langObj.getString("COMPLAINT_URL_PHOTO");
                if (langObj.has("COMPLAINT_URL_STORY"))
                    complaintStoryUrl = langObj.getString("COMPLAINT_URL_STORY");
                if (langObj.has("COMPLAINT_URL_POINT"))
                    complaintPointUrl = langObj.getString("COMPLAINT_URL_POINT");
                if (langObj.has("COMPLAINT_URL_ROUTE"))
                    complaintRouteUrl = langObj.getString("COMPLAINT_URL_ROUTE");

                if (langObj.has("LOGIN_URL"))
                    loginUrl = langObj.getString("LOGIN_URL");
                // The register URL below is read and then discarded, so it changes no setting.
                if (langObj.has("FULL_PROFILE_URL")) {
                    fullProfileUrl = langObj.getString("FULL_PROFILE_URL");
                }

                if (langObj.has("RESTORE_PASSWORD_URL"))
                    restorePasswordUrl = langObj.getString("RESTORE_PASSWORD_URL");
                if (langObj.has("REGISTER_URL")) {
                    String registerUrl = langObj.getString("REGISTER_URL");
                }
                if (langObj.has("REGISTER_URL_ID")) {
                    String registerUrlId = langObj.getString("REGISTER_URL_ID");
                }
                if (langObj.has("USER_UPDATE_PASSWORD_URL")) {
                    String updatePassUrl = langObj.getString("USER_UPDATE_PASSWORD_URL");
                }
                // userRegisterUrl comes from USER_REGISTER_URL, not from REGISTER_URL above.
                if (langObj.has("USER_REGISTER_URL"))
                    userRegisterUrl = langObj.getString("USER_REGISTER_URL");

                if (langObj.has("LEGAL_URL"))
                    legalUrl = langObj.getString("LEGAL_URL");
                if (langObj.has("HELP_URL"))
                    helpUrl = langObj.getString("HELP_URL");

                if (langObj.has("SHARE_ROUTE_URL_BASE"))
                    shareRouteUrlBase = langObj.getString("SHARE_ROUTE_URL_BASE");
                if (langObj.has("SHARE_POINT_URL_BASE"))
                    sharePointUrlBase = langObj.getString("SHARE_POINT_URL_BASE");
                if (langObj.has("SHARE_PICTURE_URL_BASE"))
                    sharePictureUrlBase = langObj.getString("SHARE_PICTURE_URL_BASE");

            }

        } catch (JSONException e) {
            //If it fails, keep the values set so far
            return false;
        }
        return true;
    }


}
