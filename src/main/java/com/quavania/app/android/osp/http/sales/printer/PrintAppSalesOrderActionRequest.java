package com.quavania.app.android.osp.http.sales.printer;

/**
 * Body of an app print-data request: the order code and the print type.
 */
public class PrintAppSalesOrderActionRequest {

    private String orderCode;

    private String type;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
