/*
 * Wraps SharedPreferences: init opens one default store that getInstance serves, and getBucket
 * opens named stores on demand through the same application context.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store on SharedPreferences. init must run before getInstance or getBucket.
 */
public class KvStore {

    private static final String DEFAULT_NAME = "kv_store";
    /**
     * Holds the application context, not the caller's, so an Activity passed to init is not
     * retained.
     */
    private static Context appContext;
    private static KvStore instance;

    private final SharedPreferences preferences;

    private KvStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        instance = new KvStore(appContext.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
    }

    public static KvStore getInstance() {
        // Null until init has run.
        return instance;
    }

    /**
     * The store with the given name.
     */
    public static KvStore getBucket(String name) {
        // Returns a new wrapper on every call; before init, appContext is null and this throws
        // NullPointerException.
        return new KvStore(appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
