package com.quavania.app.android.osp.http.warehouse.transfer.printer;

import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderActionRequest;

/**
 * Body of app-inventory-transfer-order-print; the same order code and type as the sales order
 * request.
 */
public class PrintAppInventoryTransferOrderRequest extends PrintAppSalesOrderActionRequest {
}
