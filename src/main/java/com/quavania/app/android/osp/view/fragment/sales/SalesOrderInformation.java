package com.quavania.app.android.osp.view.fragment.sales;

/**
 * What has been entered for the sales order being edited beyond its lines: the payment (cash,
 * discount, prepayment used). Kept in the order's factory and saved with its draft.
 */
public class SalesOrderInformation {
    private PaymentInformation paymentInformation;

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }

    public void setPaymentInformation(PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }
}
