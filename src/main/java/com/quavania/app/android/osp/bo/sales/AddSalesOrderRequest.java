/*
 * Gathers the fields of a sales order and its list of SalesOrderInfoDetail items into one object
 * that Jackson reads from and writes to JSON. It holds partner, staff and warehouse codes, an
 * order time, a remark, payment choices and three Double amounts. No field is validated or derived
 * here, so any check on totals or codes falls to the code that builds or receives it.
 */
package com.quavania.app.android.osp.bo.sales;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * ignoreUnknown lets JSON with extra keys be read without failing, and those keys are dropped.
 * NON_EMPTY leaves out null fields, empty strings and an empty details list when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AddSalesOrderRequest {
    private String customerPartnerCode;

    private Date orderTime;

    private String remark;

    private String sendStaffCode;

    private String paymentMethod;

    private String paymentMode;

    /**
     * The amounts are boxed Doubles, and the class does not tie paymentPrice, prePrice and
     * balanceAmount to each other or to the line items.
     */
    private Double paymentPrice;

    private Double prePrice;

    private String salesOrderCode;

    private Double balanceAmount;

    private String businessStaffCode;

    private String salesOrderWarehouseCode;

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getDetails.
     */
    private List<SalesOrderInfoDetail> details;

    public String getSalesOrderWarehouseCode() {
        return salesOrderWarehouseCode;
    }

    public void setSalesOrderWarehouseCode(String salesOrderWarehouseCode) {
        this.salesOrderWarehouseCode = salesOrderWarehouseCode;
    }

    public List<SalesOrderInfoDetail> getDetails() {
        return details;
    }

    public void setDetails(List<SalesOrderInfoDetail> details) {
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

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getSalesOrderCode() {
        return salesOrderCode;
    }

    public void setSalesOrderCode(String salesOrderCode) {
        this.salesOrderCode = salesOrderCode;
    }

    public Double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(Double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }
}
