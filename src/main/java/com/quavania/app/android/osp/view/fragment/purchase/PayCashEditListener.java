/*
 * Callback that receives a payment's total and cash amounts as nullable Doubles.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

public interface PayCashEditListener {

    void paymentInformation(Double total, Double cash);

}
