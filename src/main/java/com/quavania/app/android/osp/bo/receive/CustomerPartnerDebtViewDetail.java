package com.quavania.app.android.osp.bo.receive;

import java.util.Date;

/**
 * One unpaid order of a customer: a sales order ("XS") or a sales return ("TH"), with what is
 * still owed and the amounts this receive order takes from payment and from prepayment.
 */
public class CustomerPartnerDebtViewDetail {
    private String orderCode;

    private String orderType;

    private String orderTypeName;

    /**
     * Still owed on the order.
     */
    private Double remainPrice;

    private Double debtPrice;

    /**
     * Paid on this order by the receive order being made.
     */
    private Double nowPaidAmount;

    /**
     * Taken from the customer's prepayment for this order.
     */
    private Double nowPreAmount;

    private Double prePrice;

    private Double paidPrice;

    private Date orderTime;

    private Date createTime;

    private String remark;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public Double getRemainPrice() {
        return remainPrice;
    }

    public void setRemainPrice(Double remainPrice) {
        this.remainPrice = remainPrice;
    }

    public Double getDebtPrice() {
        return debtPrice;
    }

    public void setDebtPrice(Double debtPrice) {
        this.debtPrice = debtPrice;
    }

    public Double getNowPaidAmount() {
        return nowPaidAmount;
    }

    public void setNowPaidAmount(Double nowPaidAmount) {
        this.nowPaidAmount = nowPaidAmount;
    }

    public Double getNowPreAmount() {
        return nowPreAmount;
    }

    public void setNowPreAmount(Double nowPreAmount) {
        this.nowPreAmount = nowPreAmount;
    }

    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public Double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(Double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
