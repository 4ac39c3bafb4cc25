package com.quavania.app.android.osp.http.purchase;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of purchase-order-query-all: one page of purchase orders.
 */
public class QueryAllPurchaseOrderResponse extends RestfulResult<List<PurchaseOrderDetail>, Object> {
}
