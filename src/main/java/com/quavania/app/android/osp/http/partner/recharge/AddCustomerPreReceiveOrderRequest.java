/*
 * Request bean for a prepayment order, with one getter and setter per field and no logic or
 * validation. Callers choose between adding and editing only through the order code field, and
 * they fill in every amount and date themselves.
 */
package com.quavania.app.android.osp.http.partner.recharge;

import java.util.Date;

/**
 * Body of saving, editing or auditing a prepayment order. With an order code it edits that
 * order, without one it adds a new order.
 */
public class AddCustomerPreReceiveOrderRequest {
    /**
     * Leave this null to add a new order, or set an existing order's code to edit that order. The
     * code is not checked here.
     */
    private String preBalanceOrderCode;

    private String businessStaffCode;

    private String partnerCode;

    /**
     * A java.util.Date, so its JSON form depends on the mapper. The JSonUtils mapper writes it as
     * epoch milliseconds.
     */
    private Date orderTime;

    private String remark;

    /**
     * Both amounts are boxed Doubles and may be null. Callers must check for null before unboxing
     * them.
     */
    private Double preAmount;

    private Double amount;

    public String getPreBalanceOrderCode() {
        return preBalanceOrderCode;
    }

    public void setPreBalanceOrderCode(String preBalanceOrderCode) {
        this.preBalanceOrderCode = preBalanceOrderCode;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getPreAmount() {
        return preAmount;
    }

    public void setPreAmount(Double preAmount) {
        this.preAmount = preAmount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
