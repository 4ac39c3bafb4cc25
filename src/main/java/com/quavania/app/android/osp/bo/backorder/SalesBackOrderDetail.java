/*
 * Describes one sales back order in full: its code, warehouse, status, audit and reject data,
 * customer partner contact details, staff names and phones, payment and debt amounts, print
 * counts, source type and its SalesBackOrderInfoDetail lines. It is a plain mutable bean: each
 * value is a private field whose getter and setter return and store it unchanged, and all fields
 * start null. The class-level Jackson annotation decides which values reach JSON, and id is kept
 * out of JSON entirely. Its fields include every field of AddSalesBackOrderRequest with the same
 * names and types, plus the names, phones, status and debt values that go with them.
 */
package com.quavania.app.android.osp.bo.backorder;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * With NON_EMPTY, Jackson skips a property when writing if its value is null, an empty string or
 * an empty collection; for example remark set to "" and details set to an empty list both produce
 * no key at all, so a reader of the JSON must treat a missing key as null or empty.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class SalesBackOrderDetail {
    private String salesBackOrderCode;
    private String salesBackOrderWarehouseCode;
    private String salesBackOrderWarehouseName;
    private String remark;
    /**
     * status and statusName are independent fields: setStatus does not update statusName, so a
     * caller must set both for them to agree.
     */
    private String status;
    private String statusName;
    private String createStaffCode;
    private String createStaffName;
    /**
     * The three Date fields are stored by reference without copying; a caller that later mutates
     * the Date it passed also changes this object's value.
     */
    private Date createTime;
    private Date rejectTime;
    private Date auditTime;
    private String salesBackOrderRejectReason;
    /**
     * setDetails keeps the caller's list object, so later changes to that list show through
     * getDetails and in serialized output.
     */
    private List<SalesBackOrderInfoDetail> details;
    /**
     * Each code field here (customer partner, warehouse, staff) has a separate name field; setting
     * a code never fills in its name, so the two can disagree unless both are set.
     */
    private String customerPartnerCode;
    private String customerPartnerName;
    /**
     * Jackson takes the JSON key from the getter name, so this property is written as
     * customerPartnerBoosName exactly; renaming the getter or setter renames the key.
     */
    private String customerPartnerBoosName;
    private String customerPartnerTel;
    private String customerPartnerAddress;
    private Date orderTime;
    /**
     * 支付方式
     */
    private String paymentMethod;
    /**
     * 支付方式
     */
    private String paymentMethodName;
    /**
     * 送货人
     */
    private String sendStaffCode;
    /**
     * 送货人
     */
    private String sendStaffName;
    /**
     * 送货人电话
     */
    private String sendStaffTel;
    /**
     * 业务员
     */
    private String businessStaffCode;
    /**
     * 业务员
     */
    private String businessStaffName;
    /**
     * 业务员电话
     */
    private String businessStaffTel;
    /**
     *  预付价格
     */
    private Double prePrice;
    /**
     * 订单总价
     */
    private Double totalPrice;
    /**
     * 付款金额
     */
    private Double paymentPrice;
    /**
     * No method computes needPaymentPrice, debtPrice or paidPrice from totalPrice, prePrice or
     * paymentPrice; each amount holds only what its setter was given.
     */
    private Double needPaymentPrice;
    /**
     * 支付方式
     */
    private String paymentMode;
    /**
     * 额外预付
     */
    private Double afterPrePrice;

    /**
     * debtPrice is a boxed Double while debtFinish is a String; the two are never linked here, so
     * changing one leaves the other as it was.
     */
    private Double debtPrice;
    /**
     * 清欠
     */
    private String debtFinish;

    /**
     * balanceAmount is boxed, so an unset balance is null rather than 0.0, and unboxing it into a
     * double throws NullPointerException.
     */
    private Double balanceAmount;
    private Double paidPrice;
    /**
     * paidPartnerId is a boxed Long, so null is a valid stored value and means it was never set.
     */
    private Long paidPartnerId;
    private Double paidInPayOrder;

    public String getSalesBackOrderCode() {
        return salesBackOrderCode;
    }

    public void setSalesBackOrderCode(String salesBackOrderCode) {
        this.salesBackOrderCode = salesBackOrderCode;
    }

    public String getSalesBackOrderWarehouseCode() {
        return salesBackOrderWarehouseCode;
    }

    public void setSalesBackOrderWarehouseCode(String salesBackOrderWarehouseCode) {
        this.salesBackOrderWarehouseCode = salesBackOrderWarehouseCode;
    }

    public String getSalesBackOrderWarehouseName() {
        return salesBackOrderWarehouseName;
    }

    public void setSalesBackOrderWarehouseName(String salesBackOrderWarehouseName) {
        this.salesBackOrderWarehouseName = salesBackOrderWarehouseName;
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

    public String getSalesBackOrderRejectReason() {
        return salesBackOrderRejectReason;
    }

    public void setSalesBackOrderRejectReason(String salesBackOrderRejectReason) {
        this.salesBackOrderRejectReason = salesBackOrderRejectReason;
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

    public String getCustomerPartnerName() {
        return customerPartnerName;
    }

    public void setCustomerPartnerName(String customerPartnerName) {
        this.customerPartnerName = customerPartnerName;
    }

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

    public Double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Double getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(Double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public Double getNeedPaymentPrice() {
        return needPaymentPrice;
    }

    public void setNeedPaymentPrice(Double needPaymentPrice) {
        this.needPaymentPrice = needPaymentPrice;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Double getAfterPrePrice() {
        return afterPrePrice;
    }

    public void setAfterPrePrice(Double afterPrePrice) {
        this.afterPrePrice = afterPrePrice;
    }

    public Double getDebtPrice() {
        return debtPrice;
    }

    public void setDebtPrice(Double debtPrice) {
        this.debtPrice = debtPrice;
    }

    public String getDebtFinish() {
        return debtFinish;
    }

    public void setDebtFinish(String debtFinish) {
        this.debtFinish = debtFinish;
    }

    /**
     * Print counts are boxed Integer, so an unset count is null, not 0; there is no increment
     * method, so a caller must read the value, add one and set it back, handling null first.
     */
    private Integer appPrintCount;
    private Integer erpPrintCount;
    /**
     * 订单来源
     */
    private String fromType;
    /**
     * fromTypeName is independent of fromType; setting the type code does not set its name.
     */
    private String fromTypeName;

    /**
     * customerPartnerPaymentMethod is a field of its own, separate from paymentMethod; neither
     * setter writes the other.
     */
    private String customerPartnerPaymentMethod;

    public Integer getAppPrintCount() {
        return appPrintCount;
    }

    public void setAppPrintCount(Integer appPrintCount) {
        this.appPrintCount = appPrintCount;
    }

    public Integer getErpPrintCount() {
        return erpPrintCount;
    }

    public void setErpPrintCount(Integer erpPrintCount) {
        this.erpPrintCount = erpPrintCount;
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

    public String getCustomerPartnerPaymentMethod() {
        return customerPartnerPaymentMethod;
    }

    public void setCustomerPartnerPaymentMethod(String customerPartnerPaymentMethod) {
        this.customerPartnerPaymentMethod = customerPartnerPaymentMethod;
    }

    /**
     * The audit staff fields sit after methods in the source, but Jackson finds properties from
     * fields and accessors regardless of their order in the file.
     */
    private String auditStaffCode;
    private String auditStaffName;

    public String getAuditStaffCode() {
        return auditStaffCode;
    }

    public void setAuditStaffCode(String auditStaffCode) {
        this.auditStaffCode = auditStaffCode;
    }

    public String getAuditStaffName() {
        return auditStaffName;
    }

    public void setAuditStaffName(String auditStaffName) {
        this.auditStaffName = auditStaffName;
    }


    @JsonIgnore
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The staff phone fields are declared near the top of the class but their accessors sit here;
     * they behave like every other pair, storing and returning the value unchanged.
     */
    public String getSendStaffTel() {
        return sendStaffTel;
    }

    public void setSendStaffTel(String sendStaffTel) {
        this.sendStaffTel = sendStaffTel;
    }

    public String getBusinessStaffTel() {
        return businessStaffTel;
    }

    public void setBusinessStaffTel(String businessStaffTel) {
        this.businessStaffTel = businessStaffTel;
    }

    /**
     * paidPrice and paidInPayOrder are separate amounts; neither is derived from the other or from
     * paymentPrice anywhere in this class.
     */
    public Double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(Double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public Long getPaidPartnerId() {
        return paidPartnerId;
    }

    public void setPaidPartnerId(Long paidPartnerId) {
        this.paidPartnerId = paidPartnerId;
    }

    public Double getPaidInPayOrder() {
        return paidInPayOrder;
    }

    public void setPaidInPayOrder(Double paidInPayOrder) {
        this.paidInPayOrder = paidInPayOrder;
    }

    /**
     * This balanceAmount has the same name and type as the one in AddSalesBackOrderRequest, but no
     * method copies a value between the two classes.
     */
    public Double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(Double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }
}
