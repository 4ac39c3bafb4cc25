/*
 * Callback interface with one method, receiving the InventoryAdjustmentItemDetail of the product
 * line clicked within an adjustment order.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;

/**
 * 调整单中商品点击事件。
 */
public interface ClickProductInventoryAdjustmentListener {

    void clickProduct(InventoryAdjustmentItemDetail detail);
}
