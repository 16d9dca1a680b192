/*
 * Reads and writes string and boolean values in one private SharedPreferences file, opened afresh
 * on each call.
 */
package one.widebox.smartpunch.components.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. getString answers "default" for a key never written.
 */
public class PreferencesUtil {
    private static final String NAME = "preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "default");
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; a getString right after it already sees the
        // new value in memory.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
