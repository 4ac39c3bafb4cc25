package com.quavania.app.android.osp.view.fragment.sales;

/**
 * 付款监听器
 */
public interface PayCashEditListener {

    /**
     * 记录应付、实付、找零
     */
    public abstract void paymentInformation(Double shouldPay, Double realPay, Double noChange);

}
