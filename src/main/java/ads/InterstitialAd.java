/*
 * Wraps one AppLovin MAX interstitial as a lazily created singleton, reached through getInstance.
 * init stores the config, builds the MaxInterstitialAd with a load/display listener and a revenue
 * tracker, and starts the first load, so it must run before showAd can show anything. showAd keeps
 * the caller's callback, then shows a ready ad or requests another load. The inner listener
 * records the loaded ad in AdInfoHolder, sends analytics events, retries failed loads with a
 * delay, and after a close or display failure reports JSON to the stored callback and loads the
 * next ad.
 */
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.wf.cm.AppCallBack;
import com.wf.tk.AdStatusStep;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AdjustFactory;
import app.analytics.AttrTaSdk;
import app.analytics.CpTaSdkUtil;
import app.common.JsonUtil;
import app.common.SequenceStore;
import app.time.YuanFormatter;
import app.time.Logger;

public class InterstitialAd extends AdBase {
    private int retryCount;
    /**
     * Bound to the looper of the thread that first calls getInstance, so delayed load retries are
     * posted back to that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private MaxInterstitialAd ad;
    private AppCallBack callback;
    private boolean adDismissed = false;
    private AdIdParam config;

    abstract static class InterstitialHolder {
        /**
         * JVM class initialization builds this instance once, on the first call to getInstance,
         * not when InterstitialAd itself loads.
         */
        private static final InterstitialAd instance = new InterstitialAd();

        static InterstitialAd getInstance() {
            return instance;
        }
    }

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    /**
     * Before init assigns ad, only ad_start is tracked.
     */
    public void loadAd() {
        if (ad != null) {
            ad.loadAd();
        }
        CpTaSdkUtil.getInstance().trackInterstitial(AdStatusStep.ad_start);
    }

    public void init(Activity activity, AdIdParam config) {
        this.config = config;
        adUnitId = config.getInterstitialAdId();
        ad = new MaxInterstitialAd(adUnitId, activity);
        // The listener constructor copies adUnitId into its params, so adUnitId has to be assigned
        // on the line above before this runs.
        ad.setListener(new InterstitialListener(config.getIpuTokenMap()));
        ad.setRevenueListener(new AdRevenueTracker(config.getD0CountToken()));

        // Preloads right after setup so that a later showAd can find the ad ready.
        loadAd();
    }


    public void showAd(AppCallBack callback) {
        this.callback = callback;
        Logger.info(">>>>>> showAd interstitialAd: " + adUnitId);

        CpTaSdkUtil.getInstance().trackInterstitial(AdStatusStep.ad_call);
        // When the ad is not ready nothing is shown now; the stored callback hears back only when
        // a later display is hidden or fails.
        if (ad != null && ad.isReady()) {
            ad.showAd();
        } else {
            loadAd();
        }
    }

    /**
     * Builds the close report, for example action adClosed with isVerify true, plus adId and ecpm
     * when ad is non-null; LinkedHashMap keeps that key order. Any exception is logged and the
     * callback is then skipped.
     */
    private void sendCloseCallback(MaxAd ad, String action, boolean isVerify) {
        try {
            Map<String, Object> closeInfo = new LinkedHashMap<>(5);
            closeInfo.put("action", action);
            closeInfo.put("isVerify", isVerify);
            if (ad != null) {
                closeInfo.put("adId", ad.getAdUnitId());
                // Revenue is passed through YuanFormatter.toEcpm before it is sent as ecpm.
                closeInfo.put("ecpm", YuanFormatter.toEcpm(ad.getRevenue()));
            }
            String json = JsonUtil.toJson(closeInfo);
            Logger.info(">>>>>> MaxInterstitialAd onClose jsonObject: " + json);
            // callback stays null until showAd has been called at least once.
            if (callback != null) {
                callback.onCallBack(json);
            }
        } catch (Exception e) {
            Logger.error(">>>>>> MaxInterstitialAd call js rewardVideoClose failed: " + e);
        }
    }

    public static InterstitialAd getInstance() {
        return InterstitialAd.InterstitialHolder.getInstance();
    }

    class InterstitialListener implements MaxAdListener {
        /**
         * One params object serves every event of this listener; its request id and ad info are
         * replaced on each successful load.
         */
        private AdParam params = new AdParam();
        Map extraParams;

        public InterstitialListener(Map extraParams) {
            params.setAdId(adUnitId);
            params.setAdType("interstitial");
            this.extraParams = extraParams;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.info(">>>>>> MaxInterstitialAd onAdLoaded: " + toAdInfoMap(ad));
            // Resetting here makes the next failure start again at the shortest delay.
            retryCount = 0;
            params.setRequestId(generateRequestId());
            params.setAdInfo(ad);
            // Shared slot for the current loaded ad; load failure and hide both clear it back to
            // null.
            AdInfoHolder.interstitialAd = ad;
            CpTaSdkUtil.getInstance().trackInterstitial(AdStatusStep.ad_ready);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            AdInfoHolder.interstitialAd = null;
            adDismissed = false;

            Logger.info(">>>>>> MaxInterstitialAd onAdLoadFailed " + adUnitId +  " , errorCode: " + error.getCode() + ", errorMsg: " + error.getMessage());
            JSONObject obj = createAdParamsJson(params);
            try {
                obj.put("error_code", error.getCode());
                obj.put("error_msg", error.getMessage());
                AttrTaSdk.getInstance().trackEvent("adFail", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Retry with an exponentially growing delay, capped at 64 seconds
            retryCount++;
            // Example: the first failure sets retryCount to 1, giving 2^1 = 2 s = 2000 ms; the
            // third gives 8 s; from the sixth failure on, min(6, retryCount) keeps it at 2^6 = 64
            // s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

            handler.postDelayed(() ->retryLoad(), delayMillis);
        }

        private void retryLoad(){
            loadAd();
        }



        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            adDismissed = false;
            Logger.info(">>>>>> MaxInterstitialAd onAdDisplayFailed " + ad.getAdUnitId() + " , errorCode: " + error.getCode() + ", errorMsg: " + error.getMessage());
            sendCloseCallback(ad, "adError", false);
            // Starts a fresh load so an ad can be ready for the next showAd.
            loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Logger.info(">>>>>> MaxInterstitialAd onAdDisplayed: " + toAdInfoMap(ad));
            AttrTaSdk.getInstance().trackEvent("adShow", createAdParamsJson(params));
            CpTaSdkUtil.getInstance().trackInterstitial(AdStatusStep.ad_show);

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            AdInfoHolder.interstitialAd = null;
            Logger.info(">>>>>> MaxInterstitialAd onAdHidden: " + toAdInfoMap(ad));
            adDismissed = true;
            sendCloseCallback(ad, "adClosed", true);
            // The sequence is read, incremented once per closed interstitial, written back, and
            // then sent with the token map to trackIpuEvent.
            long sequence = SequenceStore.get();
            sequence += 1;
            SequenceStore.set(sequence);
            AdjustFactory.trackIpuEvent(extraParams, sequence);

            // Preloads the next interstitial right after this one closes.
            loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.info(">>>>>> MaxInterstitialAd onAdClicked: " + toAdInfoMap(ad));
            AttrTaSdk.getInstance().trackEvent("adClick", createAdParamsJson(params));
        }
    }

}
