/*
 * Wraps an Android LruCache whose capacity is counted in units of 1024 from each item's getSize(),
 * so items must report their size through the Item interface. Callers create a cache with
 * makeCache and then read and write entries through get and put. Before storing a large item, a
 * caller passes the cache to checkCache, which may return a larger replacement cache holding the
 * same entries. The caller must keep using the returned instance.
 */
package eu.ralravik.RalraVik_cz.utils;

import android.support.v4.util.LruCache;

import eu.ralravik.RalraVik_cz.Kocka;

import java.util.Map;

public class Cache<K, V extends Cache.Item> {

    private final InnerCache<K, V> innerCache;

    public static class TooBigItemException extends Exception {
        public TooBigItemException(int maxCacheSize, int itemSize) {
            super("Too big item (" + itemSize + ") to put in cache (" + maxCacheSize + ")");
        }
    }

    /**
     * Measures each entry as getSize()/1024 with integer division, so an item of 3000 counts as 2
     * and one under 1024 counts as 0.
     */
    private final class InnerCache<KK extends K, VV extends V> extends LruCache<K, V> {
        private InnerCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(K key, V object) {
            return object.getSize()/1024;
        }

        @Override
        protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Asks for a garbage collection after each removed or replaced entry, so evictAll
            // requests one per evicted item.
            System.gc();
        }
    }

    public interface Item<T> {
        public T getData();

        public int getSize();
    }

    private Cache(int maxSize) {
        innerCache = new InnerCache<>(maxSize);
    }

    public void evictAll() {
        innerCache.evictAll();
    }

    public V get(K key) {
        return innerCache.get(key);
    }

    public void put(K key, V item) {
        innerCache.put(key, item);
    }

    /**
     * Compares the item's size against the current capacity and leaves the cache untouched unless
     * it fills or exceeds it. For example, with capacity 100 and getSize() 204800, itemSize is
     * 200. If maxCacheSize is 500, a cache of 500 is built and filled from a snapshot; if it is
     * 150, the exception is thrown.
     */
    public static <K, V extends Item> Cache<K, V> checkCache(Cache<K, V> cache, V item, int maxCacheSize) throws TooBigItemException {
        int itemSize = cache.innerCache.sizeOf(null, item);
        if (cache.innerCache.maxSize() <= itemSize) {
            if (itemSize > maxCacheSize) {
                throw new TooBigItemException(maxCacheSize, itemSize);
            } else {
                Cache<K, V> newCache = new Cache<>(maxCacheSize);
                Map<K, V> items = cache.innerCache.snapshot();
                for (Map.Entry<K, V> entry : items.entrySet()) {
                    newCache.innerCache.put(entry.getKey(), entry.getValue());
                }
                // Empties the old cache after copying its entries, so only the returned instance
                // still holds them.
                cache.innerCache.evictAll();
                Kocka.log("New cache with increased size to its maximum: " + newCache.innerCache.maxSize() + " created ("+newCache.innerCache.size()+" used). Item size "+itemSize, Kocka.Type.WARNING);
                return newCache;
            }
        }

        return cache;
    }

    public static <K, V extends Item> Cache<K,V> makeCache(int cacheSize) {
        return new Cache<>(cacheSize);
    }
}
