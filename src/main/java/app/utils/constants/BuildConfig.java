package app.utils.constants;

/**
 * Build constants.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "cat.bcn.mapabs";
}
