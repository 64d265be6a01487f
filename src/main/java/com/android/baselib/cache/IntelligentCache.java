/*
 * Two-tier cache: String keys starting with KEY_KEEP go into an unbounded HashMap and stay until
 * removed or cleared, while every other key goes into an access-ordered LinkedHashMap that drops
 * its least recently used entry once it holds more than maxSize. Each operation picks the tier
 * from the key's prefix alone, and all methods but getMaxSize synchronize on the instance.
 */
package com.android.baselib.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 双层缓存：以 getKeyOfKeep() 生成的键存入的值永久保留，直到显式移除或 clear；
 * 其它键进入按最近使用淘汰的 LRU 缓存，最多 maxSize 条。
 */
public class IntelligentCache<K, V> implements Cache<K, V> {

    public static final String KEY_KEEP = "Keep=";

    private final Map<K, V> mMap = new HashMap<>();
    private final LinkedHashMap<K, V> mCache;
    private final int mMaxSize;

    public IntelligentCache(final int size) {
        this.mMaxSize = size;
        // The third argument turns on access order, so get moves an entry to the end and the
        // eldest entry is the least recently used.
        this.mCache = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each put: with maxSize 2, put a, put b, get a, put c evicts b.
                return size() > mMaxSize;
            }
        };
    }

    /**
     * 生成永久保留的键
     */
    public static String getKeyOfKeep(String key) {
        return KEY_KEEP + key;
    }

    private boolean isKeep(K key) {
        // Non-String keys always go to the LRU tier, and a String key is kept only if it starts
        // with "Keep=", case-sensitively.
        return key instanceof String && ((String) key).startsWith(KEY_KEEP);
    }

    @Override
    public synchronized V get(K key) {
        return isKeep(key) ? mMap.get(key) : mCache.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return isKeep(key) ? mMap.put(key, value) : mCache.put(key, value);
    }

    @Override
    public synchronized V remove(K key) {
        return isKeep(key) ? mMap.remove(key) : mCache.remove(key);
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return isKeep(key) ? mMap.containsKey(key) : mCache.containsKey(key);
    }

    @Override
    public synchronized Set<K> keySet() {
        // Builds a new set, a snapshot rather than a view, so later cache changes do not show in
        // it.
        Set<K> set = new HashSet<>(mCache.keySet());
        set.addAll(mMap.keySet());
        return set;
    }

    @Override
    public synchronized void clear() {
        mCache.clear();
        mMap.clear();
    }

    @Override
    public synchronized int size() {
        return mCache.size() + mMap.size();
    }

    @Override
    public int getMaxSize() {
        // Capacity grows with the kept entries: maxSize 80 with 3 kept entries gives 83.
        return mMaxSize + mMap.size();
    }
}
