package app.common;

import util.KvStore;

/**
 * The persisted count of closed ads that the IPU events carry.
 */
public abstract class SequenceStore {

    private static final String KEY = "ipu_sequence";

    public static long get() {
        return Long.parseLong(KvStore.getInstance().getString(KEY, "0"));
    }

    public static void set(long value) {
        KvStore.getInstance().putString(KEY, String.valueOf(value));
    }
}
