/*
 * Works out the current process's name and compares it with the package name to tell whether the
 * code runs in the app's main process. getProcessName caches the result in a static field and
 * tries three sources in turn: the API 28 call, then reflection, then the ActivityManager. Each
 * later source is tried only when the earlier one gave null or empty.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.wf.mm.ui.AppConstants;

import java.lang.reflect.Method;
import java.util.List;

public abstract class ProcessUtil {

    private static String processName;

    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        Log.i("WwLog", "mainProcess processName: " + processName);
        // equals is called on the package name, so a null process name gives false instead of
        // throwing.
        return AppConstants.getPackageName().equals(processName);
    }

    public static String getProcessNameByReflection() {
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object result = declaredMethod.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Returns the cached process name, resolving it on first use through the
     * API 28 call, then reflection, then the ActivityManager.
     */
    public static String getProcessName(Context context) {
        // isEmpty treats null as empty, so a lookup where every source failed is not cached and is
        // retried on every call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameApi28();

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameByReflection();

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }


        // Stored and returned even when null, since this is the last source.
        processName = getProcessNameFromActivityManager(context);

        return processName;
    }

    /**
     * 
     * @return String，null == failure
     */
    public static String getProcessNameApi28() {
        // Application.getProcessName exists only from API 28 (P), so older devices get null and
        // fall through to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        // Scans the running app processes for the entry whose pid matches this process. A missing
        // service, a null list or no match all give null.
        int currentPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                    if (process.pid == currentPid) {
                        return process.processName;
                    }
                }
            }
        }
        return null;
    }
}
