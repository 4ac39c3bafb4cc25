/*
 * Holds warehouse details per warehouse code in static fields and saves them through StoreUtils.
 * setWarehouseDetail sets the in-memory map and, with an activity, wraps and stores it;
 * isFinishLoad reads the stored wrapper back when nothing is loaded yet.
 */
package com.quavania.app.android.osp.cache.warehouse;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;
import java.util.Map;

public class WarehousePermissionData {

    private static Map<String, List<WarehouseDetail>> mapDetail;
    private static StoreWarehousePermissionData mapDetailCache;
    private static boolean load;

    /**
     * Prefers the stored wrapper's map over the in-memory one.
     */
    public static Map<String, List<WarehouseDetail>> getWarehouse() {
        if (mapDetailCache != null) {
            return mapDetailCache.getData();
        } else {
            return mapDetail;
        }
    }

    public static boolean isFinishLoad(Activity m) {
        if (load) {
            return true;
        }
        if (mapDetailCache != null) {
            return true;
        }
        mapDetailCache = StoreUtils.getPermissionWarehouseForStorage(m);
        return mapDetailCache != null;
    }

    public static void setWarehouseDetail(Activity m, Map<String, List<WarehouseDetail>> mapDetail) {
        WarehousePermissionData.mapDetail = mapDetail;
        if (m != null) {
            mapDetailCache = new StoreWarehousePermissionData();
            mapDetailCache.setData(mapDetail);
            StoreUtils.putPermissionWarehouseForStorage(m, mapDetailCache);
        }
        load = true;
    }

    /**
     * Looks up only the in-memory map, so it returns null until setWarehouseDetail has run in this
     * process, even when getWarehouse answers from storage; an empty code also gives null.
     */
    public static List<WarehouseDetail> getWarehouseDetailByWarehouseCode(String warehouseCode) {
        if (StringUtils.isNullOrEmpty(warehouseCode)) {
            return null;
        }
        if (mapDetail == null) {
            return null;
        }
        return mapDetail.get(warehouseCode);
    }

}
