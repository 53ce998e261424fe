// Stand-in for the AppLovin MAX SDK's native ad loader (an ad service). The app never gives it a
// native ad listener, so a load has no one to answer and does nothing; nor does destroy.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {

    public void loadAd() {
    }

    public void destroy(MaxAd ad) {
    }
}
