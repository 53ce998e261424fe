/*
 * Declares a keyed ad cache: reading cached or pending lists, replacing a key's list, and adding
 * or removing ads together with device info. A nested Companion singleton holds one shared
 * DefaultAdCacheStore.
 */
package cache;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.common.DeviceIdUtil;

import request.AdRequestKey;

public interface AdCacheStore {
    List getCachedAds(AdRequestKey key);

    List getPendingAds(AdRequestKey key);

    void saveAds(AdRequestKey key, List ads);

    void addAds(AdRequestKey key, DeviceIdUtil deviceInfo, Collection ads);

    void removeAds(AdRequestKey key, DeviceIdUtil deviceInfo, Collection ads);

    final class Companion {
        static final AdCacheStore.Companion INSTANCE
                = new AdCacheStore.Companion();

        /**
         * Every call returns the same static instance.
         */
        public final DefaultAdCacheStore getDefaultCache() {
            return defaultCache;
        }

        // Shared default store, built from an empty list
        private static final DefaultAdCacheStore defaultCache
                = new DefaultAdCacheStore(CollectionsKt.emptyList());

        private Companion() {

        }
    }

    /**
     * Interface constant giving access to the Companion singleton.
     */
    static final AdCacheStore.Companion companion = AdCacheStore.Companion.INSTANCE;
}
