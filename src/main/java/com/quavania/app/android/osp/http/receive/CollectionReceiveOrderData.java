package com.quavania.app.android.osp.http.receive;

/**
 * Totals of a receive order query, sent as the ext of its reply.
 */
public class CollectionReceiveOrderData {
    private Double totalPrice;

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
