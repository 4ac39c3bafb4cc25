/*
 * Holds three nullable Double totals behind plain getters and setters; nothing here checks or
 * links their values, so any relation between them is for callers to keep.
 */
package com.quavania.app.android.osp.bo.partner.recharge;

public class CollectionPreBalanceOrderData {

    /**
     * Boxed Double, so each total is null until set, and unboxing it unchecked throws.
     */
    private Double totalCashAmount;
    private Double totalPreAmount;
    private Double totalPreReceiveAmount;

    public Double getTotalCashAmount() {
        return totalCashAmount;
    }

    public void setTotalCashAmount(Double totalCashAmount) {
        this.totalCashAmount = totalCashAmount;
    }

    public Double getTotalPreAmount() {
        return totalPreAmount;
    }

    public void setTotalPreAmount(Double totalPreAmount) {
        this.totalPreAmount = totalPreAmount;
    }

    public Double getTotalPreReceiveAmount() {
        return totalPreReceiveAmount;
    }

    public void setTotalPreReceiveAmount(Double totalPreReceiveAmount) {
        this.totalPreReceiveAmount = totalPreReceiveAmount;
    }
}
