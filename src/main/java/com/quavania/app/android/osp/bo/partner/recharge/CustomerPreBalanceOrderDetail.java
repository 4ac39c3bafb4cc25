/*
 * Plain data holder for a customer's prepayment order, made of private fields with matching
 * getters and setters. It has no logic, defaults or checks. Any field may be null, and nothing
 * here ties status to what may be edited or keeps amount, preAmount and cashAmount consistent with
 * each other.
 */
package com.quavania.app.android.osp.bo.partner.recharge;

import java.util.Date;

/**
 * A prepayment order (预收款单): a customer's balance top-up. Status "1" is still editable.
 * Also used as the filter of the prepayment order query.
 */
public class CustomerPreBalanceOrderDetail {
    /**
     * Code naming one order; nothing here generates it, so it stays null until a caller or the
     * JSON reader sets it.
     */
    private String preBalanceOrderCode;

    private String partnerCode;

    private String partnerName;

    private String businessStaffCode;

    /**
     * Status code as a string; statusName is its display text and is set independently, so
     * changing one does not update the other.
     */
    private String status;

    private String statusName;

    /**
     * Amount of the order (金额); the list shows amount minus preAmount as its cash part.
     */
    private Double amount;

    /**
     * A worked cash part: amount 500.0 and preAmount 120.0 give 380.0. Both are boxed Doubles that
     * may be null, and unboxing a null one in that subtraction throws NullPointerException.
     */
    private Double preAmount;

    /**
     * Stored separately from amount and preAmount; no setter recomputes it, so it can disagree
     * with amount minus preAmount.
     */
    private Double cashAmount;

    private String remark;

    /**
     * The getter and setter hand over the same mutable Date instance, so changing the returned
     * Date changes this order's time too.
     */
    private Date orderTime;

    /**
     * The customer's balance as the server sends it with the order.
     */
    private Double currentPreBalance;

    public String getPreBalanceOrderCode() {
        return preBalanceOrderCode;
    }

    public void setPreBalanceOrderCode(String preBalanceOrderCode) {
        this.preBalanceOrderCode = preBalanceOrderCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getPreAmount() {
        return preAmount;
    }

    public void setPreAmount(Double preAmount) {
        this.preAmount = preAmount;
    }

    public Double getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Double getCurrentPreBalance() {
        return currentPreBalance;
    }

    public void setCurrentPreBalance(Double currentPreBalance) {
        this.currentPreBalance = currentPreBalance;
    }
}
