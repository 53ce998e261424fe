// Stand-in for the AppLovin MAX SDK's utilities: density conversion and the size type that
// MaxAdFormat.getAdaptiveSize returns.
package com.applovin.sdk;

import android.content.Context;
import android.util.TypedValue;

public final class AppLovinSdkUtils {

    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** A size in dp. */
    public static final class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
