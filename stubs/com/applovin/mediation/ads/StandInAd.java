// Part of the AppLovin MAX stand-in: the ad that its test-like ad units "serve". There is no
// ad network behind it: network "stand-in", revenue 0.0, no DSP.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

final class StandInAd implements MaxAd {

    static final String NETWORK_NAME = "stand-in";

    private final MaxAdFormat format;
    private final String adUnitId;
    private final String placement;

    StandInAd(MaxAdFormat format, String adUnitId, String placement) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public double getRevenue() {
        return 0.0d;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    /** The stand-in network places the ad under the ad unit's own id. */
    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    /** The placement passed to showAd, or null. */
    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public String getDspName() {
        return null;
    }

    @Override
    public String getDspId() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxAd{format=" + format + ", adUnitId=" + adUnitId + ", network=" + NETWORK_NAME
                + ", placement=" + placement + "}";
    }
}
