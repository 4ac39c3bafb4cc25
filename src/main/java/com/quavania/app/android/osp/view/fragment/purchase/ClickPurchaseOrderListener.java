/*
 * Callback that receives the PurchaseOrderDetail of the purchase order that was clicked.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;

/**
 * 点击采购单
 */
public interface ClickPurchaseOrderListener {
    void clickPurchaseOrder(PurchaseOrderDetail purchaseOrderDetail);
}
