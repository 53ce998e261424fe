/*
 * Eagerly created singleton that keeps the last activity passed to setActivity behind a
 * WeakReference, so the holder alone does not keep it alive, beside three public lifecycle flags
 * starting false.
 */
package app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AppActivityHolder {

    private static AppActivityHolder instance = new AppActivityHolder();
    private WeakReference activityRef;

    public boolean hasStarted = false;
    public boolean hasResumed = false;
    public boolean hasStopped = false;

    private AppActivityHolder() {
    }

    public static AppActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
    }

}
