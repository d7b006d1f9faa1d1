package cloud.meldeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The cloud client's stored settings (the auth cookie, the cloud's base URL) and the User-Agent it
 * sends.
 */
public final class CloudPreferences {
    private static final String PREFERENCES_NAME = "beacon_cloud";
    private static final String KEY_BASE_URL = "base_url";
    private static final String DEFAULT_BASE_URL = "https://cloud.example";

    private CloudPreferences() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The beacon cloud's base URL: the stored setting, else the default endpoint. */
    public static String getBaseUrl(Context context) {
        return getPreferences(context).getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    /** Stores the base URL the client built next talks to. */
    public static void setBaseUrl(Context context, String baseUrl) {
        getPreferences(context).edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    /** "<package>/<version> (Android <release>; <manufacturer> <model>)". */
    public static String getUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
