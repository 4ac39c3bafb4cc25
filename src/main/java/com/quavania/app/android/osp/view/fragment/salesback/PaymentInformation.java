/*
 * Mutable holder for the cash and pre amounts that PayCashFragment reads to prefill its cash and
 * pre rows, plus an edit flag.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

public class PaymentInformation {

    /**
     * Null means no stored amount, and PayCashFragment then leaves that row blank.
     */
    private Double prePrice;

    private Double cashPrice;

    private boolean edit ;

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
