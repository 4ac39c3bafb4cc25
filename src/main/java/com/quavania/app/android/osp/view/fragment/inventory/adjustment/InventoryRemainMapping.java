/*
 * Wraps a map from string keys to product inventory details, exposed through a plain getter and
 * setter that neither copy nor check the map.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;

import java.util.Map;

public class InventoryRemainMapping {

    private Map<String, ProductInventoryDetail> inventory;


    public Map<String, ProductInventoryDetail> getInventory() {
        return inventory;
    }

    public void setInventory(Map<String, ProductInventoryDetail> inventory) {
        this.inventory = inventory;
    }
}
