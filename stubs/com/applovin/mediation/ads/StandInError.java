// Part of the AppLovin MAX stand-in: the error it reports when an ad is shown before it is ready.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

final class StandInError implements MaxError {

    static final StandInError NOT_READY = new StandInError(-1, "Ad not ready: show called before onAdLoaded");

    private final int code;
    private final String message;

    private StandInError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
