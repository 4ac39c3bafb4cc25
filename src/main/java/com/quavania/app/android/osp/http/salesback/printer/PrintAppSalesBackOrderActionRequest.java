package com.quavania.app.android.osp.http.salesback.printer;

import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderActionRequest;

/**
 * Body of app-sales-back-order-print; the same order code and type as the sales order request.
 */
public class PrintAppSalesBackOrderActionRequest extends PrintAppSalesOrderActionRequest {
}
