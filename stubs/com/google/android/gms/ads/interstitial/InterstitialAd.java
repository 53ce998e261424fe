// Stand-in for Google Mobile Ads' interstitial ad (an ad service). It behaves like a test ad:
// every load fills, answered on the main looper; show only records that the ad was shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class InterstitialAd {

    private volatile boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
