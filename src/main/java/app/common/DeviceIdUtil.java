/*
 * Collects device, network and app details through static getters, many of which use the context
 * saved by init. init also loads or creates a persistent device id in KvStore and picks a user
 * agent. Before init, the id and agent getters return null and the getters that use the context
 * throw. Most getters read Build constants or system services again on each call instead of
 * caching them.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

import config.ApiPaths;
import util.KvStore;

/**
 * Device and app details sent to the server and shown in AppInfoDialog. init must run first.
 */
public class DeviceIdUtil {

    /**
     * The application context is kept, not the caller's, so this static field does not hold on to
     * an activity.
     */
    private static Context appContext;
    private static String deviceId;
    private static String userAgent;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Made once and kept, so it stays the same across starts.
        deviceId = KvStore.getInstance().getString("device_id", "");
        // Empty covers both a missing key, through the default, and a stored empty string.
        if (TextUtils.isEmpty(deviceId)) {
            // A UUID is 36 characters; dropping its four dashes leaves 32 hex characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            KvStore.getInstance().putString("device_id", deviceId);
        }
        // The JVM http.agent property is used first, then WebView's default agent.
        userAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(userAgent)) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(appContext);
            } catch (Exception e) {
                // Any exception from WebView ends here, giving for example "Android 13".
                userAgent = "Android " + Build.VERSION.RELEASE;
            }
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the same value as getDeviceId.
     */
    public static String getDeviceNo() {
        return deviceId;
    }

    /**
     * A new id for each request.
     */
    public static String getRequestId() {
        // Unlike the device id, this keeps its dashes, so it is 36 characters long.
        return UUID.randomUUID().toString();
    }

    /**
     * The advertising id that AppActivity fetched, null before.
     */
    public static String getGaid() {
        return ApiPaths.gaid;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneName() {
        // This is the device name from global settings; the model is used when that name is unset
        // or empty.
        String name = Settings.Global.getString(appContext.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when no telephony service is returned.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The SIM's operator code (MCC and MNC), empty without a SIM.
     */
    public static String getSim() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getSid() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "wifi", "mobile", "other", or "none" without a connection.
     */
    public static String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any other connection type, such as ethernet, maps to "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    public static int getDpi() {
        return metrics().densityDpi;
    }

    public static int getPpi() {
        // xdpi is the physical horizontal density as a float, so for example 403.4 rounds to 403.
        return Math.round(metrics().xdpi);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Metrics are read again on each call, not cached.
     */
    private static DisplayMetrics metrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    /**
     * The first IPv4 address of the device that is not a loopback one, empty if none.
     */
    public static String getIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback addresses and all IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing, including a null interface list, is logged and ends in the
            // empty string, the same as finding nothing.
            app.time.Logger.error("getIp failed: " + e);
        }
        return "";
    }

    /**
     * True for a build signed with test keys or an su binary on the usual paths.
     */
    public static boolean isRooted() {
        // Build.TAGS can be null, so it is checked before calling contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Only these three fixed paths are probed, so an su binary anywhere else is not found.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAppName() {
        // The label comes from the application info and is converted to a string.
        return appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // A failed package lookup gives an empty string instead of throwing.
        return info == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo();
        // getLongVersionCode needs API level 28 or higher; a failed lookup gives 0.
        return info == null ? 0 : info.getLongVersionCode();
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags of 0 ask for basic package info only; any exception, such as an unknown
            // package name, becomes null for both callers.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
