/*
 * Keeps objects in one process-wide static map keyed by string, guarded by a single shared lock,
 * and mirrors chosen entries to a draft cache as JSON through StoreUtils. putDraftToCache
 * serializes the value held in memory under a key. getObjectFromMem reads memory first and falls
 * back to getFromCache, which parses the cached JSON into the requested class. cleanAll sets the
 * map to null, so every accessor calls createMap first to rebuild an empty map when needed.
 */
package com.quavania.app.android.osp.share.save;

import android.app.Activity;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

public class StoreObject {
    /**
     * Every read and write of storeInThreadMap synchronizes on this one monitor.
     */
    public static Object lock = new Object();
    public static Map<String, Object> storeInThreadMap;

    /**
     * A second put under the same key replaces the earlier value.
     */
    public static <T> void addObject(String key, T object) {
        synchronized (lock) {
            createMap();
            storeInThreadMap.put(key, object);
        }
    }

    public static void cleanAll() {
        synchronized (lock) {
            cleanMap();
        }
    }


    /**
     * The cast is unchecked: a missing key yields null, and a wrong T surfaces as
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key) {
        synchronized (lock) {
            createMap();
            return (T) storeInThreadMap.get(key);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T removeObject(String key) {
        synchronized (lock) {
            createMap();
            return (T) storeInThreadMap.remove(key);
        }
    }

    /**
     * this is used for getting the data for update UI
     * if we can't get the values from memory
     * we will retrieve the variables from the draft cache.
     */
    public static <T> T getObjectFromMem(Activity activity, String key, Class<T> clazz) {
        T res;
        synchronized (lock) {
            createMap();
            res = (T) storeInThreadMap.get(key);
        }
        // Falls back to the draft cache whenever memory gives null, including a key stored with a
        // null value.
        if (res == null) {
            res = getFromCache(activity, key, clazz);
        }
        return res;
    }

    public static void putDraftToCache(Activity activity, String key) {
        Object object = getObject(key);
        // A missing or null entry leaves the cache untouched rather than overwriting it.
        if (object != null) {
            StoreUtils.putDraftData(activity, key, JSonUtils.coverToJson(object));
        }
    }

    /**
     * Clears the key from both memory and the draft cache, so neither lookup in getObjectFromMem
     * can find it afterward.
     */
    public static void removeDraftOrderToCache(Activity activity, String key) {
        removeObject(key);
        StoreUtils.removeDraftData(activity, key);
    }

    public static <T> T getFromCache(Activity activity, String key, Class<T> clazz) {
        String cacheJson = StoreUtils.getDraftData(activity, key);
        // An absent or empty draft returns null without trying to parse it.
        if (StringUtils.isNullOrEmpty(cacheJson)) {
            return null;
        }
        return JSonUtils.jsonToObject(cacheJson, clazz);
    }

    private static void createMap() {
        if (storeInThreadMap == null) {
            synchronized (lock) {
                if (storeInThreadMap == null) {
                    storeInThreadMap = new HashMap<>();
                }
            }
        }
    }

    /**
     * Drops the map instead of clearing it, and the next createMap call builds a fresh empty one.
     */
    private static void cleanMap() {
        if (storeInThreadMap != null) {
            synchronized (lock) {
                storeInThreadMap = null;
            }
        }
    }
}
