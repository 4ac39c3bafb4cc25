package com.quavania.app.android.osp.http.sales;

import com.quavania.app.android.osp.bo.sales.SalesOrderCollectionView;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of sales-order-query-all: one page of sales orders, with the collection totals in ext.
 */
public class QueryAllSalesOrderResponse extends RestfulResult<List<SalesOrderDetail>, SalesOrderCollectionView> {
}
