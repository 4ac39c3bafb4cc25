/*
 * Holds the discount and cash amounts of an earlier payment, which PayCashFragment reads to
 * prefill its fields, plus an edit flag. Both amounts are nullable Doubles.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

public class PaymentInformation {
    private Double prePrice;
    private Double cashPrice;
    private boolean edit;

    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public Double getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(Double cashPrice) {
        this.cashPrice = cashPrice;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
