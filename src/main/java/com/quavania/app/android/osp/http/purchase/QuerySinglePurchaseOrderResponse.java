package com.quavania.app.android.osp.http.purchase;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of purchase-order-info-query-self: the purchase order's lines as data, its header in ext.
 */
public class QuerySinglePurchaseOrderResponse extends RestfulResult<List<PurchaseOrderInfoDetail>, PurchaseOrderDetail> {
}
