// Stand-in for the AppLovin MAX SDK's banner view (an ad service). It behaves like a test ad
// unit: each loadAd is one impression (loaded, displayed, revenue paid), posted on the main
// looper. It draws nothing and does not refresh on a timer.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        MaxAd ad = new StandInAd(MaxAdFormat.BANNER, adUnitId, null);
        MainThread.post(() -> {
            MaxAdViewAdListener l = listener;
            MaxAdRevenueListener r = revenueListener;
            l.onAdLoaded(ad);
            l.onAdDisplayed(ad);
            if (r != null) {
                r.onAdRevenuePaid(ad);
            }
        });
    }

    /** No timer here: a refresh happens only when loadAd is called. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    /** The stand-in serves the same ad whatever the parameters. */
    public void setExtraParameter(String key, String value) {
    }
}
