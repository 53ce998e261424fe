package cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.DeviceIdUtil;
import request.AdRequestKey;

/**
 * Cached and pending ads per request key. Every key's cached ads start as the given list; saving
 * replaces them, adding and removing change them. Pending ads are those added since the key's
 * last save.
 */
public class DefaultAdCacheStore implements AdCacheStore {
    private final List initialAds;
    private final Map<AdRequestKey, List> cached = new HashMap<>();
    private final Map<AdRequestKey, List> pending = new HashMap<>();

    public DefaultAdCacheStore(List initialAds) {
        this.initialAds = initialAds;
    }

    @Override
    public synchronized List getCachedAds(AdRequestKey key) {
        return new ArrayList(cachedOf(key));
    }

    @Override
    public synchronized List getPendingAds(AdRequestKey key) {
        return new ArrayList(pendingOf(key));
    }

    @Override
    public synchronized void saveAds(AdRequestKey key, List ads) {
        cached.put(key, new ArrayList(ads));
        pending.remove(key);
    }

    @Override
    public synchronized void addAds(AdRequestKey key, DeviceIdUtil deviceInfo, Collection ads) {
        cachedOf(key).addAll(ads);
        pendingOf(key).addAll(ads);
    }

    @Override
    public synchronized void removeAds(AdRequestKey key, DeviceIdUtil deviceInfo, Collection ads) {
        cachedOf(key).removeAll(ads);
        pendingOf(key).removeAll(ads);
    }

    private List cachedOf(AdRequestKey key) {
        return cached.computeIfAbsent(key, k -> new ArrayList(initialAds));
    }

    private List pendingOf(AdRequestKey key) {
        return pending.computeIfAbsent(key, k -> new ArrayList());
    }
}
