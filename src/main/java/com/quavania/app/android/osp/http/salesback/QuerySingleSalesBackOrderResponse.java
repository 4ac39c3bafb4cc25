package com.quavania.app.android.osp.http.salesback;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of sales-back-order-info-query-self: the return order's lines as data, its header in ext.
 */
public class QuerySingleSalesBackOrderResponse extends RestfulResult<List<SalesBackOrderInfoDetail>, SalesBackOrderDetail> {
}
