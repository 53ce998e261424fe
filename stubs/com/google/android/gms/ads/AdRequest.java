// Stand-in for Google Mobile Ads' ad request (an ad service): it only carries the request
// parameters it was built with, as string extras.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdRequest {

    private final Map<String, String> extras;

    private AdRequest(Map<String, String> extras) {
        this.extras = Collections.unmodifiableMap(new LinkedHashMap<>(extras));
    }

    /** The extras the request was built with, in the order they were put. */
    public Map<String, String> getExtras() {
        return extras;
    }

    public static final class Builder {
        private final Map<String, String> extras = new LinkedHashMap<>();

        public Builder putExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
