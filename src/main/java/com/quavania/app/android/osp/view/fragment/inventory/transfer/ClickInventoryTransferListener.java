package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;

/**
 * 点击库存调拨的单据
 */
public interface ClickInventoryTransferListener {
    /**
     * 点击库存调拨的单据
     */
    public void clickInventoryTransfer(InventoryTransferOrderDetail inventoryTransferOrder);
}
