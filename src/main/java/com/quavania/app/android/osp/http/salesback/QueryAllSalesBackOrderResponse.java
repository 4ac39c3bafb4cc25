package com.quavania.app.android.osp.http.salesback;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderCollectionView;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of sales-back-order-query-all: one page of return orders, with the collection totals in
 * ext.
 */
public class QueryAllSalesBackOrderResponse extends RestfulResult<List<SalesBackOrderDetail>, SalesOrderCollectionView> {
}
