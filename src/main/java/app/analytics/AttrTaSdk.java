/*
 * Holds one ThinkingTaSdk-based singleton that reports Adjust attribution. init only stores static
 * settings and returns the holder's instance, whose constructor reads those settings to start the
 * TA SDK and set the start-time properties. The instance is built once, on the first init or
 * getInstance call, so settings changed by a later init have no effect.
 */
package app.analytics;

import android.content.Context;

import com.wf.tk.AdjustStatusData;

import org.json.JSONObject;

import app.time.Logger;

/**
 * TA sdk instance that receives the adjust attribution result.
 */
public class AttrTaSdk extends ThinkingTaSdk {

    /**
     * Read by the private constructor; these fields are still null if getInstance runs before
     * init.
     */
    static Context context;
    static String channel;
    static String appId;
    static String url;
    static boolean debugLog;

    public static AttrTaSdk init(Context context, String channel,
                                 String appId, String url, boolean debugLog) {
        AttrTaSdk.context = context;
        AttrTaSdk.channel = channel;
        AttrTaSdk.appId = appId;
        AttrTaSdk.url = url;
        AttrTaSdk.debugLog = debugLog;
        return AttrTaSdkHolder.get();
    }

    /**
     * Tracks the adjust attribution as "attrEvent" and stores it as user properties.
     *
     * @param adjustStatusData
     */
    public void trackAttrEvent(AdjustStatusData adjustStatusData,
                               String attrMsg) {
        try {
            Logger.info("ta event: attrEvent, adjustStatusData: " + adjustStatusData);
            JSONObject properties = new JSONObject();
            properties.put("attr_msg", attrMsg);
            // With null data, only attr_msg is sent; attr_user is "1" for an attributed user and
            // "0" otherwise.
            if (adjustStatusData != null) {
                properties.put("attr_user", adjustStatusData.isAttrUser() ? "1" : "0");
                properties.put("attr_media_source", adjustStatusData.getNetwork());
                properties.put("attr_campaign", adjustStatusData.getCampaign());
                properties.put("attr_device_id", adjustStatusData.getAdid());
                properties.put("attr_cost_amount", adjustStatusData.getCostAmount());
                properties.put("attr_cost_currency", adjustStatusData.getCostCurrency());
            }

            Logger.info("ta event: attrEvent, properties: " + properties);
            // The same properties go out as an "attrEvent" event and through user_setOnce, so the
            // first recorded values stay as user properties.
            getTaInstance().track("attrEvent", properties);
            getTaInstance().user_setOnce(properties);
        } catch (Exception e) {
            Logger.error("attrEvent failed: " + e);
        }
    }

    /**
     * Passing true also sets last_game_start_time, which happens once per process because the
     * instance is built once.
     */
    private AttrTaSdk() {
        initTaSdk(context, channel,
                appId, url, debugLog);
        initUserProps(context, "first_game_start_time", true);
    }

    public static AttrTaSdk getInstance() {
        return AttrTaSdkHolder.get();
    }

    abstract static class AttrTaSdkHolder {

        private static final AttrTaSdk instance = new AttrTaSdk();

        static AttrTaSdk get() {
            return instance;
        }
    }
}
