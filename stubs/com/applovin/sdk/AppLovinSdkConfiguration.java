// Stand-in for the AppLovin MAX SDK's configuration, handed to the initialisation listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {

    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
