// Stand-in for the AppLovin MAX SDK's entry point (an ad service whose ads and configuration
// come only from its own servers). Initialisation answers on the main looper with a
// configuration whose country is the device locale's.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AppLovinSdk {

    public static final String VERSION = "stand-in";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private volatile String mediationProvider;
    private volatile String userIdentifier;

    private AppLovinSdk() {
    }

    /** One instance per SDK key. */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        synchronized (INSTANCES) {
            AppLovinSdk sdk = INSTANCES.get(sdkKey);
            if (sdk == null) {
                sdk = new AppLovinSdk();
                INSTANCES.put(sdkKey, sdk);
            }
            return sdk;
        }
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdkConfiguration configuration =
                new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
        }
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void showMediationDebugger() {
        System.out.println("AppLovinSdk: showMediationDebugger (the stand-in has no mediation debugger)");
    }
}
