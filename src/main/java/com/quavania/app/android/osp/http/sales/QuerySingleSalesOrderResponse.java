package com.quavania.app.android.osp.http.sales;

import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of sales-order-info-query-self: the order's lines as data, its header in ext.
 */
public class QuerySingleSalesOrderResponse extends RestfulResult<List<SalesOrderInfoDetail>, SalesOrderDetail> {
}
