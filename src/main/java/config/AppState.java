package config;

import java.util.Map;

/**
 * Process-wide values from the key server's config, the script and the attribution SDK.
 */
public abstract class AppState {
    public static String agreementUrl;
    public static String privacyUrl;
    public static long timestamp;
    /**
     * The server's date, yyyyMMdd.
     */
    public static String utcDate;
    public static String country;
    public static String countryCode;
    public static String ip;
    public static String province;
    public static String city;
    public static String taSwitch;
    public static long enterMainSceneDelayMillis;
    public static int rvIntAdBiddingSwitch;
    public static Map<String, String> ipuMap;
    public static String rewardMsgOn;
    /**
     * Set by the script, yyyyMMdd.
     */
    public static String userRegDate;
    public static String attrDeviceId;
    public static String attributionNetwork;
}
