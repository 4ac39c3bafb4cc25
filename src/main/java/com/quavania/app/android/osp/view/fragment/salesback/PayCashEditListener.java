/*
 * Callback receiving an order's total price and the cash paid against it.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

public interface PayCashEditListener {

    void paymentInformation(Double totalPrice,Double payCash);
}
