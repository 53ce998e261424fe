/*
 * Builds the ad descriptions that the ad classes log and send to analytics, each taken from a
 * MaxAd reported by the AppLovin MAX SDK. toAdInfoMap gives a plain map for log lines.
 * createCpAdInfo and createAdInfo give JSON objects that fall back to empty strings or zero when
 * there is no ad. createAdParamsJson merges an AdParam's ad with its ids, scene and error fields.
 * generateRequestId makes the ids stored in AdParam, and subclasses share adUnitId, which each
 * sets when it loads or initializes.
 */
package ads;

import com.applovin.mediation.MaxAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.RandomUtil;
import app.time.AppState;
import app.time.YuanFormatter;
import app.time.Logger;

public abstract class AdBase {
    protected String adUnitId;

    /**
     * Unlike the JSON builders, this dereferences maxAd directly, so it must not be null. The
     * LinkedHashMap keeps the put order, so log lines list the seven fields in this order.
     */
    public static Map toAdInfoMap(MaxAd maxAd) {
        LinkedHashMap adInfo = new LinkedHashMap(10);
        adInfo.put("ad_format", maxAd.getFormat().getLabel());
        adInfo.put("ad_unit_id", maxAd.getAdUnitId());
        adInfo.put("ad_revenue", maxAd.getRevenue());
        adInfo.put("adn_name", maxAd.getNetworkName());
        adInfo.put("adn_placement", maxAd.getNetworkPlacement());
        adInfo.put("dsp_name", maxAd.getDspName());
        adInfo.put("dsp_id", maxAd.getDspId());
        return adInfo;
    }

    /**
     * The country code is added even without an ad, and revenue then stays 0.0. A JSONException is
     * logged and the partly filled object is still returned, so callers never get null.
     */
    public static JSONObject createCpAdInfo(MaxAd maxAd) {
        JSONObject cpAdInfo = new JSONObject();
        try {
            String adFormat = "";
            String adUnitId = "";
            String networkName = "";
            double revenue = 0.0d;
            if (maxAd != null) {
                adFormat = maxAd.getFormat().getLabel();
                adUnitId = maxAd.getAdUnitId();
                networkName = maxAd.getNetworkName();
                revenue = maxAd.getRevenue();
            }
            cpAdInfo.put("countryCode", AppState.getCountryCode());
            cpAdInfo.put("revenue", revenue);
            cpAdInfo.put("networkName", networkName);
            cpAdInfo.put("adUnitId", adUnitId);
            cpAdInfo.put("adFormat", adFormat);
            Logger.info("createCpAdInfoJSONObject: " + cpAdInfo);
        } catch (JSONException e) {
            Logger.error("createCpAdInfoJSONObject failed: " + e);
        }
        return cpAdInfo;
    }

    /**
     * With a null ad, every ad-derived field, including ad_id, is an empty string.
     */
    public static JSONObject createAdInfo(MaxAd maxAd, String adType) {
        // ecpm is the revenue formatted by YuanFormatter.toEcpm. ad_type is written as passed even
        // when there is no ad.
        JSONObject adInfo = new JSONObject();
        try {
            String placementId = "";
            String ecpm = "";
            String platformName = "";
            String dspId = "";
            String dspName = "";
            if (maxAd != null) {
                placementId = maxAd.getNetworkPlacement();
                ecpm = YuanFormatter.toEcpm(maxAd.getRevenue());
                platformName = maxAd.getNetworkName();
                dspId = maxAd.getDspId();
                dspName = maxAd.getDspName();
            }
            adInfo.put("placement_id", placementId);
            adInfo.put("ecpm", ecpm);
            adInfo.put("platform_name", platformName);
            adInfo.put("ad_type", adType);
            // ad_id carries the MAX ad unit id, not a network placement, which goes in
            // placement_id.
            adInfo.put("ad_id", maxAd != null ? maxAd.getAdUnitId() : "");
            adInfo.put("dsp_id", dspId);
            adInfo.put("dsp_name", dspName);
        } catch (JSONException e) {
            Logger.error("createAdInfoJSONObject failed: " + e);
        }
        return adInfo;
    }

    public static String generateRequestId() {
        // The UUID string without hyphens gives 32 hex characters, and RandomUtil.randomString(8)
        // is appended; lowercasing covers the appended part as well.
        return (UUID.randomUUID().toString().trim().replaceAll("-", "") + RandomUtil.randomString(8)).toLowerCase();
    }

    public static JSONObject createAdParamsJson(AdParam adParam) {
        JSONObject adParamsJson = new JSONObject();
        try {
            String placementId = "";
            String ecpm = "";
            String platformName = "";
            String dspId = "";
            String dspName = "";
            // The ad is null until the listener's onAdLoaded stores one, so events sent before a
            // load have empty ad fields. adParam itself must not be null.
            MaxAd adInfo = adParam.getAdInfo();
            if (adInfo != null) {
                placementId = adInfo.getNetworkPlacement();
                ecpm = YuanFormatter.toEcpm(adInfo.getRevenue());
                platformName = adInfo.getNetworkName();
                dspId = adInfo.getDspId();
                dspName = adInfo.getDspName();
            }
            adParamsJson.put("placement_id", placementId);
            adParamsJson.put("ecpm", ecpm);
            adParamsJson.put("platform_name", platformName);
            adParamsJson.put("ad_type", adParam.getAdType());
            adParamsJson.put("ad_id", adParam.getAdId());
            adParamsJson.put("request_id", adParam.getRequestId());
            adParamsJson.put("action_type", adParam.getActionType());
            adParamsJson.put("dsp_id", dspId);
            adParamsJson.put("dsp_name", dspName);
            // The scene key is left out entirely when the scene is null or empty, instead of being
            // sent as an empty value.
            if (adParam.getScene() != null && !"".equalsIgnoreCase(adParam.getScene())) {
                adParamsJson.put("scene", adParam.getScene());
            }
            // Error fields appear only when set on the AdParam; the load-failure path adds them to
            // the returned object afterwards instead.
            if (adParam.getErrorCode() != null) {
                adParamsJson.put("error_code", adParam.getErrorCode());
            }
            if (adParam.getErrorMsg() != null) {
                adParamsJson.put("error_msg", adParam.getErrorMsg());
            }
        } catch (JSONException e) {
            Logger.error("createAdInfoJSONObject failed: " + e);
        }
        return adParamsJson;
    }
}
