/*
 * Keeps one NativeAd instance, reached via getInstance, around a MaxNativeAdLoader and the last
 * native MaxAd. loadNativeAd asks the loader for an ad when one is set; destroyAd releases the
 * held ad through the loader and hides the container.
 */
package ads;

import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import app.time.Logger;

public class NativeAd extends AdBase {
    private RelativeLayout container;
    private MaxNativeAdLoader loader;
    private MaxAd nativeAd;


    public void destroyAd() {
        if (nativeAd != null) {
            loader.destroy(nativeAd);
        }

        if (container != null) {
            container.setVisibility(View.GONE);
        }

    }

    public void loadNativeAd() {
        Logger.info(">>>>>>onNativeAdClicked showAd");
        // Does nothing while no loader has been set.
        if (loader != null) {
            loader.loadAd();
        }
    }

    public static NativeAd getInstance() {
        return NativeAd.NativeHolder.getInstance();
    }

    abstract static class NativeHolder {
        private static final NativeAd instance = new NativeAd();

        static NativeAd getInstance() {
            return instance;
        }
    }

}
