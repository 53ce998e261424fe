package com.wf.cm.domain;

import androidx.annotation.Keep;

import java.util.Map;

import lombok.Data;

/**
 * The key server's config.
 */
@Data
@Keep
public class AppConfigData {
    private String agreementUrl;
    private String privacyUrl;
    private long timestamp;
    /**
     * The server's date, yyyyMMdd.
     */
    private String utcDate;
    private String country;
    private String ip;
    private String province;
    private String city;
    /**
     * "1" turns the CP TA events on.
     */
    private String taSwitch;
    private long enterMainSceneDelayMillis;
    /**
     * 1 lets the higher CPM pick a rewarded or an interstitial ad.
     */
    private int rvIntAdBiddingSwitch;
    /**
     * Adjust event tokens by "ipu" and the ad count.
     */
    private Map<String, String> ipuMap;
    private String rewardMsgOn;
    private String taAppId;
    private String taServerUrl;
}
