/*
 * Loads and shows MAX rewarded video ads for one ad unit through a shared instance, and reports
 * the outcome to the caller's AppCallBack as a JSON string. initialize must run first: it creates
 * the MaxRewardedAd, attaches RewardedListener and a revenue tracker, and starts the first load.
 * The two show methods store the callback and request context, then show a ready ad or only start
 * a load. The listener reads those fields as events arrive, sends at most one close callback per
 * show, tracks analytics, and reloads after a hide, a display failure or a load failure with
 * backoff.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.wf.cm.AppCallBack;
import com.wf.cm.util.ResUtil;
import com.wf.tk.AdStatusStep;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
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
import ui.ToastUtil;

public class RewardedAd extends AdBase {
    private AppCallBack callBack;
    private String scene;
    private Locale locale;
    private String requestId;
    private Activity activity;
    /**
     * Guards the close callback so that onUserRewarded and onAdHidden together send it once per
     * show; both show methods and a load failure reset it.
     */
    private boolean closeNotified = false;
    /**
     * Retries are posted to the looper of the thread that first calls getInstance.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private AdIdParam adIdParam;
    private MaxRewardedAd rewardedAd;
    private boolean showToast;
    /**
     * Extra analytics fields merged into the adShow event; the value stays in use for later shows
     * until showAdWithTaJson replaces it.
     */
    private String taJsonStr;
    /**
     * Counts consecutive load failures to set the retry delay; a successful load resets it to
     * zero.
     */
    private int retryCount = 0;

    abstract static class InstanceHolder {
        private static final RewardedAd instance = new RewardedAd();

        InstanceHolder() {
        }

        static RewardedAd getInstance() {
            return instance;
        }
    }

    public static RewardedAd getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The payload holds action and isVerify, plus adId and ecpm when an ad is given. Any exception
     * from JSON conversion or from the callback is logged and not rethrown, and with no callback
     * set the result is only logged.
     */
    private void sendCloseCallback(MaxAd maxAd, String action, boolean isVerify) {
        try {
            Map closeInfo = new LinkedHashMap(5);
            closeInfo.put("action", action);
            closeInfo.put("isVerify", isVerify);
            if (maxAd != null) {
                closeInfo.put("adId", maxAd.getAdUnitId());
                closeInfo.put("ecpm", YuanFormatter.toEcpm(maxAd.getRevenue()));
            }
            String json = JsonUtil.toJson(closeInfo);
            Logger.info("onClose jsonObject: " + json);
            if (this.callBack != null) {
                this.callBack.onCallBack(json);
            }
        } catch (Exception e) {
            Logger.error("call js rewardVideoClose failed: " + e);
        }
    }

    /**
     * One listener, and so one adParams, serves every load for the unit, so each event carries the
     * most recently loaded ad and request id. extras is the IPU token map sent to Adjust after
     * each hidden ad.
     */
    class RewardedListener implements MaxRewardedAdListener {
        private AdParam adParams = new AdParam();
        Map extras;

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            Logger.info(">>>>>> MaxRewardedAd onRewardedVideoCompleted: " + AdBase.toAdInfoMap(maxAd));
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            Logger.info(">>>>>> MaxRewardedAd onRewardedVideoStarted: " + AdBase.toAdInfoMap(maxAd));
        }

        public RewardedListener(Map extras) {
            this.adParams.setAdId(RewardedAd.this.adUnitId);
            this.adParams.setAdType("RewardedVideo");
            this.extras = extras;
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Resetting here makes the next failure start the backoff again at 2 seconds.
            RewardedAd.this.retryCount = 0;
            // A new internal request id is made per loaded ad; it is separate from the caller's
            // requestId used in the CpTaSdkUtil tracking.
            this.adParams.setRequestId(AdBase.generateRequestId());
            this.adParams.setAdInfo(maxAd);
            // AdInfoHolder.rewardedAd mirrors the ad now loaded, and it is cleared on load failure
            // and on hide.
            AdInfoHolder.rewardedAd = maxAd;
            Logger.info(">>>>>> MaxRewardedAd onAdLoaded adParam: " + this.adParams);
            CpTaSdkUtil.getInstance().trackRewardAd(AdStatusStep.ad_ready, RewardedAd.this.requestId);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            AdInfoHolder.rewardedAd = null;
            RewardedAd.this.closeNotified = false;
            Logger.info(">>>>>> MaxRewardedAd onAdLoadFailed " + adUnitId + " , errorCode: " + maxError.getCode() + ", errorMsg: " + maxError.getMessage());
            // adParams may still hold the previous ad's fields here. The error fields are put
            // afterwards, replacing any already present.
            JSONObject adJson = AdBase.createAdParamsJson(this.adParams);
            try {
                adJson.put("error_code", maxError.getCode());
                adJson.put("error_msg", maxError.getMessage());
                AttrTaSdk.getInstance().trackEvent("adFail", adJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The count goes up before the delay is computed, so the first failure waits 2
            // seconds, then 4, 8, 16 and 32, and every failure from the sixth on waits 64 seconds,
            // because the exponent stays at 6.
            RewardedAd.this.retryCount++;
            // retry with exponential backoff, capped at 64 seconds
            RewardedAd.this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    retryLoad();
                }
            }, TimeUnit.SECONDS.toMillis((long) Math.pow(2.0d, Math.min(6, RewardedAd.this.retryCount))));
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Logger.info(">>>>>> MaxRewardedAd onAdDisplayed: " + AdBase.toAdInfoMap(maxAd));
            // Scene and action type are taken at display time from the latest show call; the
            // action type carries the caller's requestId.
            this.adParams.setScene(RewardedAd.this.scene);
            this.adParams.setActionType(RewardedAd.this.requestId);
            RewardedAd.this.showRewardToast();
            CpTaSdkUtil.getInstance().trackRewardAd(AdStatusStep.ad_show, RewardedAd.this.requestId);
            try {
                JSONObject adJson = AdBase.createAdParamsJson(this.adParams);
                Logger.info(">>>>>> call ta event adShow, adJson: " + adJson);
                try {
                    // Each key of the caller's JSON overwrites a same-named key in adJson. If it
                    // fails to parse, the merge is skipped and adShow is still sent with the base
                    // fields.
                    if (!TextUtils.isEmpty(RewardedAd.this.taJsonStr)) {
                        Logger.info(">>>>>> call ta event adShow, taJsonStr: " + RewardedAd.this.taJsonStr);
                        JSONObject taJson = new JSONObject(RewardedAd.this.taJsonStr);
                        Iterator<String> keys = taJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            adJson.put(key, taJson.get(key));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(">>>>>> call ta event adShow invalid taJsonStr: " + RewardedAd.this.taJsonStr + " , errMsg: " + e);
                }
                Logger.info(">>>>>> call ta event adShow, adJson after: " + adJson);
                AttrTaSdk.getInstance().trackEvent("adShow", adJson);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(">>>>>> call ta event adShow failed: " + e);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            AdInfoHolder.rewardedAd = null;
            Logger.info(">>>>>> MaxRewardedAd onAdHidden: " + AdBase.toAdInfoMap(maxAd));
            // Sends the callback only if onUserRewarded has not already sent it, with isVerify
            // false, as the ad was closed before the reward was earned.
            if (!RewardedAd.this.closeNotified) {
                RewardedAd.this.closeNotified = true;
                RewardedAd.this.sendCloseCallback(maxAd, "adClosed", false);
            }
            CpTaSdkUtil.getInstance().trackRewardAd(AdStatusStep.ad_complete, RewardedAd.this.requestId);
            // The SequenceStore counter goes up once per hidden ad, and the new value is passed to
            // Adjust with the token map.
            long sequence = SequenceStore.get() + 1;
            SequenceStore.set(sequence);
            AdjustFactory.trackIpuEvent(this.extras, sequence);
            // The next ad is requested at once so a later show can find one ready. Calling
            // rewardedAd directly skips the ad_start tracking that loadAd adds.
            RewardedAd.this.rewardedAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.info(">>>>>> MaxRewardedAd onAdClicked: " + AdBase.toAdInfoMap(maxAd));
            AttrTaSdk.getInstance().trackEvent("adClick", AdBase.createAdParamsJson(this.adParams));
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            // The caller receives action adError with isVerify false, and a new load begins
            // through loadAd.
            Logger.info(">>>>>> MaxRewardedAd onAdDisplayFailed " + maxAd.getAdUnitId() + " , errorCode: " + maxError.getCode() + ", errorMsg: " + maxError.getMessage());
            RewardedAd.this.sendCloseCallback(maxAd, "adError", false);
            RewardedAd.this.loadAd();
        }

        private void retryLoad() {
            RewardedAd.this.loadAd();
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            Logger.info(">>>>>> MaxRewardedAd onUserRewarded " + AdBase.toAdInfoMap(maxAd) + ", rewardAmount: " + maxReward.getAmount());
            // When the reward arrives before the hide, isVerify is true and the later onAdHidden
            // finds closeNotified set, so it sends nothing more.
            if (!RewardedAd.this.closeNotified) {
                RewardedAd.this.closeNotified = true;
                RewardedAd.this.sendCloseCallback(maxAd, "adClosed", true);
            }
        }
    }

    /**
     * When no ad is ready, only a load starts; onAdLoaded does not show the ad, so the caller must
     * call again. The requestId is given to showAd as the placement.
     */
    public void showAdWithScene(String scene, String requestId, AppCallBack appCallBack) {
        Logger.info(">>>>>> MaxRewardedAd showAd rewardAdId: " + this.adUnitId);
        this.callBack = appCallBack;
        this.scene = scene;
        this.requestId = requestId;
        CpTaSdkUtil.getInstance().trackRewardAd(AdStatusStep.ad_call, requestId);
        this.closeNotified = false;
        if (!isReady()) {
            loadAd();
        } else if (this.rewardedAd != null) {
            this.rewardedAd.showAd(requestId);
        }
    }

    /**
     * ad_start is tracked even when there is no ad object yet, with the last stored requestId.
     */
    public void loadAd() {
        if (this.rewardedAd != null) {
            this.rewardedAd.loadAd();
        }
        CpTaSdkUtil.getInstance().trackRewardAd(AdStatusStep.ad_start, this.requestId);
    }

    public boolean isReady() {
        if (this.rewardedAd != null) {
            return this.rewardedAd.isReady();
        }
        return false;
    }

    /**
     * The message is read in the locale given to initialize through a configuration context, not
     * the device locale, and the resource is found by name through ResUtil. Any lookup failure
     * leaves the message null, so no toast is shown.
     */
    public void showRewardToast() {
        String message;
        try {
            Context applicationContext = this.activity.getApplicationContext();
            Configuration configuration = new Configuration(applicationContext.getResources().getConfiguration());
            configuration.setLocale(this.locale);
            message = applicationContext.createConfigurationContext(configuration).getResources().getString(ResUtil.string(this.activity, "reward_ad_show_msg"));
        } catch (Exception e) {
            Logger.error("failed to get local str reward_ad_show_msg: " + e);
            message = null;
        }
        if (this.showToast && !TextUtils.isEmpty(message)) {
            Logger.info("showRewardMsg toast: " + message);
            ToastUtil.show(message);
        }
    }

    /**
     * Unlike showAdWithScene, this keeps the previous scene and requestId, so ad_call and showAd
     * use the last stored requestId, which is null if none was ever set.
     */
    public void showAdWithTaJson(String taJsonStr, AppCallBack appCallBack) {
        Logger.info(">>>>>> MaxRewardedAd showAd rewardAdId: " + this.adUnitId);
        this.callBack = appCallBack;
        this.taJsonStr = taJsonStr;
        CpTaSdkUtil.getInstance().trackRewardAd(AdStatusStep.ad_call, this.requestId);
        this.closeNotified = false;
        if (!isReady()) {
            loadAd();
        } else if (this.rewardedAd != null) {
            this.rewardedAd.showAd(this.requestId);
        }
    }

    public void initialize(Activity activity, AdIdParam adIdParam, Locale locale, boolean showToast) {
        this.activity = activity;
        this.adIdParam = adIdParam;
        String rewardAdId = adIdParam.getRewardAdId();
        // adUnitId must be set before RewardedListener is built, since its constructor copies it
        // into adParams as the ad id.
        this.adUnitId = rewardAdId;
        this.locale = locale;
        this.showToast = showToast;
        this.rewardedAd = MaxRewardedAd.getInstance(rewardAdId, activity);
        this.rewardedAd.setListener(new RewardedListener(adIdParam.getIpuTokenMap()));
        // The revenue tracker gets the D0 count token, while the banner's tracker is built without
        // one.
        this.rewardedAd.setRevenueListener(new AdRevenueTracker(adIdParam.getD0CountToken()));
        loadAd();
    }
}
