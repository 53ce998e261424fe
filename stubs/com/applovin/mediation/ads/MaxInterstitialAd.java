// Stand-in for the AppLovin MAX SDK's interstitial ad (an ad service). It behaves like a test ad
// unit: every load fills, showing runs displayed, revenue paid and hidden; all listener calls
// are posted on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {

    private final String adUnitId;
    private volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd; // guarded by this; null when none is ready

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MainThread.post(() -> {
            MaxAd ad = new StandInAd(MaxAdFormat.INTERSTITIAL, adUnitId, null);
            synchronized (this) {
                loadedAd = ad;
            }
            MaxAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(ad);
            }
        });
    }

    public synchronized boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad;
        synchronized (this) {
            ad = loadedAd;
            loadedAd = null;
        }
        if (ad == null) {
            MaxAd notReady = new StandInAd(MaxAdFormat.INTERSTITIAL, adUnitId, null);
            MainThread.post(() -> {
                MaxAdListener l = listener;
                if (l != null) {
                    l.onAdDisplayFailed(notReady, StandInError.NOT_READY);
                }
            });
            return;
        }
        MainThread.post(() -> {
            MaxAdListener l = listener;
            MaxAdRevenueListener r = revenueListener;
            l.onAdDisplayed(ad);
            if (r != null) {
                r.onAdRevenuePaid(ad);
            }
            l.onAdHidden(ad);
        });
    }
}
