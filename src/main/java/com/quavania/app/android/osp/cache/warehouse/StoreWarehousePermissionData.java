/*
 * Wraps the warehouse map so WarehousePermissionData can save it to storage and read it back as
 * one object.
 */
package com.quavania.app.android.osp.cache.warehouse;

import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;

import java.util.List;
import java.util.Map;

public class StoreWarehousePermissionData {

    private Map<String, List<WarehouseDetail>> data;

    public Map<String, List<WarehouseDetail>> getData() {
        return data;
    }

    public void setData(Map<String, List<WarehouseDetail>> data) {
        this.data = data;
    }
}
