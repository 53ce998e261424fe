/*
 * Sets up the application process when it starts. onCreate warms a WebView, initializes KvStore
 * and the language utility, registers lifecycle callbacks and records the process name. Only in
 * the main process does it publish the static instance and start the logging, network, toast and
 * device-ID utilities. KvStore must be initialized before getProcessName runs, because that method
 * reads a KvStore flag.
 */
package com.wf.mm.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.List;

import app.common.DeviceIdUtil;
import app.common.KeyManager;

import app.net2.HttpClientFactory;
import app.net2.ServerConfig;

import app.util.AppActivityHolder;
import app.util.MultiLanguageUtil;
import app.util.ProcessUtil;

import util.KvStore;
import app.time.Logger;

import ui.ToastUtil;

public class App extends Application {

    /**
     * Counts every activity start since the process began; no callback ever decrements it.
     */
    private int startedCount = 0;
    public static String processName;
    /**
     * Set only in the main process; in any other process it stays null.
     */
    public static Application instance;

    /**
     * While the "is_first_enter" flag is true, and it defaults to true when absent, this returns
     * the package name without querying ActivityManager, whatever pid is passed. Otherwise it
     * scans the running processes for the pid. It returns null when the service is missing, the
     * list is null or empty, or no pid matches.
     */
    public static String getProcessName(Context context, int pid) {
        boolean isFirstEnter = KvStore.getInstance().getBoolean("is_first_enter", true);
        if (isFirstEnter) {
            return AppConstants.getPackageName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null || runningApps.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initSdks() {
        ServerConfig.getInstance().reload(AppConstants.getPackageName());
        KeyManager.instance.setContext(this);
        Logger.init();
        if (AppConstants.isDebugEnabled()) {
            Logger.setEnabled(true);
        }
        ToastUtil.init(this);
        DeviceIdUtil.init(this);
        HttpClientFactory.initialize(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try{
            // Any exception is swallowed so that a WebView failure cannot stop startup.
            WebView wv = new WebView(this);
            wv.destroy();
        }catch (Exception e){
        }
        KvStore.init(this);
        MultiLanguageUtil.init(this);
        initActivityTracking();
        processName = getProcessName(getApplicationContext(), android.os.Process.myPid());
        boolean isMainProcess = ProcessUtil.isMainProcess(this);
        if (isMainProcess) {
            instance = this;
            initSdks();
        }
    }

    private void initActivityTracking() {
        registerActivityCallbacks();
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                // The holder keeps the most recently resumed activity; nothing clears it on pause
                // or destroy.
                AppActivityHolder.getInstance().setActivity(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            public void onActivityStopped(Activity activity) {
            }
        });
    }
}
