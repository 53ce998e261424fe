/*
 * Holds the callbacks passed to an interstitial load. When a load succeeds, the load callback
 * stores the returned ad in the owning InterstitialLoader's ad field, which that loader's show
 * method checks before showing.
 */
package ads.scar.loaders;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds the load and full screen content callbacks of an interstitial ad
 */
public class InterstitialCallbacks extends AdListenerHolder {
    private final com.unity3d.scar.adapter.common.u152_2 adapterConfig;


    private final InterstitialLoader loader;

    public InterstitialCallbacks (com.unity3d.scar.adapter.common.u152_2 adapterConfig,
                                  InterstitialLoader loader) {
        this.adapterConfig = adapterConfig;
        this.loader = loader;
    }

    /**
     * This field initialiser runs before the constructor body, but loader is only read when the
     * callback fires. That happens after construction, so it is already set. The write works
     * because the loader's ad field is protected and both classes share a package.
     */
    private final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            loader.ad = interstitialAd;
        }
    };

    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

    };

    public InterstitialAdLoadCallback getLoadCallback() { return loadCallback; }
}
