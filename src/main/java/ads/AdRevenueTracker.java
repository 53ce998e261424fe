/*
 * Handles AppLovin MAX paid-revenue callbacks by sending each one to several analytics sinks: a
 * property event via CpTaSdkUtil, an adRevenue event via AttrTaSdk, and a revenue record plus an
 * ad-info event via AdjustFactory. The placementId supplied at construction is used only for the
 * ad-info event.
 */
package ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.wf.cm.domain.RevenueParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.AdjustFactory;
import app.analytics.AttrTaSdk;
import app.analytics.CpTaSdkUtil;
import app.time.AppState;

import app.time.Logger;

public class AdRevenueTracker extends AdBase implements MaxAdRevenueListener {

    /**
     * Key passed to AdjustFactory.trackEventIfEligible. It stays null when the no-argument
     * constructor is used.
     */
    String placementId;

    public AdRevenueTracker(String placementId) {
        this.placementId = placementId;
    }

    public AdRevenueTracker() {
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Logger.info(">>>>>> onAdRevenuePaid: " + toAdInfoMap(ad));
        // The steps run in order on the callback. Only reportRevenueEvent catches its own
        // exceptions, so a throw in sendRevenueParam would skip reportAdInfo.
        CpTaSdkUtil.getInstance().trackEventWithProps("ad_revenue", createCpAdInfo(ad));

        reportRevenueEvent(ad);

        sendRevenueParam(ad);
        reportAdInfo(ad);
    }

    private void reportAdInfo(MaxAd ad) {
        // countryCode comes from AppState, which MaxSdkManager fills when SDK initialization
        // completes.
        Map params = new HashMap<>(5);
        params.put("countryCode", AppState.getCountryCode());
        params.put("networkName", ad.getNetworkName());
        params.put("adUnitId", ad.getAdUnitId());
        params.put("adFormat", ad.getFormat());
        params.put("placement", ad.getPlacement());
        params.put("adSource", "default");

        AdjustFactory.trackEventIfEligible(placementId, params);

    }

    private void reportRevenueEvent(MaxAd ad) {
        try {
            // Formats other than rewarded, interstitial and banner keep the empty type.
            String adType = "";
            MaxAdFormat adFormat = ad.getFormat();
            if (MaxAdFormat.REWARDED.equals(adFormat)) {
                adType = "RewardedVideo";
            } else if (MaxAdFormat.INTERSTITIAL.equals(adFormat)) {
                adType = "interstitial";
            } else if (MaxAdFormat.BANNER.equals(adFormat)) {
                adType = "banner";
            }
            JSONObject adInfo = AdBase.createAdInfo(ad, adType);
            AttrTaSdk.getInstance().trackEvent("adRevenue", adInfo);
        } catch (Exception e) {
            Logger.error(">>>>>> adRevenueTaEvent failed: " + e);
        }
    }

    /**
     * Copies the raw per-impression revenue, not CPM, with network, unit and placement.
     */
    private void sendRevenueParam(MaxAd ad) {
        RevenueParam revenueParam = new RevenueParam();
        revenueParam.setRevenue(ad.getRevenue());
        revenueParam.setNetworkName(ad.getNetworkName());
        revenueParam.setAdUnit(ad.getAdUnitId());
        revenueParam.setPlacement(ad.getPlacement());

        AdjustFactory.trackAdRevenue(revenueParam);
    }

}
