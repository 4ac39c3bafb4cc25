package com.quavania.app.android.osp.http.warehouse.transfer.printer;

import com.quavania.app.android.osp.http.sales.printer.PrintAppSalesOrderActionResponse;

import java.util.Date;

/**
 * Print data for one transfer order: the printer setting and print count of the sales order print
 * data, plus the server time printed on the slip.
 */
public class PrintAppInventoryTransferOrderResponse extends PrintAppSalesOrderActionResponse {

    private Date now;

    public Date getNow() {
        return now;
    }

    public void setNow(Date now) {
        this.now = now;
    }
}
