/*
 * Holds two maps of per-product inventory details keyed by string, one for the current warehouse
 * and one for the other side of the transfer. They are set and read through plain accessors, with
 * no logic of their own.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;

import java.util.Map;

public class InventoryRemainMapping
{
    /**
     * 当前仓库
     */
    private Map<String, ProductInventoryDetail> inInventory;
    /**
     * 转 -- 到
     */
    private Map<String,ProductInventoryDetail> outInventory;

    public InventoryRemainMapping() {
    }

    public Map<String, ProductInventoryDetail> getOutInventory() {
        return outInventory;
    }

    public void setOutInventory(Map<String, ProductInventoryDetail> outInventory) {
        this.outInventory = outInventory;
    }

    public Map<String, ProductInventoryDetail> getInInventory() {
        return inInventory;
    }

    public void setInInventory(Map<String, ProductInventoryDetail> inInventory) {
        this.inInventory = inInventory;
    }
}
