package co.ronash.pushe.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) key-value store, kept in SharedPreferences.
 */
public class PreferenceStore {

    private static final String PREFERENCES_NAME = "pushe_store";

    public final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The framework caches SharedPreferences, so every instance reads and writes the same data. */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
