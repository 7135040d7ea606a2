package unnamed;

import android.content.Context;

/**
 * The stored copy of cloud config values, served when no live value exists.
 */
public class CloudConfigStorage {

    private static final String PREFS = "cloud_config";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String load(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
