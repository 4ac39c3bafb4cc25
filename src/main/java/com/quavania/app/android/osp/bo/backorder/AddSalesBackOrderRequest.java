/*
 * Holds the values a client supplies to add a sales back order: target warehouse, customer
 * partner, order time, staff codes, payment amounts and a list of SalesBackOrderInfoDetail lines.
 * It is a plain mutable bean with one private field and one getter/setter pair per value, and only
 * the default constructor, so every field is null until set. No method checks, converts or derives
 * anything, and getters return exactly what the setters stored, in any call order. Each of its
 * thirteen fields has a field of the same name and type in SalesBackOrderDetail.
 */
package com.quavania.app.android.osp.bo.backorder;

import java.util.Date;
import java.util.List;

public class AddSalesBackOrderRequest {
    private String salesBackOrderWarehouseCode;
    /**
     * Kept by reference: setDetails stores the caller's list object itself, so later additions or
     * removals on that list show through getDetails; null and an empty list are both accepted
     * unchanged.
     */
    private List<SalesBackOrderInfoDetail> details;
    private String customerPartnerCode;
    /**
     * java.util.Date is mutable and is stored without copying, so changing the passed Date
     * afterwards also changes this request's order time.
     */
    private Date orderTime;
    private String remark;
    /**
     * 支付方式
     */
    private String paymentMethod;
    /**
     * 送货人
     */
    private String sendStaffCode;
    /**
     * 业务员
     */
    private String businessStaffCode;
    /**
     * 预付价格
     */
    private Double prePrice;
    /**
     * 付款金额
     */
    private Double paymentPrice;
    /**
     * 支付方式
     */
    private String paymentMode;
    /**
     * Money values are boxed Double, so null (never set) stays distinct from 0.0, and unboxing a
     * null one into a primitive double throws NullPointerException.
     */
    private Double balanceAmount;
    /**
     * 订单编号
     */
    private String salesBackOrderCode;
    public String getSalesBackOrderWarehouseCode() {
        return salesBackOrderWarehouseCode;
    }

    public void setSalesBackOrderWarehouseCode(String salesBackOrderWarehouseCode) {
        this.salesBackOrderWarehouseCode = salesBackOrderWarehouseCode;
    }

    public List<SalesBackOrderInfoDetail> getDetails() {
        return details;
    }

    public void setDetails(List<SalesBackOrderInfoDetail> details) {
        this.details = details;
    }

    public String getCustomerPartnerCode() {
        return customerPartnerCode;
    }

    public void setCustomerPartnerCode(String customerPartnerCode) {
        this.customerPartnerCode = customerPartnerCode;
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

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getSendStaffCode() {
        return sendStaffCode;
    }

    public void setSendStaffCode(String sendStaffCode) {
        this.sendStaffCode = sendStaffCode;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public Double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(Double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    /**
     * paymentMode is stored apart from paymentMethod; neither setter touches the other field, so
     * each must be set on its own.
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(Double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getSalesBackOrderCode() {
        return salesBackOrderCode;
    }

    public void setSalesBackOrderCode(String salesBackOrderCode) {
        this.salesBackOrderCode = salesBackOrderCode;
    }
}
