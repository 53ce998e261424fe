// Stand-in for ThinkingData analytics (no registry serves that SDK). Nothing is sent anywhere:
// each instance keeps its events (printed one per line on standard output) and its user
// properties in memory, where tests can read them.
package cn.thinkingdata.android;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    /** One tracked event. */
    public static final class Event {
        private final String name;
        private final JSONObject properties;
        private final String distinctId;
        private final String time;

        Event(String name, JSONObject properties, String distinctId, String time) {
            this.name = name;
            this.properties = properties;
            this.distinctId = distinctId;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        /** The event's properties over the super properties at the time it was tracked (a copy). */
        public JSONObject getProperties() {
            return copy(properties);
        }

        public String getDistinctId() {
            return distinctId;
        }

        /** yyyy-MM-dd HH:mm:ss.SSS in the configuration's zone. */
        public String getTime() {
            return time;
        }

        @Override
        public String toString() {
            return name + " distinct_id=" + distinctId + " time=" + time + " properties=" + properties;
        }
    }

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static volatile String ntpServer;

    private final TDConfig config;
    private String distinctId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private final List<Event> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /** One instance per app id. */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        synchronized (INSTANCES) {
            ThinkingAnalyticsSDK sdk = INSTANCES.get(config.getAppId());
            if (sdk == null) {
                sdk = new ThinkingAnalyticsSDK(config);
                INSTANCES.put(config.getAppId(), sdk);
            }
            return sdk;
        }
    }

    /** The instance for this app id, or null if none was made. */
    public static ThinkingAnalyticsSDK instanceFor(String appId) {
        synchronized (INSTANCES) {
            return INSTANCES.get(appId);
        }
    }

    /** Events are always printed, so this changes nothing. */
    public static void enableTrackLog(boolean enable) {
    }

    /** Only the server's name is kept: no time is fetched. */
    public static void calibrateTimeWithNtp(String server) {
        ntpServer = server;
    }

    public synchronized void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    /** Adds to (and overrides keys of) the super properties set so far. */
    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
    }

    /** The stand-in does not watch the app, so nothing is tracked by itself. */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
    }

    /** Nothing is shared with anyone. */
    public void enableThirdPartySharing(int types) {
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        Event event;
        synchronized (this) {
            JSONObject merged = copy(superProperties);
            putAll(merged, properties);
            event = new Event(eventName, merged, distinctId, format(new Date()));
            events.add(event);
        }
        System.out.println("TA[" + config.getAppId() + "] track " + event);
    }

    public synchronized void user_set(JSONObject properties) {
        putAll(userProperties, properties);
        print("user_set", properties);
    }

    /** A property already set keeps its first value. */
    public synchronized void user_setOnce(JSONObject properties) {
        if (properties != null) {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!userProperties.has(key)) {
                    put(userProperties, key, properties.opt(key));
                }
            }
        }
        print("user_setOnce", properties);
    }

    /** Numeric values are added to the current ones (missing counts as 0); others are ignored. */
    public synchronized void user_add(JSONObject properties) {
        if (properties != null) {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = properties.opt(key);
                if (!(value instanceof Number)) {
                    continue;
                }
                Object current = userProperties.opt(key);
                put(userProperties, key, add(current instanceof Number ? (Number) current : 0, (Number) value));
            }
        }
        print("user_add", properties);
    }

    /** The events tracked so far, oldest first (a copy). */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void clearEvents() {
        events.clear();
    }

    /** The user properties (a copy). */
    public synchronized JSONObject getUserProperties() {
        return copy(userProperties);
    }

    private void print(String operation, JSONObject properties) {
        System.out.println("TA[" + config.getAppId() + "] " + operation + " distinct_id=" + distinctId
                + " properties=" + properties);
    }

    private String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
        TimeZone zone = config.getDefaultTimeZone();
        format.setTimeZone(zone != null ? zone : TimeZone.getDefault());
        return format.format(date);
    }

    // Dates are written as text in the configuration's zone, like event times.
    private void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(target, key, source.opt(key));
        }
    }

    private void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value instanceof Date ? format((Date) value) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("property " + key + ": " + e.getMessage(), e);
        }
    }

    private static Number add(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            return a.longValue() + b.longValue();
        }
        return a.doubleValue() + b.doubleValue();
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                copy.put(key, source.opt(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return copy;
    }
}
