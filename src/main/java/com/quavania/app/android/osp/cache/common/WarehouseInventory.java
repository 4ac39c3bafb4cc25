/*
 * Static two-level cache: the outer key is a warehouse code, and each inner map goes from product
 * code to inventory detail. putWarehouseInventory creates maps as needed and raises the loaded
 * flag. getWarehouseInventory returns null for an empty code, a missing map or an unknown
 * warehouse. resetMap swaps in a fresh empty map.
 */
package com.quavania.app.android.osp.cache.common;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WarehouseInventory {

    // 第一个string：warehouseCode ,第二个:productCode
    private static Map<String, Map<String, ProductInventoryDetail>> map;
    /**
     * Set true by the first putWarehouseInventory; nothing in this class sets it back to false,
     * including resetMap and setMap.
     */
    private static boolean load; // 是否加载完成

    public static boolean isFinishLoad() {
        return load;
    }

    public static Map<String, Map<String, ProductInventoryDetail>> getMap() {
        return map;
    }

    public static void setMap(Map<String, Map<String, ProductInventoryDetail>> map) {
        WarehouseInventory.map = map;
    }

    public static void putWarehouseInventory(String warehouseCode,
                                             Map<String, ProductInventoryDetail> goodDetailMap) {
        if (map == null) {
            map = new HashMap<String, Map<String, ProductInventoryDetail>>();
        }
        // A null product map is stored as an empty one. getWarehouseInventory for that warehouse
        // then returns an empty map rather than null, and containsKey returns true.
        if (goodDetailMap == null) {
            goodDetailMap = new HashMap<String, ProductInventoryDetail>();
        }
        load = true;
        map.put(warehouseCode, goodDetailMap);
    }

    public static Map<String, ProductInventoryDetail> getWarehouseInventory(String warehouseCode) {
        // Null covers an empty code, a missing map and an unknown warehouse alike, so the result
        // alone cannot tell these cases apart.
        if (StringUtils.isNullOrEmpty(warehouseCode)) {
            return null;
        }
        if (map == null) {
            return null;
        }
        return map.get(warehouseCode);
    }

    public static void resetMap() {
        // Replaces the map instead of clearing it, so a map obtained earlier from getMap keeps its
        // contents.
        map = new HashMap<String, Map<String, ProductInventoryDetail>>();
    }

    public static boolean containsKey(String warehouseCode) {
        if(map == null){
            return false;
        }
        return map.containsKey(warehouseCode);
    }
}
