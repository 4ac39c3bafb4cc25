/*
 * Holds one purchase order as a plain Jackson bean: header values such as codes, staff, supplier,
 * timestamps and money amounts, plus a list of PurchaseOrderInfoDetail line items. Every accessor
 * reads or writes its field directly, with no checks or calculations, so the values are only as
 * consistent as whatever fills them. Jackson builds the JSON property names from the getters and
 * setters and leaves out null and empty values because of the class-level inclusion rule. The
 * isNew flag is kept out of JSON altogether. The accessors can be called in any order.
 */
package com.quavania.app.android.osp.bo.purchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * NON_EMPTY drops a property when it is null or, for strings and the details list, empty, so a
 * reader of the JSON sees a missing key and a null field the same way.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class PurchaseOrderDetail {
	
	
	/**
	 * Each PurchaseOrderInfoDetail carries its own purchaseOrderCode, and no code in these beans
	 * keeps that copy in step with this one.
	 */
	private String purchaseOrderCode;
	
	public String getPurchaseOrderCode() {
		return purchaseOrderCode;
	}

	public void setPurchaseOrderCode(String purchaseOrderCode) {
		this.purchaseOrderCode = purchaseOrderCode;
	}

	public String getPurchaseOrderWarehouseCode() {
		return purchaseOrderWarehouseCode;
	}

	public void setPurchaseOrderWarehouseCode(String purchaseOrderWarehouseCode) {
		this.purchaseOrderWarehouseCode = purchaseOrderWarehouseCode;
	}

	public String getPurchaseOrderWarehouseName() {
		return purchaseOrderWarehouseName;
	}

	public void setPurchaseOrderWarehouseName(String purchaseOrderWarehouseName) {
		this.purchaseOrderWarehouseName = purchaseOrderWarehouseName;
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

	public String getPurchaseOrderRejectReason() {
		return purchaseOrderRejectReason;
	}

	public void setPurchaseOrderRejectReason(String purchaseOrderRejectReason) {
		this.purchaseOrderRejectReason = purchaseOrderRejectReason;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing lines through it changes
	 * this order; the result is null when the list was never set.
	 */
	public List<PurchaseOrderInfoDetail> getDetails() {
		return details;
	}

	public void setDetails(List<PurchaseOrderInfoDetail> details) {
		this.details = details;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Money amounts use the Double wrapper so that null can mean unset; unboxing a null result
	 * into a double throws NullPointerException.
	 */
	public Double getPrePrice() {
		return prePrice;
	}

	public void setPrePrice(Double prePrice) {
		this.prePrice = prePrice;
	}

	public Double getAfterPrePrice() {
		return afterPrePrice;
	}

	public void setAfterPrePrice(Double afterPrePrice) {
		this.afterPrePrice = afterPrePrice;
	}

	public Double getCashPrice() {
		return cashPrice;
	}

	public void setCashPrice(Double cashPrice) {
		this.cashPrice = cashPrice;
	}

	/**
	 * The value is kept as set: no method here sums the line items or relates totalPrice to
	 * cashPrice, debtPrice or paidPrice.
	 */
	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getDebtPrice() {
		return debtPrice;
	}

	public void setDebtPrice(Double debtPrice) {
		this.debtPrice = debtPrice;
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

	/**
	 * This is the text form of a stock figure, held apart from any numeric amount; this class
	 * neither parses nor formats it.
	 */
	public String getRemainInventoryString() {
		return remainInventoryString;
	}

	public void setRemainInventoryString(String remainInventoryString) {
		this.remainInventoryString = remainInventoryString;
	}

	public String getOccupyInventoryString() {
		return occupyInventoryString;
	}

	public void setOccupyInventoryString(String occupyInventoryString) {
		this.occupyInventoryString = occupyInventoryString;
	}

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

	/**
	 * This amount is held independently of paidPrice, and nothing here reconciles the two.
	 */
	public Double getPaidInPayOrder() {
		return paidInPayOrder;
	}

	public void setPaidInPayOrder(Double paidInPayOrder) {
		this.paidInPayOrder = paidInPayOrder;
	}


	
	private String remark;
	private String status;
	private String statusName;
	private String createStaffCode;
	private String createStaffName;
	/**
	 * Jackson handles these Date fields with its date settings, which by default write them as
	 * epoch milliseconds unless the mapper is configured otherwise.
	 */
	private Date createTime;
	private Date rejectTime;
	private Date auditTime;
	private String purchaseOrderRejectReason;
	private String auditStaffCode;
	private String auditStaffName;

	private String purchaseOrderWarehouseCode;
	private String purchaseOrderWarehouseName;
	private List<PurchaseOrderInfoDetail> details;

	private String supplierCode;
	private String supplierName;
	private Date orderTime;
	private Double prePrice;
	private Double paidPrice;
	public Double getPaidPrice() {
		return paidPrice;
	}

	public void setPaidPrice(Double paidPrice) {
		this.paidPrice = paidPrice;
	}

	private Double afterPrePrice;
	private Double cashPrice;
	private Double totalPrice;
	private Double debtPrice;
	private String businessStaffCode;
	private String businessStaffName;
	private String remainInventoryString;
	private String occupyInventoryString;
	private Double paidInPayOrder;

	private String fromType;
	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	/**
	 * The ignore annotations on the field and on isNew() make Jackson drop the whole "new"
	 * property, so it is never written and a deserialized order starts with false.
	 */
	@JsonIgnore
	private boolean isNew;

	@JsonIgnore
	public boolean isNew() {
		return isNew;
	}

	/**
	 * This setter has no annotation, but the ignore on the field and getter still covers the
	 * property, so the flag is set only from code and never from JSON.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}


	
}
