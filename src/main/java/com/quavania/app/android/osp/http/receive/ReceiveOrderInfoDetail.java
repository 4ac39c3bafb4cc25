/*
 * A bean of boxed values with getters and setters only. The same class is an element of
 * AddReceiveOrderRequest.details and also the data list of
 * QueryOneReceiveOrderByOrderCodeResponse, so adding or renaming a field changes both the request
 * body and that reply.
 */
package com.quavania.app.android.osp.http.receive;

import java.util.Date;

/**
 * One line of a receive order: an unpaid order and what this receive order takes on it, from
 * payment (currentReceivePrice) and from prepayment (currentPrePrice).
 */
public class ReceiveOrderInfoDetail {
    private String orderCode;

    private String orderType;

    private String orderTypeName;

    /**
     * All amounts are Double rather than double, so a missing amount stays null instead of 0;
     * unboxing one for arithmetic without a null check throws NullPointerException.
     */
    private Double remainPrice;

    /**
     * Setters take any value, null or negative included, and nothing in the class relates
     * currentPrePrice or currentReceivePrice to remainPrice.
     */
    private Double currentPrePrice;

    private Double currentReceivePrice;

    private Double prePrice;

    private Double paidPrice;

    /**
     * Both dates are mutable Date objects kept by reference, so a caller that changes one after
     * setting it changes this line too.
     */
    private Date orderDate;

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

    public Double getCurrentPrePrice() {
        return currentPrePrice;
    }

    public void setCurrentPrePrice(Double currentPrePrice) {
        this.currentPrePrice = currentPrePrice;
    }

    public Double getCurrentReceivePrice() {
        return currentReceivePrice;
    }

    public void setCurrentReceivePrice(Double currentReceivePrice) {
        this.currentReceivePrice = currentReceivePrice;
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

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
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
