package com.quavania.app.android.osp.http.purchase.printer;

import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderActionRequest;

/**
 * Body of app-purchase-order-print; the same order code and type as the sales order request.
 */
public class PrintAppPurchaseOrderActionRequest extends PrintAppSalesOrderActionRequest {
}
