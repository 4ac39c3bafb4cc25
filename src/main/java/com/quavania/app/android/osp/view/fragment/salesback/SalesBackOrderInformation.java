package com.quavania.app.android.osp.view.fragment.salesback;

/**
 * What has been entered for the sales-return order being edited beyond its lines: the payment (cash,
 * discount, prepayment used). Kept in the order's factory and saved with its draft.
 */
public class SalesBackOrderInformation {
    private PaymentInformation paymentInformation;

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }

    public void setPaymentInformation(PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }
}
