package com.quavania.app.android.osp.http.purchase;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of a purchase order create, update, audit or red action: the order as the server keeps it.
 */
public class SavePurchaseOrderResponse extends RestfulResult<PurchaseOrderDetail, Object> {
}
