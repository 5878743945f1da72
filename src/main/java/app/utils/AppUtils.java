package app.utils;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * Texts of the multi-language content objects (Punt.Content, Itinerari.Content, Category.Content,
 * Pages.Content...), each holding one item per language behind getCa(), getEs() and getEn().
 */
public class AppUtils {

    /**
     * @return The title of the content in the app's language.
     */
    public static String getContentTitle(Object content, Application application) {
        return getContentValue(content, application, "getTitle");
    }

    /**
     * @param getterName Getter of the language item to read, e.g. "getDescription".
     * @return The value of the content's item in the app's language ("app_lang", "ca" when unset),
     * or null when the content has no item for that language.
     */
    public static String getContentValue(Object content, Application application, String getterName) {
        String lang = PreferenceManager.getDefaultSharedPreferences(application).getString("app_lang", "ca");
        // Any language other than "es" or "en" reads the ca item, e.g. "fr" uses getCa.
        String itemGetter = "es".equals(lang) ? "getEs" : "en".equals(lang) ? "getEn" : "getCa";
        try {
            // The getters are looked up by name, so they must be public and take no arguments.
            Object item = content.getClass().getMethod(itemGetter).invoke(content);
            return item == null ? null : (String) item.getClass().getMethod(getterName).invoke(item);
        } catch (ReflectiveOperationException e) {
            // A missing or failing getter surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
