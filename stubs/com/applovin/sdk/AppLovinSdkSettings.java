// Stand-in for the AppLovin MAX SDK's settings: the app sets none, it only hands one over.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }
}
