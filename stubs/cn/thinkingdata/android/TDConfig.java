// Stand-in for ThinkingData analytics' configuration (no registry serves that SDK): the app id,
// the server URL (nothing is sent to it) and the zone event times are written in.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class TDConfig {

    private static final Map<String, TDConfig> INSTANCES = new HashMap<>();

    private final String appId;
    private final String serverUrl;
    private volatile TimeZone defaultTimeZone = TimeZone.getDefault();

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /** One configuration per app id; the URL of the first call is kept. */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (INSTANCES) {
            TDConfig config = INSTANCES.get(appId);
            if (config == null) {
                config = new TDConfig(appId, serverUrl);
                INSTANCES.put(appId, config);
            }
            return config;
        }
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.defaultTimeZone = timeZone;
    }

    String getAppId() {
        return appId;
    }

    String getServerUrl() {
        return serverUrl;
    }

    TimeZone getDefaultTimeZone() {
        return defaultTimeZone;
    }
}
