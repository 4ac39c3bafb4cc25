package com.quavania.app.android.osp.http.purchase.printer;

import com.quavania.app.android.osp.net.RestfulResult;

/**
 * Reply of app-purchase-order-print: the print data of one purchase order.
 */
public class PrintAppPurchaseOrderActionPager extends RestfulResult<PrintAppPurchaseOrderActionResponse, Object> {
}
