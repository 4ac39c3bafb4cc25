/*
 * Static cache mapping a string key to a price detail. putOnePrice ignores null or empty keys and
 * null values, and it creates the map on first use. getOnePrice also creates the map if it is
 * missing, so a lookup never fails on a null map. resetMap empties the map in place, and
 * refreshOnePartnerPrice drops a single entry.
 */
package com.quavania.app.android.osp.cache.common;

import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class OnePartnerPriceCache {
    private static Map<String, CustomerPartnerPriceDetail> onePriceCache; // 一单一价

    public static Map<String, CustomerPartnerPriceDetail> getOnePriceCache() {
        return onePriceCache;
    }

    public static void setOnePriceCache(Map<String, CustomerPartnerPriceDetail> onePriceCache) {
        OnePartnerPriceCache.onePriceCache = onePriceCache;
    }

    public static void putOnePrice(String key, CustomerPartnerPriceDetail customerPartnerPriceDetail) {
        // Both guards return silently. For example, putOnePrice("", d) or putOnePrice("P1", null)
        // leaves the cache unchanged.
        if (StringUtils.isNullOrEmpty(key)) {
            return;
        }
        if (customerPartnerPriceDetail == null) {
            return;
        }
        if (onePriceCache == null) {
            onePriceCache = new HashMap<String, CustomerPartnerPriceDetail>();
        }
        onePriceCache.put(key, customerPartnerPriceDetail);
    }

    public static CustomerPartnerPriceDetail getOnePrice(String key) {
        if (onePriceCache == null) {
            onePriceCache = new HashMap<String, CustomerPartnerPriceDetail>();
        }
        // An unknown key yields null, the same result as a key that was never put.
        return onePriceCache.get(key);
    }

    public static void resetMap() {
        if (onePriceCache != null) {
            // Clears the current map object itself, so a map passed in through setOnePriceCache is
            // emptied as well.
            onePriceCache.clear();
        }
    }

    /**
     * 刷新一单一价的价格
     *
     * @param partnerCode
     */
    public static void refreshOnePartnerPrice(String partnerCode) {
        if (onePriceCache != null) {
            // Removes only the entry stored under exactly this key. A later getOnePrice for it
            // returns null until it is put again.
            onePriceCache.remove(partnerCode);
        }
    }
}
