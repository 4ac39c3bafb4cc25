/*
 * Plain data holder for a receive order header, where each field has a matching getter and setter.
 * It has no logic, defaults or validation. Any field may be null, and nothing here ties statusName
 * to status or stops an audited order from being changed.
 */
package com.quavania.app.android.osp.bo.receive;

import java.util.Date;

/**
 * A receive order (收款单) header. Status "1" is not audited and can be edited, "2" is audited.
 * Also used as the filter of the receive order query.
 */
public class ReceiveOrderDetail {
    private String receiveOrderCode;

    /**
     * Code and name of the paying partner are set separately; the name is never looked up from the
     * code here.
     */
    private String paidPartnerCode;

    private String paidPartnerName;

    private String status;

    private String statusName;

    /**
     * Amounts are boxed Doubles that may be null, and unboxing a null one in arithmetic throws
     * NullPointerException, so callers summing paymentPrice and prePrice must check both first.
     */
    private Double paymentPrice;

    private Double prePrice;

    private String remark;

    /**
     * The Date getter and setter pass the same mutable instance, so changing the returned Date
     * alters this header.
     */
    private Date orderTime;

    private String createStaffCode;

    public String getReceiveOrderCode() {
        return receiveOrderCode;
    }

    public void setReceiveOrderCode(String receiveOrderCode) {
        this.receiveOrderCode = receiveOrderCode;
    }

    public String getPaidPartnerCode() {
        return paidPartnerCode;
    }

    public void setPaidPartnerCode(String paidPartnerCode) {
        this.paidPartnerCode = paidPartnerCode;
    }

    public String getPaidPartnerName() {
        return paidPartnerName;
    }

    public void setPaidPartnerName(String paidPartnerName) {
        this.paidPartnerName = paidPartnerName;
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

    public Double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(Double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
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

    public String getCreateStaffCode() {
        return createStaffCode;
    }

    public void setCreateStaffCode(String createStaffCode) {
        this.createStaffCode = createStaffCode;
    }
}
