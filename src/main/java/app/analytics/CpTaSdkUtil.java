/*
 * Runs a second ThinkingAnalytics instance, and every use of it is gated by AppState.taSwitch.
 * init stores its settings in static fields and, on the first call only, has the holder singleton
 * run initSdk. initSdk creates the SDK instance in UTC, identifies the device, enables auto
 * tracking and records account_create_time. Because initialized is set even when the switch is
 * off, a switch turned on later does not start the SDK, and the tracking methods then log that the
 * instance is missing.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.wf.tk.AdStatusStep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.DeviceIdUtil;

import app.time.Logger;

import config.AppState;

public class CpTaSdkUtil {

    /**
     * Null until initSdk succeeds; the tracking methods check it before use.
     */
    private static ThinkingAnalyticsSDK taInstance;
    static Context context;
    static String appId;
    static boolean initialized;
    static String url;
    static String channel;

    public static CpTaSdkUtil init(Context context,
                                   String appId,
                                   String url,
                                   String channel) {
        CpTaSdkUtil.context = context;
        CpTaSdkUtil.appId = appId;
        CpTaSdkUtil.url = url;
        CpTaSdkUtil.channel = channel;
        // Runs initSdk at most once; later calls only overwrite the stored settings.
        if (!initialized) {
            CpTaSdkHolder.get().initSdk();
            initialized = true;
        }
        return CpTaSdkHolder.get();
    }

    /**
     * Each call re-checks the switch, so turning it off stops tracking at once. The properties
     * hold the step object, the ad kind and the source.
     */
    private void trackMax(AdStatusStep step, String type, String from) {
        if (!isEnabled()) {
            Logger.info("cp ta not enabled, maxTrack ignored...");
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("step", step);
            properties.put("type", type);
            properties.put("from", from);
            Logger.info("cp ta event: MaxTrack, properties: " + properties);
            if (getTaInstance() != null) {
                getTaInstance().track("MaxTrack", properties);
            } else {
                Logger.info("cp ta instance not init: MaxTrack");
            }
        } catch (Exception e) {
            Logger.error("cp ta maxTrack failed: " + e);
        }
    }

    private boolean isEnabled() {
        Logger.info("CpTaSdkUtil GlobalValue.taSwitch: " + AppState.taSwitch);
        // String.valueOf lets both the number 1 and the string "1" match; null becomes "null" and,
        // like "0" or "true", disables tracking.
        return "1".equals(String.valueOf(AppState.taSwitch));
    }

    private void initSdk() {
        if (!isEnabled()) {
            Logger.error("cp ta not enabled, cp taSdk appId: " + appId
                    + ", url: " + url);
            return;
        }
        // Reads the static context through this; init has stored it just before.
        TDConfig cpTaSdkConfig = TDConfig.getInstance(this.context,
                appId, url);
        cpTaSdkConfig.setDefaultTimeZone(TimeZone.getTimeZone("UTC"));
        Logger.info("init cp taSdk appId: " + appId + ", url: " + url);
        // Assigns the static field that getTaInstance and every tracking method read.
        taInstance = ThinkingAnalyticsSDK
                .sharedInstance(cpTaSdkConfig);

        String visitorId = DeviceIdUtil.getDeviceId();
        taInstance.identify(visitorId);
        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventType =
                new ArrayList<>();
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        taInstance.enableAutoTrack(autoTrackEventType);
        taInstance.enableThirdPartySharing(4);

        // Runs last, after taInstance is set, because setUserOnceTime calls the instance without a
        // null check.
        setUserOnceTime("account_create_time");
    }

    /**
     * Logs when the instance is missing but still returns null, so callers must check.
     */
    public ThinkingAnalyticsSDK getTaInstance() {
        if (taInstance == null) {
            Logger.error("cp ta not enabled");
        }
        return taInstance;
    }

    public void trackRewardAd(AdStatusStep step, String from) {
        trackMax(step, "rv", from);
    }

    /**
     * Records the current Date under the key through user_setOnce; only JSON errors are caught
     * here.
     */
    protected void setUserOnceTime(String key) {
        try {
            JSONObject userSetOnceObj = new JSONObject();
            userSetOnceObj.put(key, now());
            getTaInstance().user_setOnce(userSetOnceObj);
        } catch (JSONException exception) {
            Logger.error("first_game_start_time failed: " + exception);
        }
    }

    /**
     * Interstitials pass "iv" with an empty source, while trackRewardAd passes "rv" and the
     * caller's source.
     */
    public void trackInterstitial(AdStatusStep step) {
        trackMax(step, "iv", "");
    }

    public void trackEvent(String eventId) {
        if (!isEnabled()) {
            Logger.info("cp ta not enabled, event[" + eventId + "] ignored...");
            return;
        }
        try {
            // A null or empty event id is dropped after the switch check, without logging.
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            Logger.info("cp ta eventId: " + eventId);
            if (getTaInstance() != null) {
                getTaInstance().track(eventId);
            } else {
                Logger.info("cp ta instance not init: " + eventId);
            }
        } catch (Exception e) {
            Logger.error("cp ta event failed: " + e);
        }
    }

    public void trackEventWithProps(String eventId, JSONObject properties) {
        if (!isEnabled()) {
            Logger.info("cp ta not enabled, event[" + eventId + "] ignored...");
            return;
        }
        try {
            // Unlike trackEvent, there is no empty-id check here, and the log line is written only
            // after the track call returns.
            if (getTaInstance() != null) {
                getTaInstance().track(eventId, properties);
                Logger.info("cp ta eventId: " + eventId + ", param: " + properties);
            } else {
                Logger.info("cp ta instance not init: " + eventId);
            }
        } catch (Exception e) {
            Logger.error("cp ta event failed: " + e);
        }
    }

    public static Date now() {
        return new Date();
    }

    public static CpTaSdkUtil getInstance() {
        return CpTaSdkUtil.CpTaSdkHolder.get();
    }


    abstract static class CpTaSdkHolder {
        /**
         * Built on first access of the holder, which happens in init or getInstance.
         */
        private static final CpTaSdkUtil instance = new CpTaSdkUtil();

        static CpTaSdkUtil get() {
            return instance;
        }
    }
}
