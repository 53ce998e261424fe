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
     * maxAd must not be null. Insertion order is kept so log output has a fixed key order.
     */
    public static Map toAdInfoMap(MaxAd maxAd) {
        LinkedHashMap linkedHashMap = new LinkedHashMap(10);
        linkedHashMap.put("ad_format", maxAd.getFormat().getLabel());
        linkedHashMap.put("ad_unit_id", maxAd.getAdUnitId());
        linkedHashMap.put("ad_revenue", maxAd.getRevenue());
        linkedHashMap.put("adn_name", maxAd.getNetworkName());
        linkedHashMap.put("adn_placement", maxAd.getNetworkPlacement());
        linkedHashMap.put("dsp_name", maxAd.getDspName());
        linkedHashMap.put("dsp_id", maxAd.getDspId());
        return linkedHashMap;
    }

    /**
     * A null ad yields empty strings and revenue 0, while countryCode is always included. A
     * JSONException is logged, and the partly filled object is still returned.
     */
    public static JSONObject createCpAdInfo(MaxAd maxAd) {
        JSONObject jSONObject = new JSONObject();
        try {
            String label = "";
            String adUnitId = "";
            String networkName = "";
            double revenue = 0.0d;
            if (maxAd != null) {
                label = maxAd.getFormat().getLabel();
                adUnitId = maxAd.getAdUnitId();
                networkName = maxAd.getNetworkName();
                revenue = maxAd.getRevenue();
            }
            jSONObject.put("countryCode", AppState.getValue());
            jSONObject.put("revenue", revenue);
            jSONObject.put("networkName", networkName);
            jSONObject.put("adUnitId", adUnitId);
            jSONObject.put("adFormat", label);
            Logger.info("createCpAdInfoJSONObject: " + jSONObject);
        } catch (JSONException e) {
            Logger.error("createCpAdInfoJSONObject failed: " + e);
        }
        return jSONObject;
    }

    /**
     * With a null ad, every ad-derived field, including ad_id, is an empty string. str is stored
     * as ad_type.
     */
    public static JSONObject createAdInfo(MaxAd maxAd, String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            String placementId = "";
            String ecpm = "";
            String platformName = "";
            String dspId = "";
            String dspName = "";
            if (maxAd != null) {
                placementId = maxAd.getNetworkPlacement();
                ecpm = YuanFormatter.toFen(maxAd.getRevenue());
                platformName = maxAd.getNetworkName();
                dspId = maxAd.getDspId();
                dspName = maxAd.getDspName();
            }
            jSONObject.put("placement_id", placementId);
            jSONObject.put("ecpm", ecpm);
            jSONObject.put("platform_name", platformName);
            jSONObject.put("ad_type", str);
            jSONObject.put("ad_id", maxAd != null ? maxAd.getAdUnitId() : "");
            jSONObject.put("dsp_id", dspId);
            jSONObject.put("dsp_name", dspName);
        } catch (JSONException e) {
            Logger.error("createAdInfoJSONObject failed: " + e);
        }
        return jSONObject;
    }

    /**
     * Combines the 32 hex digits of a UUID without its dashes with randomString(8), all
     * lower-cased.
     */
    public static String generateRequestId() {
        return (UUID.randomUUID().toString().trim().replaceAll("-", "") + RandomUtil.randomString(8)).toLowerCase();
    }

    /**
     * The ad-derived fields stay empty strings until an ad has loaded, for example when the first
     * load fails. scene is added only when non-empty, and the error fields only when non-null.
     */
    public static JSONObject createAdParamsJson(AdParam adParam) {
        JSONObject jSONObject = new JSONObject();
        try {
            String placementId = "";
            String ecpm = "";
            String platformName = "";
            String dspId = "";
            String dspName = "";
            MaxAd adInfo = adParam.getAdInfo();
            if (adInfo != null) {
                placementId = adInfo.getNetworkPlacement();
                ecpm = YuanFormatter.toFen(adInfo.getRevenue());
                platformName = adInfo.getNetworkName();
                dspId = adInfo.getDspId();
                dspName = adInfo.getDspName();
            }
            jSONObject.put("placement_id", placementId);
            jSONObject.put("ecpm", ecpm);
            jSONObject.put("platform_name", platformName);
            jSONObject.put("ad_type", adParam.getAdType());
            jSONObject.put("ad_id", adParam.getAdId());
            jSONObject.put("request_id", adParam.getRequestId());
            jSONObject.put("action_type", adParam.getActionType());
            jSONObject.put("dsp_id", dspId);
            jSONObject.put("dsp_name", dspName);
            if (adParam.getScene() != null && !"".equalsIgnoreCase(adParam.getScene())) {
                jSONObject.put("scene", adParam.getScene());
            }
            if (adParam.getErrorCode() != null) {
                jSONObject.put("error_code", adParam.getErrorCode());
            }
            if (adParam.getErrorMsg() != null) {
                jSONObject.put("error_msg", adParam.getErrorMsg());
            }
        } catch (JSONException e) {
            Logger.error("createAdInfoJSONObject failed: " + e);
        }
        return jSONObject;
    }
}
