/*
 * Plain data holder for a sales order header and its lines, made of private fields with matching
 * getters and setters. It does no computation, sets no defaults and makes no checks. Fields run
 * from identity, warehouse and status, through audit times, customer, payment figures, delivery
 * and business staff, to contact details. Under NON_EMPTY a filter object writes only the fields a
 * caller fills, and an empty details list is written as if absent. Payment figures are stored
 * exactly as given; nothing here keeps totalPrice, prePrice, paymentPrice, balanceAmount and
 * needPaymentPrice in balance.
 */
package com.quavania.app.android.osp.bo.sales;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * Header of one sales order: customer, staff, warehouse, dates, status and payment figures, with
 * its lines. Also used as the filter of the sales order query. Null and empty values are left out
 * when written, as in the sales back order.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class SalesOrderDetail {
    /**
     * The order's code; left null, it is omitted from the JSON written for a filter or request.
     */
    private String salesOrderCode;
    /**
     * Warehouse code and name are separate fields with no link between them, so setting one does
     * not change the other.
     */
    private String salesOrderWarehouseCode;
    private String salesOrderWarehouseName;
    private String remark;
    /**
     * "1" not audited, "2" audited, "5" red-reversed.
     */
    private String status;
    /**
     * Display text for status, set independently of the status code.
     */
    private String statusName;
    private String createStaffCode;
    private String createStaffName;
    /**
     * createTime, rejectTime and auditTime are mutable java.util.Date values shared by reference
     * with whoever sets or reads them.
     */
    private Date createTime;
    private Date rejectTime;
    private Date auditTime;
    /**
     * Goes with rejectTime, but nothing here requires the two to be set together.
     */
    private String salesOrderRejectReason;
    /**
     * The order's lines as SalesOrderInfoDetail objects. Under NON_EMPTY an empty list is dropped
     * when written, the same as null.
     */
    private List<SalesOrderInfoDetail> details;
    /**
     * Customer code, name, customerPartnerBoosName, phone and address are separate fields stored
     * as given; none is looked up from customerPartnerCode here.
     */
    private String customerPartnerCode;
    private String customerPartnerName;
    private String customerPartnerBoosName;
    private String customerPartnerTel;
    private String customerPartnerAddress;
    /**
     * The order date, kept apart from createTime; both are mutable Dates handed over by reference.
     */
    private Date orderTime;
    /**
     * 支付方式
     */
    private String paymentMethod;
    /**
     * Display text for paymentMethod, set separately. paymentMode is another field stored as
     * given, and nothing here relates it to paymentMethod.
     */
    private String paymentMethodName;
    private String paymentMode;
    /**
     * 送货员
     */
    private String sendStaffCode;
    /**
     * Name and phone are set separately from sendStaffCode; none of the three is filled from
     * another here.
     */
    private String sendStaffName;
    private String sendStaffTel;
    /**
     * 业务员
     */
    private String businessStaffCode;
    /**
     * As with the send staff, business staff name and phone are stored independently of
     * businessStaffCode.
     */
    private String businessStaffName;
    private String businessStaffTel;
    /**
     * 订单总价
     */
    private Double totalPrice;
    /**
     * 优惠
     */
    private Double prePrice;
    /**
     * 现金
     */
    private Double paymentPrice;
    /**
     * 预收款抵扣
     */
    private Double balanceAmount;
    /**
     * 欠款
     */
    private Double needPaymentPrice;
    /**
     * Stored as given like the other payment figures. No code here derives it from totalPrice and
     * prePrice, so a reader cannot assume any fixed relation between them.
     */
    private Double afterPrePrice;
    /**
     * 来源
     */
    private String fromType;
    /**
     * Display text for fromType, set separately from the code.
     */
    private String fromTypeName;
    /**
     * 送货地址
     */
    private String address;
    /**
     * 联系电话
     */
    private String contractTel;
    /**
     * 联系人
     */
    private String contractName;

    public String getSalesOrderCode() {
        return salesOrderCode;
    }

    public void setSalesOrderCode(String salesOrderCode) {
        this.salesOrderCode = salesOrderCode;
    }

    public String getSalesOrderWarehouseCode() {
        return salesOrderWarehouseCode;
    }

    public void setSalesOrderWarehouseCode(String salesOrderWarehouseCode) {
        this.salesOrderWarehouseCode = salesOrderWarehouseCode;
    }

    public String getSalesOrderWarehouseName() {
        return salesOrderWarehouseName;
    }

    public void setSalesOrderWarehouseName(String salesOrderWarehouseName) {
        this.salesOrderWarehouseName = salesOrderWarehouseName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getCreateStaffCode() {
        return createStaffCode;
    }

    public void setCreateStaffCode(String createStaffCode) {
        this.createStaffCode = createStaffCode;
    }

    public String getCreateStaffName() {
        return createStaffName;
    }

    public void setCreateStaffName(String createStaffName) {
        this.createStaffName = createStaffName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(Date rejectTime) {
        this.rejectTime = rejectTime;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public String getSalesOrderRejectReason() {
        return salesOrderRejectReason;
    }

    public void setSalesOrderRejectReason(String salesOrderRejectReason) {
        this.salesOrderRejectReason = salesOrderRejectReason;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing lines through it changes
     * this order.
     */
    public List<SalesOrderInfoDetail> getDetails() {
        return details;
    }

    /**
     * Replaces the list reference without copying; passing null or an empty list both leave
     * details out of the written JSON.
     */
    public void setDetails(List<SalesOrderInfoDetail> details) {
        this.details = details;
    }

    public String getCustomerPartnerCode() {
        return customerPartnerCode;
    }

    public void setCustomerPartnerCode(String customerPartnerCode) {
        this.customerPartnerCode = customerPartnerCode;
    }

    public String getCustomerPartnerName() {
        return customerPartnerName;
    }

    public void setCustomerPartnerName(String customerPartnerName) {
        this.customerPartnerName = customerPartnerName;
    }

    /**
     * The accessor pair keeps the field's spelling, so the bean property is
     * customerPartnerBoosName.
     */
    public String getCustomerPartnerBoosName() {
        return customerPartnerBoosName;
    }

    public void setCustomerPartnerBoosName(String customerPartnerBoosName) {
        this.customerPartnerBoosName = customerPartnerBoosName;
    }

    public String getCustomerPartnerTel() {
        return customerPartnerTel;
    }

    public void setCustomerPartnerTel(String customerPartnerTel) {
        this.customerPartnerTel = customerPartnerTel;
    }

    public String getCustomerPartnerAddress() {
        return customerPartnerAddress;
    }

    public void setCustomerPartnerAddress(String customerPartnerAddress) {
        this.customerPartnerAddress = customerPartnerAddress;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getSendStaffCode() {
        return sendStaffCode;
    }

    public void setSendStaffCode(String sendStaffCode) {
        this.sendStaffCode = sendStaffCode;
    }

    public String getSendStaffName() {
        return sendStaffName;
    }

    public void setSendStaffName(String sendStaffName) {
        this.sendStaffName = sendStaffName;
    }

    public String getSendStaffTel() {
        return sendStaffTel;
    }

    public void setSendStaffTel(String sendStaffTel) {
        this.sendStaffTel = sendStaffTel;
    }

    public String getBusinessStaffCode() {
        return businessStaffCode;
    }

    public void setBusinessStaffCode(String businessStaffCode) {
        this.businessStaffCode = businessStaffCode;
    }

    public String getBusinessStaffName() {
        return businessStaffName;
    }

    public void setBusinessStaffName(String businessStaffName) {
        this.businessStaffName = businessStaffName;
    }

    public String getBusinessStaffTel() {
        return businessStaffTel;
    }

    public void setBusinessStaffTel(String businessStaffTel) {
        this.businessStaffTel = businessStaffTel;
    }

    /**
     * totalPrice and the other amounts are boxed Doubles. A null one unboxed in arithmetic throws
     * NullPointerException, so callers must check before adding or subtracting.
     */
    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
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

    public Double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(Double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public Double getNeedPaymentPrice() {
        return needPaymentPrice;
    }

    public void setNeedPaymentPrice(Double needPaymentPrice) {
        this.needPaymentPrice = needPaymentPrice;
    }

    public Double getAfterPrePrice() {
        return afterPrePrice;
    }

    public void setAfterPrePrice(Double afterPrePrice) {
        this.afterPrePrice = afterPrePrice;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromTypeName() {
        return fromTypeName;
    }

    public void setFromTypeName(String fromTypeName) {
        this.fromTypeName = fromTypeName;
    }

    /**
     * address is stored apart from customerPartnerAddress, and nothing here fills one from the
     * other.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * contractTel and contractName are the order's own contact fields, kept apart from
     * customerPartnerTel and customerPartnerName; nothing here copies one into the other.
     */
    public String getContractTel() {
        return contractTel;
    }

    public void setContractTel(String contractTel) {
        this.contractTel = contractTel;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }
}
