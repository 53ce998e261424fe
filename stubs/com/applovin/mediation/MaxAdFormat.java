// Stand-in for the AppLovin MAX SDK's ad formats: the three the app uses.
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {

    // Banner height in dp; the full-screen formats take the whole screen.
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTERSTITIAL", -1);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", -1);

    private final String label;
    private final int heightDp;

    private MaxAdFormat(String label, int heightDp) {
        this.label = label;
        this.heightDp = heightDp;
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        if (heightDp > 0) {
            return new AppLovinSdkUtils.Size(heightDp);
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new AppLovinSdkUtils.Size(Math.round(metrics.heightPixels / metrics.density));
    }

    @Override
    public String toString() {
        return label;
    }
}
