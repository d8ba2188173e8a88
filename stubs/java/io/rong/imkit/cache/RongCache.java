package io.rong.imkit.cache;

import java.util.LinkedHashMap;

/** Stand-in for the IM SDK's memory cache (the SDK can't be had). */
public class RongCache<K, V> {
    private final LinkedHashMap<K, V> mMap = new LinkedHashMap<>();

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public synchronized V put(K key, V value) {
        return mMap.put(key, value);
    }

    public synchronized void evictAll() {
        mMap.clear();
    }
}
