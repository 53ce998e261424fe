// Stand-in for the AppLovin MAX SDK's ad description (an ad service; the stand-in's ads are
// produced by the classes in com.applovin.mediation.ads).
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    double getRevenue();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getDspName();

    String getDspId();
}
