/*
 * A plain mutable bean: a caller fills it through its setters and then sends it as a request body.
 * No setter checks, trims or copies its argument, so every field stays null until set and holds
 * exactly what was passed.
 */
package com.quavania.app.android.osp.http.receive;

import java.util.Date;
import java.util.List;

/**
 * Body of saving, editing or auditing a receive order: the customer, the staff member and what is
 * received on each unpaid order.
 */
public class AddReceiveOrderRequest {
    private String receiveOrderCode;

    private String paidPartnerCode;

    /**
     * Date is mutable and kept by reference, so changing the passed Date later also changes this
     * field.
     */
    private Date orderTime;

    private String receiveStaffCode;

    /**
     * setDetails stores the caller's list itself and getDetails hands back that same list, so
     * adding to it afterwards changes this request.
     */
    private List<ReceiveOrderInfoDetail> details;

    private String remark;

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

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getReceiveStaffCode() {
        return receiveStaffCode;
    }

    public void setReceiveStaffCode(String receiveStaffCode) {
        this.receiveStaffCode = receiveStaffCode;
    }

    public List<ReceiveOrderInfoDetail> getDetails() {
        return details;
    }

    public void setDetails(List<ReceiveOrderInfoDetail> details) {
        this.details = details;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
