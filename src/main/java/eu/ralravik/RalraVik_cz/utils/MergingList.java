/*
 * Thread-safe map from a key to the list of values that wait for it. Values are added under a key,
 * popAll hands them all over at once, and remove deletes the key. All access goes through this
 * object's monitor.
 */
package eu.ralravik.RalraVik_cz.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Multimap that keeps, per key, every value waiting for the same request. All methods are
 * synchronized, because the download service and its parse tasks run on different threads.
 */
public class MergingList<K, V> {

    /**
     * Only touched inside synchronized methods; the lists are never handed out, only copied into
     * the caller's list.
     */
    private HashMap<K, ArrayList<V>> map = new HashMap<K, ArrayList<V>>();

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    /**
     * Appends the value; the key is created on its first value.
     */
    public synchronized void add(K key, V value) {
        ArrayList<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * Number of keys, i.e. of distinct requests being waited for.
     */
    public synchronized int waitingRequestsCount() {
        return map.size();
    }

    public synchronized void removeAll() {
        map.clear();
    }

    /**
     * Moves every value of the key into out. The key itself stays until remove is called.
     */
    public synchronized void popAll(K key, List<V> out) {
        // An unknown key leaves out unchanged.
        ArrayList<V> values = map.get(key);
        if (values != null) {
            out.addAll(values);
            // Clearing instead of removing keeps containsKey true and the key counted in
            // waitingRequestsCount until remove; values added after the pop start a new batch
            // under the same key.
            values.clear();
        }
    }

    public synchronized void remove(K key) {
        map.remove(key);
    }
}
