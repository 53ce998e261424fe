/*
 * Sets up AppLovin MAX through static state. initSdk stores the ad-ID settings, builds the SDK
 * with the device ID as user identifier and starts initialization. The initialization callback
 * records the country code in AppState and passes it to the caller. scheduleSdkSetup then queues
 * rewarded, banner and interstitial setup on the main thread. initSdk must run before
 * scheduleSdkSetup, showMediationDebugger or getUserId, because they read sdk and adIdParam.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import app.common.DeviceIdUtil;
import app.time.AppState;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.wf.cm.AppCallBack;

import java.util.Locale;

import app.time.Logger;

/**
 * desc   : 初始化广告SDK
 */
public abstract class MaxSdkManager {

    /**
     * Bound to the main looper, so the queued ad setup runs on the UI thread whatever thread
     * schedules it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AppLovinSdk sdk;
    private static AdIdParam adIdParam;
    public static void scheduleSdkSetup(Activity context, RelativeLayout bannerContainer, Locale countryLocale, boolean showRewardToast) {

        // Delays of 20, 30 and 100 ms run rewarded, then banner, then interstitial setup, in that
        // order and after the current message.
        mainHandler.postDelayed(() -> initRewardedAd(context, countryLocale, showRewardToast), 20);
        mainHandler.postDelayed(() -> loadBanner(context, bannerContainer), 30);
        mainHandler.postDelayed(() -> initInterstitialAd(context), 100);
    }

    public static void showMediationDebugger() {
        Logger.info("AppLovinSdk showMediationDebugger");
        // Until initSdk has assigned sdk, this call throws NullPointerException.
        sdk.showMediationDebugger();
    }

    public static void initSdk(String key, Context appContext, AdIdParam adIdParam, AppCallBack appCallBack) {
        // Saved first so the delayed loaders can read it later; if it is null, loadBanner throws
        // when it calls getBannerAdId.
        MaxSdkManager.adIdParam = adIdParam;
        String userId = DeviceIdUtil.getDeviceId();
        Logger.info("init AppLovinSdk");
        AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings(appContext);
        sdk = AppLovinSdk.getInstance(key, appLovinSdkSettings, appContext);
        sdk.setMediationProvider("max");
        sdk.setUserIdentifier(userId);
        // Initialization is asynchronous, so AppState has no country code from this call until the
        // callback fires.
        AppLovinSdk.initializeSdk(appContext, (config) -> {
            onSdkInitialized(appCallBack, config);
        });
    }

    private static void onSdkInitialized(AppCallBack appCallBack, AppLovinSdkConfiguration config) {
        AppState.setCountryCode(config.getCountryCode());
        Logger.info("AppLovinSdk initializeSdk getCountryCode: " + config.getCountryCode());
        // A null callback is allowed; then only AppState is updated.
        if (appCallBack != null) {
            appCallBack.onCallBack(config.getCountryCode());
        }
    }

    public static String getSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    private static void initRewardedAd(Activity context, Locale countryLocale, boolean showRewardToast) {
        RewardedAd.getInstance().initialize(context, adIdParam, countryLocale, showRewardToast);
    }

    /**
     * Reads the banner unit ID from the adIdParam stored by initSdk.
     */
    private static void loadBanner(Activity context, RelativeLayout bannerContainer) {
        BannerAd.getInstance().load(context, bannerContainer, adIdParam.getBannerAdId());
    }

    public static String getUserId() {
        return sdk.getUserIdentifier();
    }

    private static void initInterstitialAd(Activity context) {
        InterstitialAd.getInstance().init(context, adIdParam);
    }
}
