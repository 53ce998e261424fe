package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second store, kept apart from KvStore's files: the same name opens another file here.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    private PrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PrefsStore open(Context context, String name) {
        return new PrefsStore(context.getSharedPreferences("prefs_store_" + name, Context.MODE_PRIVATE));
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
