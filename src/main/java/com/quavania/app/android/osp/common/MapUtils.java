package com.quavania.app.android.osp.common;

import java.util.Map;

/**
 * Map helpers: null-safe checks and look-ups, and iteration with a callback.
 */
public class MapUtils {

    /**
     * A MapIteratorProcess over String keys whose callback is named handler. An abstract class,
     * not an interface, so iterator keeps one signature and lambdas stay unambiguous.
     *
     * @param <V> value type
     */
    public static abstract class MapObjectCallback<V> implements MapIteratorProcess<String, V> {

        public abstract void handler(Map<String, V> map, String key, V value);

        @Override
        public void process(Map<String, V> map, String key, V value) {
            handler(map, key, value);
        }
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * Calls process once per entry, in the map's iteration order; a null or empty map calls
     * nothing.
     */
    public static <K, V> void iterator(Map<K, V> map, MapIteratorProcess<K, V> process) {
        if (isEmpty(map)) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            process.process(map, entry.getKey(), entry.getValue());
        }
    }

    /**
     * The value under key, or null when the map is null or lacks it.
     */
    public static <K, V> V getValue(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    public static <K> boolean isContainsKey(Map<K, ?> map, K key) {
        return map != null && map.containsKey(key);
    }
}
