package ads.scar.loaders;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Holds the load, reward and full screen content callbacks of a rewarded ad
 */
public class RewardedCallbacks extends AdListenerHolder {
    private final com.unity3d.scar.adapter.common.u1327_2 adapterConfig;

    private final RewardedLoader loader;

    /**
     * Keeps the owning loader so the callbacks can reach its state, such as the ad field.
     */
    public RewardedCallbacks (com.unity3d.scar.adapter.common.u1327_2 adapterConfig,
                              RewardedLoader loader) {
        this.adapterConfig = adapterConfig;
        this.loader = loader;
    }

    /**
     * One instance per holder, handed to RewardedAd.load on every load() of the owning loader.
     */
    private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            loader.ad = rewardedAd;
        }
    };

    /**
     * Called when the user earns the reward for the ad.
     * RewardItem is the object in the OnUserEarnedRewardListener interface
     * method callback
     */
    private final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        // Passed to RewardedAd.show by RewardedLoader, so this runs only for ads shown through
        // that loader.
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
        }
    };

    private final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

    };


    /**
     * a way to access the rewardListener from the loader class
     */
    public OnUserEarnedRewardListener getRewardListener() {
        // Returns the same instance on every call.
        return rewardListener;
    }
    public RewardedAdLoadCallback getLoadCallback() { return loadCallback; }
}
