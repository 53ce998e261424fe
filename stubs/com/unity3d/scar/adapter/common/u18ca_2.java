// Stand-in for the Unity ads adapter's (obfuscated) ad error type; ᘁ builds the error for an ad
// that is shown before it is loaded.
package com.unity3d.scar.adapter.common;

import adcommon.AdConfig;

public final class u18ca_2 {

    private final String message;

    private u18ca_2(String message) {
        this.message = message;
    }

    public static u18ca_2 ᘁ(AdConfig adConfig) {
        return new u18ca_2("Cannot show ad: no ad loaded for ad unit " + adConfig.getAdUnitId());
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
