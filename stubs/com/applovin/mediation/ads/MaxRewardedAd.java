// Stand-in for the AppLovin MAX SDK's rewarded ad (an ad service), one per ad unit id (a null id
// included). It behaves like a test ad unit: every load fills; showing runs displayed, revenue
// paid, video started and completed, user rewarded and hidden; all listener calls are posted on
// the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    // The stand-in grants one unit per completed ad.
    private static final MaxReward REWARD = () -> 1;

    private final String adUnitId;
    private volatile MaxRewardedAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd; // guarded by this; null when none is ready

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (INSTANCES) {
            MaxRewardedAd ad = INSTANCES.get(adUnitId);
            if (ad == null) {
                ad = new MaxRewardedAd(adUnitId);
                INSTANCES.put(adUnitId, ad);
            }
            return ad;
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MainThread.post(() -> {
            MaxAd ad = new StandInAd(MaxAdFormat.REWARDED, adUnitId, null);
            synchronized (this) {
                loadedAd = ad;
            }
            MaxRewardedAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(ad);
            }
        });
    }

    public synchronized boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(String placement) {
        boolean ready;
        synchronized (this) {
            ready = loadedAd != null;
            loadedAd = null;
        }
        MaxAd ad = new StandInAd(MaxAdFormat.REWARDED, adUnitId, placement);
        if (!ready) {
            MainThread.post(() -> {
                MaxRewardedAdListener l = listener;
                if (l != null) {
                    l.onAdDisplayFailed(ad, StandInError.NOT_READY);
                }
            });
            return;
        }
        MainThread.post(() -> {
            MaxRewardedAdListener l = listener;
            MaxAdRevenueListener r = revenueListener;
            l.onAdDisplayed(ad);
            if (r != null) {
                r.onAdRevenuePaid(ad);
            }
            l.onRewardedVideoStarted(ad);
            l.onRewardedVideoCompleted(ad);
            l.onUserRewarded(ad, REWARD);
            l.onAdHidden(ad);
        });
    }
}
