package com.quavania.app.android.osp.http.warehouse.transfer.printer;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of app-inventory-transfer-order-print: the print data of one transfer order.
 */
public class PrintAppInventoryTransferOrderPager extends RestfulResult<PrintAppInventoryTransferOrderResponse, Object> {
}
