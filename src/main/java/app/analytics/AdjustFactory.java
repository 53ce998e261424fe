/*
 * Wraps the Adjust SDK behind static methods. init builds the config, registers the session, event
 * and attribution listeners, starts the SDK and sends an init event. It also keeps the Application
 * for registerLifecycle, so init must run first. The tracking methods turn maps and revenue
 * objects into Adjust events, and trackEventIfEligible and trackIpuEvent add gating based on
 * AppState. When attribution arrives, onAttributionChanged copies it into AppState, KvStore and an
 * AdjustStatusData, which goes to AttrTaSdk and, as JSON, to the caller's AppCallBack.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.wf.cm.AppCallBack;
import com.wf.cm.domain.RevenueParam;
import com.wf.tk.AdjustStatusData;

import java.util.Iterator;
import java.util.Map;

import app.common.DeviceIdUtil;
import app.common.JsonUtil;
import app.time.DateDiffUtils;

import util.KvStore;
import app.time.Logger;

import config.AppState;

public abstract class AdjustFactory {
    /**
     * Set on the first trackIpuEvent call, so the AppState.ipuMap substitution is tried at most
     * once per process.
     */
    private static boolean ipuTracked;
    /**
     * Stored by init and read by registerLifecycle; it is null until init has run.
     */
    static Application application;
    static String adjustAppId;

    /**
     * Forwards to trackEvent only when DateDiffUtils.daysBetween reports 0 between
     * AppState.utcDate and AppState.userRegDate; any other difference drops the event.
     */
    public static void trackEventIfEligible(String eventToken, Map callbackParamMap) {

        Logger.info("AdjustFactory AdjustEvent call event iaaD0count date: " + AppState.utcDate
                + ", regDate: " + AppState.userRegDate);
        long daysBetween = DateDiffUtils.daysBetween(AppState.utcDate, AppState.userRegDate);
        if (daysBetween == 0) {
            trackEvent(eventToken, callbackParamMap);
        }

    }

    /**
     * Sends an adjust event, with the map entries as callback parameters.
     */
    public static void trackEvent(String eventToken, Map callbackParamMap) {
        // Each entry becomes a callback parameter. A null value is sent as an empty string and
        // other values go through String.valueOf, so {"level": 3, "note": null} gives level="3"
        // and note="". A non-String key fails the cast; the catch logs it and the event is not
        // sent.
        try {
            Logger.info("AdjustFactory AdjustEvent call event eventToken: " +
                    eventToken + ", callbackParamMap: " + callbackParamMap);
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            if (callbackParamMap != null && callbackParamMap.size() > 0) {
                Iterator<Map.Entry> iterator = callbackParamMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapEntry = iterator.next();
                    String value = "";
                    if (mapEntry.getValue() != null) {
                        value = String.valueOf(mapEntry.getValue());
                    }
                    adjustEvent.addCallbackParameter((String) mapEntry.getKey(), value);
                }
            }
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            Logger.error("AdjustFactory AdjustEvent event "
                    + eventToken + " track failed: " + e);
        }
    }

    public static void trackAdRevenue(RevenueParam revenueParam) {

        double revenue = 0;
        // Non-positive revenue is reported as 0, so -0.5 becomes 0 while 0.0012 passes through.
        // The currency is always USD and the source is the AppLovin MAX constant.
        if (revenueParam.getRevenue() > 0) {
            revenue = revenueParam.getRevenue();
        }

        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
        adjustAdRevenue.setRevenue(revenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(revenueParam.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(revenueParam.getAdUnit());
        adjustAdRevenue.setAdRevenuePlacement(revenueParam.getPlacement());

        Logger.info("AdjustFactory trackAdRevenue revenueParam: " + revenueParam);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    public static void init(
            Application application,
            String adjustAppId,
            AppCallBack appCallBack,
            boolean debugLog, boolean sandBox) {

        // Taken before any setup so the attribution listener can report how long attribution took
        // since init.
        long start = System.currentTimeMillis();

        AdjustFactory.application = application;
        AdjustFactory.adjustAppId = adjustAppId;
        String environment = sandBox ? AdjustConfig.ENVIRONMENT_SANDBOX
                : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Logger.info("AdjustFactory environment: " + environment);
        AdjustConfig config = new AdjustConfig(
                AdjustFactory.application,
                adjustAppId,
                environment);

        config.setNeedsCost(true);
        config.setSendInBackground(true);

        if (debugLog)
            config.setLogLevel(LogLevel.DEBUG);

        // Session callback parameters are added before Adjust.onCreate. Both carry the same device
        // id, which also becomes the external device id.
        Adjust.addSessionCallbackParameter("ta_distinct_id", DeviceIdUtil.getDeviceId());
        Adjust.addSessionCallbackParameter("ta_account_id", DeviceIdUtil.getDeviceId());

        config.setExternalDeviceId(DeviceIdUtil.getDeviceId());

        config.setOnSessionTrackingSucceededListener(AdjustFactory::onSessionSuccess);
        config.setOnSessionTrackingFailedListener(AdjustFactory::onSessionFailure);
        config.setOnEventTrackingSucceededListener(AdjustFactory::onEventSuccess);
        config.setOnEventTrackingFailedListener(AdjustFactory::onEventFailure);
        // The lambda captures start and appCallBack, so each init call's own values reach
        // onAttributionChanged.
        config.setOnAttributionChangedListener(attribution -> onAttributionChanged(start, appCallBack, attribution));
        Adjust.onCreate(config);
        // Runs after Adjust.onCreate so the "adJustInit" event goes to the SDK that was just
        // configured.
        trackInitEvent();

        Logger.info("AdjustFactory init, adjustAppId[" + adjustAppId + "]");
    }

    public static void trackInitEvent() {
        trackEvent("adJustInit", null);
    }

    public static void registerLifecycle() {
        // Registers the resume/pause forwarder only on API 29 and up; below that, this class
        // forwards no lifecycle events. It needs init to have stored application first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            application.registerActivityLifecycleCallbacks(
                    new AdjustActivityCallbacks());
        }
    }

    public static void trackIpuEvent(Map map, long minutes) {
        // on the first call a non-empty AppState.ipuMap replaces the given map
        if (!ipuTracked) {
            if (AppState.ipuMap != null
                    && AppState.ipuMap.size() > 0) {
                map = AppState.ipuMap;
            }
            ipuTracked = true;
            Logger.info("ipuMap : " + map);
        }
        // The key joins "ipu" and the minute count, so minutes 30 looks up "ipu30". A missing key
        // or an empty map sends nothing; a found value is used as the event token.
        String key = "ipu" + minutes;
        if (map != null && map.size() > 0 && map.containsKey(key)) {
            Logger.info("ipuTrack key : " + key);
            Object eventToken = map.get(key);
            trackEvent((String) eventToken, null);
        }
    }

    /**
     * Forwards only resume and pause to Adjust; the other lifecycle callbacks are left empty.
     */
    private static final class AdjustActivityCallbacks
            implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    private static void onAttributionChanged(long start, AppCallBack appCallBack, AdjustAttribution attribution) {
        long end = System.currentTimeMillis();
        // Elapsed milliseconds since init's start; for example, start 1000 and a callback at 4500
        // give 3500.
        long costTime = end - start;
        Logger.info("AdjustFactory onAttributionChanged: " + attribution);
        String network = attribution.network;
        AppState.attributionNetwork = network;
        // The assignment runs before the check, so AppState.attrDeviceId is replaced even with null or
        // empty. Only a non-empty value reaches KvStore.
        if (!TextUtils.isEmpty(AppState.attrDeviceId = attribution.adid)) {
            // 把归因设备 id 缓存到本地
            KvStore.getInstance().putString("_sp_attr_device_id",
                    AppState.attrDeviceId);
        }

        Logger.info("AdjustFactory onAttributionChanged network: " + network
                + ", costTime: " + costTime);

        AdjustStatusData adjustStatus = new AdjustStatusData();
        // A user counts as attributed only when the network is non-empty and is not "Organic" in
        // any letter case, so "organic" or an empty network gives false.
        if (!TextUtils.isEmpty(network) &&
                !"Organic".equalsIgnoreCase(network)) {
            adjustStatus.setAttrUser(true);
        } else {
            adjustStatus.setAttrUser(false);
        }
        adjustStatus.setTrackerToken(attribution.trackerToken);
        adjustStatus.setTrackerName(attribution.trackerName);
        adjustStatus.setNetwork(attribution.network);
        adjustStatus.setCampaign(attribution.campaign);
        adjustStatus.setAdgroup(attribution.adgroup);
        adjustStatus.setCreative(attribution.creative);
        adjustStatus.setClickLabel(attribution.clickLabel);
        adjustStatus.setAdid(attribution.adid);
        adjustStatus.setCostType(attribution.costType);
        // A null cost amount, or one whose text is "NaN", is stored as 0.
        adjustStatus.setCostAmount(attribution.costAmount == null ||
                "NaN".equalsIgnoreCase(String.valueOf(attribution.costAmount))
                ? 0 : attribution.costAmount);
        adjustStatus.setCostCurrency(attribution.costCurrency);
        adjustStatus.setFbInstallReferrer(attribution.fbInstallReferrer);
        // AttrTaSdk.getInstance builds that singleton on first use from its static fields, so
        // AttrTaSdk.init should have run before the first attribution arrives. The attr message is
        // empty here.
        AttrTaSdk.getInstance().trackAttrEvent(adjustStatus, "");

        String adjustInfoJson = JsonUtil.toJson(adjustStatus);
        // The callback receives the same data as JSON; with a null callback, only the TA event is
        // sent.
        if (appCallBack != null) {
            appCallBack.onCallBack(adjustInfoJson);
        }
    }

    private static void onSessionSuccess(AdjustSessionSuccess adjustSessionSuccess) {
        Logger.info("AdjustFactory adjustSessionSuccess: " + adjustSessionSuccess);
    }

    public static void trackEventByToken(String eventToken) {
        trackEvent(eventToken, null);
    }

    private static void onSessionFailure(AdjustSessionFailure adjustSessionFailure) {
        Logger.info("AdjustFactory adjustSessionFailure: " + adjustSessionFailure);
    }

    private static void onEventFailure(AdjustEventFailure adjustEventFailure) {
        Logger.info("AdjustFactory adjustEventFailure : " + adjustEventFailure);
    }

    private static void onEventSuccess(AdjustEventSuccess adjustEventSuccess) {
        Logger.info("AdjustFactory adjustEventSuccess : " + adjustEventSuccess);
    }

    public static String getSdkVersion() {
        return Adjust.getSdkVersion();
    }
}
