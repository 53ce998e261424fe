/*
 * Returns fixed app settings: feature, demo, debug and test flags, package name, server domain,
 * version name and code, flavor and ad setting. The demo, domain, version and ad getters log their
 * value through Logger on every call before returning it.
 */
package com.wf.mm.ui;

import app.time.Logger;

public abstract class AppConstants {

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static String getPackageName() {
        return "com.example.app";
    }

    public static boolean isDemoMode() {
        boolean isDemoMode = false;
        Logger.info("demoMode: " + isDemoMode);
        return isDemoMode;
    }

    public static String getServerDomain() {
        String defaultDomain = ".server.example";
        Logger.info("serverDomain: " + defaultDomain);
        return defaultDomain;
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }


    public static String getVersionName() {
        String versionName = "1.0.0";
        Logger.info("AppInfo getVersionName: " + versionName);
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = 100;
        Logger.info("AppInfo versionCode: " + versionCode);
        return versionCode;
    }

    public static String getFlavor() {
        return "google";
    }


    /**
     * Returns the string "1", not the logged boolean; AppInfoDialog shows it under the appType
     * key.
     */
    public static String getAdEnable() {
        boolean adEnable = true;
        Logger.info("adEnable: " + adEnable);
        return "1";
    }

    public static String getDefaultString() {
        return "";
    }
}
