package com.quavania.app.android.osp.http.report.ordercount;

import com.quavania.app.android.osp.bo.report.OrderCollectionQueryDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply of order-collection-count: the order counts of the chosen period.
 */
public class OrderCollectionQueryResponse extends RestfulResult<List<OrderCollectionQueryDetail>, Object> {
}
