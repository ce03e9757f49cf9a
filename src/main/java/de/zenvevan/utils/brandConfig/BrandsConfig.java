/*
 * Picks the backend base URL and API key from the build type and builds an application info
 * string, storing all three in static fields that hold values only after setConfigOptions runs.
 */
package de.zenvevan.utils.brandConfig;

import android.content.res.Resources;

import de.zenvevan.R;
import de.zenvevan.utils.ApplicationProvider;
import de.zenvevan.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class BrandsConfig {

    public static URL BASE_URL;
    public static String APPLICATION_INFO;
    public static String API_KEY;

    private static final String EXPERIMENTAL_BUILD_TYPE = "experimental";

    public static void setConfigOptions(Boolean isDevelopmentBuildType, String buildTypeName) {
        Resources resources = ApplicationProvider.context().getResources();
        // Unboxing a null Boolean here throws NullPointerException; a false value selects
        // production regardless of buildTypeName.
        if (isDevelopmentBuildType) {
            if (EXPERIMENTAL_BUILD_TYPE.equals(buildTypeName)) {
                BASE_URL = createBaseUrl(resources.getString(R.string.experimental_url));
                API_KEY = "EXPERIMENTAL_API_KEY_PLACEHOLDER";
            } else {
                BASE_URL = createBaseUrl(resources.getString(R.string.staging_url));
                API_KEY = "STAGING_API_KEY_PLACEHOLDER";
            }
        } else {
            BASE_URL = createBaseUrl(resources.getString(R.string.production_url));
            API_KEY = "PRODUCTION_API_KEY_PLACEHOLDER";
        }
        // Produces name, slash, version and a trailing space.
        APPLICATION_INFO = Utils.getApplicationName() + "/" + Utils.getApplicationVersion() + " ";
    }

    /**
     * A malformed string yields null instead of throwing, so BASE_URL can end up null.
     */
    private static URL createBaseUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
