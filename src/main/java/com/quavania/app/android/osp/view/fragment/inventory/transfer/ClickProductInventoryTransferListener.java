package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;

/**
 * 点击了商品库存调拨的一个商品项
 */
public interface ClickProductInventoryTransferListener {
    /**
     * 点击了商品
     */
    public void clickProduct(InventoryTransferItemDetail inventoryTransferItemOrder);
}
