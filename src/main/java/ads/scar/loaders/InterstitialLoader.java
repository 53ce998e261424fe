package ads.scar.loaders;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import adcommon.AdConfig;
import adcommon.IAdListener;
import request.RequestBuilder;

/**
 * The InterstitialLoader class is responsible for loading InterstitialAd ads
 * using Google Play Services.
 */
public class InterstitialLoader extends BaseAdLoader {
    /**
     * -------------- Initialization --------------
     */

    public InterstitialLoader(
            Context context,
            RequestBuilder requestBuilder,
            AdConfig adConfig,
            com.unity3d.scar.adapter.common.u1216_2 errorHandler,
            com.unity3d.scar.adapter.common.u152_2 adapterConfig
    ) {
        // The callbacks are created after super() and before load() can run, because load() calls
        // callbacks.setListener and would throw a NullPointerException if callbacks were still
        // null.
        super(context, adConfig, requestBuilder, errorHandler);

        //the callbacks keep a reference to this loader
        callbacks = new InterstitialCallbacks(adapterConfig, this);
    }

    /**
     * Show the ad if it is loaded. Otherwise, give an error
     */
    @Override
    public void show(Activity activity) {
        // ad stays null until a loaded ad is stored in it. Until then every show() goes to the
        // error handler and nothing is displayed.
        if (ad != null) {
            ((InterstitialAd) ad).show(activity);
        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.u18ca_2.ᘁ(adConfig));
        }
    }

    @Override
    protected void loadAd(AdRequest request, IAdListener listener) {
        // The outcome arrives through the holder's load callback, not through listener. listener
        // reaches it only because load() set it on the holder first.
        InterstitialAd.load(
                context,
                adConfig.getAdUnitId(),
                request,
                ((InterstitialCallbacks) callbacks).getLoadCallback());
    }
}
