package com.quavania.app.android.osp.http.salesback.printer;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of app-sales-back-order-print: the print data of one return order.
 */
public class PrintAppSalesBackOrderActionPager extends RestfulResult<PrintAppSalesBackOrderActionResponse, Object> {
}
