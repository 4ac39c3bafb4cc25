/*
 * Mutable holder for three nullable amounts (discount, cash, preReceivePrice) and an edit flag.
 * PayCashFragment reads the amounts to prefill its fields; a null discount or cash leaves that
 * field empty, and preReceivePrice prefills the balance field.
 */
package com.quavania.app.android.osp.view.fragment.sales;

public  class PaymentInformation {
    private Double prePrice;
    private Double cashPrice;
    private Double preReceivePrice;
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

    public Double getPreReceivePrice() {
        return preReceivePrice;
    }

    public void setPreReceivePrice(Double preReceivePrice) {
        this.preReceivePrice = preReceivePrice;
    }
}
