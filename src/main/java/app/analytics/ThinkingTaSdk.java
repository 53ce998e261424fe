/*
 * Wraps the ThinkingAnalytics SDK for subclasses through one private static instance that every
 * subclass shares, so each initTaSdk call replaces it for all of them. initTaSdk creates it in the
 * UTC zone, identifies the device, sets channel and device super properties, calibrates time
 * against an NTP server, enables auto tracking and adds the zone offset. The user-property and
 * tracking helpers then use that instance, catching and logging their own failures. initTaSdk must
 * come first, or the helpers find a null instance.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.AbiUtil;
import app.common.DeviceIdUtil;

import app.time.Logger;

/**
 * Base wrapper around the ThinkingAnalytics sdk, using the UTC time zone.
 */
public abstract class ThinkingTaSdk {

    private static ThinkingAnalyticsSDK taInstance;

    /**
     * The inner try keeps channel and arm64 in the object even if reading brand or sdk_int fails;
     * these super properties go with the instance's later events.
     */
    private void setChannelProperties(String channel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("channel", channel);
            properties.put("arm64", AbiUtil.isArm64());
            try {
                properties.put("brand", Build.BRAND);
                properties.put("sdk_int", Build.VERSION.SDK_INT);
            } catch (Exception e) {
                Logger.error("get sdk_int failed: " + e);
            }
            getTaInstance().setSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("setChannel failed: " + e);
        }
    }

    private void setVisitorId(String visitorId) {
        getTaInstance().identify(visitorId);
        Logger.info("setVisitorId visitorId: " + visitorId);
    }

    /**
     * getRawOffset ignores daylight saving, and integer division truncates toward zero, so
     * UTC+5:30 (19,800,000 ms) gives 5 and UTC-3:30 gives -3.
     */
    public static int getTimezoneOffsetHours() {
        // 获取设备默认时区的偏移量，单位为毫秒
        int offsetInMillis = TimeZone.getDefault().getRawOffset();

        // 将毫秒转换为小时
        int offsetInHours = offsetInMillis / (1000 * 60 * 60);

        // 打印结果
        Logger.info("offsetInHours: " + offsetInHours);
        return offsetInHours;
    }

    /**
     * A Date is an instant, so the UTC calendar yields the same value as new Date(); the zone
     * affects only calendar fields.
     */
    public static Date nowUtc() {
        Calendar calendar = Calendar.getInstance(getUtcZone());
        return calendar.getTime();
    }


    /**
     * Turns on the same six automatic event types that CpTaSdkUtil enables for its own instance.
     */
    private void enableAutoTrack() {
        List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventType =
                new ArrayList<>();
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        autoTrackEventType.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        getTaInstance().enableAutoTrack(autoTrackEventType);
    }

    public static TimeZone getUtcZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * Logs when init has not run, or failed before assigning, but still returns null.
     */
    public ThinkingAnalyticsSDK getTaInstance() {
        if (taInstance == null) {
            Logger.error("taInstance is null, check config.");
        }
        return taInstance;
    }

    public void initTaSdk(Context appContext, String channel,
                          String appId, String url, boolean debugLog) {
        // Any exception in the steps below is logged. If it comes after sharedInstance, the
        // instance stays assigned with only part of its setup done.
        try {
            Logger.info("init taSdk appId: " + appId + ", url: " + url);
            TDConfig taConfigUtc = TDConfig.getInstance(appContext,
                    appId, url);
            // UTC
            taConfigUtc.setDefaultTimeZone(getUtcZone());

            taInstance = ThinkingAnalyticsSDK.sharedInstance(taConfigUtc);
            if (debugLog) {
                ThinkingAnalyticsSDK.enableTrackLog(true);
            }

            // visitorId
            String visitorId = DeviceIdUtil.getDeviceId();
            // Runs before enableAutoTrack, so automatic events are switched on only after the
            // device id is set.
            setVisitorId(visitorId);
            Logger.info("init taSdk setVisitorId: " + visitorId);

            setChannelProperties(channel);

            ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com");

            enableAutoTrack();

            try {
                JSONObject superProperties = new JSONObject();

                // Sends the offset in whole hours as a super property, for example 8 on a UTC+8
                // device.
                superProperties.put("offset_hours", getTimezoneOffsetHours());
                getTaInstance().setSuperProperties(superProperties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.info("init taSdk[appId=" + appId + "] use UTC OK.");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("init taSdk[appId=" + appId + "] failed: " + e);
        }
    }

    /**
     * 属性只会设置一次，重复设置无效
     */
    public void userSetOnce(JSONObject properties) {
        try {
            getTaInstance().user_setOnce(properties);
        } catch (Exception e) {
            Logger.error("user_setOnce failed: " + e);
        }
    }

    public void userSet(JSONObject properties) {
        try {
            getTaInstance().user_set(properties);
        } catch (Exception e) {
            Logger.error("user_set failed: " + e);
        }
    }

    /**
     * Parses the string first, so malformed JSON raises a JSONException that the catch logs, and
     * nothing is sent.
     */
    public void userSetJson(String properties) {
        try {
            getTaInstance().user_set(new JSONObject(properties));
        } catch (Exception e) {
            Logger.error("user_set failed: " + e);
        }
    }

    /**
     * 属性只会设置一次，重复设置无效
     */
    public void userSetOnceJson(String properties) {
        try {
            getTaInstance().user_setOnce(new JSONObject(properties));
        } catch (Exception e) {
            Logger.error("user_setOnce failed: " + e);
        }
    }

    /**
     * Same parse-and-log handling as userSetJson, but the parsed object goes to user_add.
     */
    public void userAddJson(String properties) {
        try {
            getTaInstance().user_add(new JSONObject(properties));
        } catch (Exception e) {
            Logger.error("user_add failed: " + e);
        }
    }

    /**
     * Sets the first start time once and, if asked, the last start time.
     */
    protected void initUserProps(Context appContext,
                                 String firstStartTimeKey,
                                 boolean setLastStartTime) {

        setFirstStartTime(firstStartTimeKey);

        if (setLastStartTime)
            setLastStartTime();
    }


    public void trackEvent(String eventName, JSONObject properties) {
        try {
            getTaInstance().track(eventName, properties);
            Logger.info("ta eventId: " + eventName + ", param: " + properties);
        } catch (Exception e) {
            Logger.error("event failed: " + e);
        }
    }

    public void trackEventName(String eventName) {
        try {
            // Null or empty names are skipped without tracking or logging.
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            Logger.info("ta eventId: " + eventName);
            getTaInstance().track(eventName);
        } catch (Exception e) {
            Logger.error("event failed: " + e);
        }
    }

    /**
     * Reads taInstance directly and skips silently when it is null, unlike setLastStartTime, which
     * goes through getTaInstance.
     */
    public void setFirstStartTime(String firstStartKey) {
        try {
            JSONObject userSetOnceObj = new JSONObject();

            Date nowDate = nowUtc();
            // The value is stored as a Date object in the JSON, keyed by the caller's name, such
            // as "first_game_start_time".
            userSetOnceObj.put(firstStartKey, nowDate);
            if (taInstance != null) {
                taInstance.user_setOnce(userSetOnceObj);
            }
        } catch (JSONException exception) {
            Logger.error("first_game_start_time failed: " + exception);
        }
    }

    public void setLastStartTime() {
        try {
            JSONObject userSetObj = new JSONObject();

            // Uses user_set, so each call overwrites the previous last start time.
            Date nowDate = nowUtc();
            userSetObj.put("last_game_start_time", nowDate);
            getTaInstance().user_set(userSetObj);
        } catch (JSONException exception) {
            Logger.error("last_game_start_time failed: " + exception);
        }
    }


}
