/*
 * Callback that receives the purchase order line behind a clicked cell.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;

public interface ClickProductSelectItemForPurchaseListener {
    void clickOneCell(PurchaseOrderInfoDetail purchaseOrderInfoDetail);
}
