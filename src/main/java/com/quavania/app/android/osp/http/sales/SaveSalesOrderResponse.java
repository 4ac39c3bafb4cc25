package com.quavania.app.android.osp.http.sales;

import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of a sales order create, update, audit or red action: the order as the server keeps it.
 */
public class SaveSalesOrderResponse extends RestfulResult<SalesOrderDetail, Object> {
}
