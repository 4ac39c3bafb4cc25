package com.quavania.app.android.osp.http.sales.printer;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of app-sales-order-print: the print data of one sales order.
 */
public class PrintAppSalesOrderActionPager extends RestfulResult<PrintAppSalesOrderActionResponse, Object> {
}
