package ads.scar.loaders;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import adcommon.AdConfig;
import adcommon.IAdListener;
import request.RequestBuilder;

/**
 * The RewardedLoader class is responsible for loading RewardedAd ads using
 * Google Play Services. This class differs from the InterstitialLoader class
 * because rewarded ads have a OnUserEarnedRewardListener callback.
 */
public class RewardedLoader extends BaseAdLoader {

    public RewardedLoader(
            Context context,
            RequestBuilder requestBuilder,
            AdConfig adConfig,
            com.unity3d.scar.adapter.common.u1216_2 errorHandler,
            com.unity3d.scar.adapter.common.u1327_2 adapterConfig) {
        // The callbacks must be assigned before load() is called, because load() calls
        // callbacks.setListener.
        super(context, adConfig, requestBuilder, errorHandler);

        //the callbacks keep a reference to this loader
        this.callbacks = new RewardedCallbacks(adapterConfig, this);
    }

    /**
     * Show the ad if it has been loaded. Otherwise,
     * gives an error to the user.
     */
    @Override
    public void show(Activity activity) {
        // The cast requires that ad holds a RewardedAd. Rewarded ads also need the reward listener
        // at show time, unlike interstitials. With no loaded ad, the error handler is called and
        // nothing is shown.
        if (ad != null) {
            ((RewardedAd) ad).show(activity, ( (RewardedCallbacks) callbacks).getRewardListener());
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.u18ca_2.ᘁ(adConfig));
        }
    }

    @Override
    protected void loadAd (AdRequest request, IAdListener listener){
        // Results come back through the shared load callback of RewardedCallbacks.
        RewardedAd.load(
                context,
                adConfig.getAdUnitId(),
                request,
                    ((RewardedCallbacks) callbacks).getLoadCallback()
        );
    }

}
