/*
 * Callback interface with one method, receiving the InventoryAdjustmentOrderDetail that a click on
 * an adjustment order refers to.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;

/**
 * 调整单点击事件。
 */
public interface ClickInventoryAdjustmentListener {

    void clickInventoryAdjustment(InventoryAdjustmentOrderDetail origin);
}
