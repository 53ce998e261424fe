// Stand-in for Google Mobile Ads' rewarded ad (an ad service). It behaves like a test ad: every
// load fills, answered on the main looper; show records that the ad was shown and then tells the
// reward listener, on the main looper, of one unit of reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {

    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private volatile boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        shown = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(REWARD));
        }
    }

    public boolean isShown() {
        return shown;
    }
}
