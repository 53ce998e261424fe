package ads.scar.loaders;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import adcommon.AdConfig;
import adcommon.IAdListener;
import adcommon.IAdLoader;
import request.RequestBuilder;

/**
 * A base ad loader that implements load functionality.
 */
public abstract class BaseAdLoader implements IAdLoader {

    //important for ad requests and errors
    protected AdConfig adConfig;

    protected Context context;

    //creates a request object
    protected RequestBuilder requestBuilder;

    /**
     * Typed as Object so each subclass stores its own ad type. show() casts it, so a value of
     * another type throws ClassCastException.
     */
    protected Object ad;

    //listener for the ads
    protected AdListenerHolder callbacks;

    //the error handler for the ads
    protected com.unity3d.scar.adapter.common.u1216_2 errorHandler;

    /**
     * callbacks is not set here. Every subclass must assign it in its constructor, or load() fails
     * on a null holder.
     */
    public BaseAdLoader (Context context, AdConfig adConfig, RequestBuilder requestBuilder, com.unity3d.scar.adapter.common.u1216_2 errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.requestBuilder = requestBuilder;
        this.errorHandler = errorHandler;
    }

    /**
     * loads the ad using the request object
     *
     * @param listener - the listener object for the ad
     */
    @Override
    public void load(IAdListener listener) {
        AdRequest request = requestBuilder.build(adConfig.getRequestParams());
        // The listener is stored before loadAd starts the request, so a callback that fires during
        // the load already finds it. A second load() replaces the earlier listener.
        callbacks.setListener(listener);
        loadAd(request, listener);
    }

    /**
     * the actual loading ad method that reproduces per-ad type loading
     * (Interstitial vs Rewarded for example)
     *
     * @param request - the request built from the request building service
     * @param listener - the ad loading listener from `load`
     */
    protected abstract void loadAd (AdRequest request, IAdListener listener);
}
