/*
 * Shows one adaptive MAX banner inside a caller-supplied RelativeLayout, through a single shared
 * instance. load must run first: it stores the container, creates the MaxAdView with a logging
 * listener and a revenue tracker, and adds it to the container. show and hide then toggle the
 * container's visibility and start or stop the view's auto refresh. show and hide read the stored
 * layout, so calling them before load throws a NullPointerException.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import app.time.Logger;

public class BannerAd extends AdBase {
    private MaxAdView adView;
    private RelativeLayout layout;

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialization makes that creation happen only once, even across threads.
     */
    abstract static class InstanceHolder {
        private static final BannerAd instance = new BannerAd();

        InstanceHolder() {
        }

        static BannerAd getInstance() {
            return instance;
        }
    }

    public static BannerAd getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Each call requests a fresh banner with loadAd as well as resuming auto refresh, so showing
     * again after hide does not reuse the last creative.
     */
    public void show() {
        this.layout.setVisibility(View.VISIBLE);
        if (this.adView != null) {
            this.adView.loadAd();
            this.adView.startAutoRefresh();
        }
    }

    /**
     * Only logs events; display failure, expand and collapse are ignored, so a failed banner
     * leaves its space empty.
     */
    class BannerListener implements MaxAdViewAdListener {
        @Override
        public void onAdCollapsed(MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Logger.info(">>>>>> BannerAd onAdLoaded adUnitId: " + AdBase.toAdInfoMap(maxAd));
        }

        private BannerListener() {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            Logger.info(">>>>>> BannerAd onAdLoadFailed " + adUnitId + " , errorCode: " + maxError.getCode() + ", errorMsg: " + maxError.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            Logger.info(">>>>>> BannerAd onAdClicked adUnitId: " + AdBase.toAdInfoMap(maxAd));
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Logger.info(">>>>>> BannerAd onAdDisplayed adUnitId: " + AdBase.toAdInfoMap(maxAd));
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Logger.info(">>>>>> BannerAd onAdHidden adUnitId: " + AdBase.toAdInfoMap(maxAd));
        }
    }

    /**
     * No ad is requested here; the first request happens in show. Calling load again makes a new
     * view and listener for the given unit.
     */
    public void load(Activity activity, RelativeLayout container, String adUnitId) {
        this.layout = container;
        this.adUnitId = adUnitId;
        this.adView = new MaxAdView(adUnitId, activity);
        this.adView.setListener(new BannerListener());
        this.adView.setRevenueListener(new AdRevenueTracker());
        // The adaptive banner height is given in dp and converted to pixels, while the width fills
        // the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        this.adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // Tells MAX to serve an adaptive banner, matching the adaptive height used for the layout
        // params above.
        this.adView.setExtraParameter("adaptive_banner", "true");
        container.addView(this.adView);
    }

    public void hide() {
        // Invisible rather than gone, so the banner keeps its space in the layout.
        this.layout.setVisibility(View.INVISIBLE);
        if (this.adView != null) {
            this.adView.stopAutoRefresh();
        }
    }
}
