package com.quavania.app.android.osp.http.sales.remote;

/**
 * Body of remote-print: which order to print and its order type (e.g. "XS" for a sales order).
 */
public class RemotePrintRequest {

    private String orderCode;

    private String orderType;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
