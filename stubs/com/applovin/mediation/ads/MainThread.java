// Part of the AppLovin MAX stand-in: every listener call is posted on the main looper.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

final class MainThread {

    private MainThread() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
