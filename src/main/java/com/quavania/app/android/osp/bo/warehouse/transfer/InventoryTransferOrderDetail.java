/*
 * Holds the full view of one inventory transfer order. It covers the source and destination
 * warehouses by code and name, the reason, the status code and name, and the creating, business
 * and audit staff. It also holds the create, order, reject and audit times, the item lines, two
 * print counts, a source type code and name, and an isNew flag. Each accessor copies a value in or
 * out with no checks or links between fields. When serialized with Jackson, the class-level rule
 * drops absent or empty values. The isNew field carries its own inclusion annotation.
 */
package com.quavania.app.android.osp.bo.warehouse.transfer;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

/**
 * NON_EMPTY leaves out null fields, empty strings and empty collections, so readers of the output
 * must treat a missing key as null or empty. For example, an order with no reject reason has no
 * inventoryTransferRejectReason key.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class InventoryTransferOrderDetail {
	private String inventoryTransferOrderCode;
	private String inventoryTransferDestWarehouseCode;
	private String inventoryTransferDestWarehouseName;
	private String inventoryTransferSourceWarehouseCode;
	private String inventoryTransferSourceWarehouseName;
	private String inventoryTransferReason;
	/**
	 * status and statusName are separate fields, so setting one does not change the other; callers
	 * keep them consistent.
	 */
	private String status;
	private String statusName;
	private String createStaffCode;
	private String createStaffName;
	private Date createTime;
	
	/**
	 * Either time may be null, and a null time is omitted from serialized output.
	 */
	private Date rejectTime;
	private Date auditTime;
	
	private String inventoryTransferRejectReason;
	
	/**
	 * The list reference is kept as given, with no copy. An empty list is left out of serialized
	 * output just like null.
	 */
	private List<InventoryTransferItemDetail> details;
	
	
	private String businessStaffCode; // 业务员编码
	private String businessStaffName; // 业务员名称
	private String businessStaffTel;
	private String auditStaffCode;
	private String auditStaffName;
	private String auditStaffTel;
	
	/**
	 * These source-warehouse accessors sit among the field declarations; Java's member order has
	 * no effect on them.
	 */
	public String getInventoryTransferSourceWarehouseCode() {
		return inventoryTransferSourceWarehouseCode;
	}


	public void setInventoryTransferSourceWarehouseCode(
			String inventoryTransferSourceWarehouseCode) {
		this.inventoryTransferSourceWarehouseCode = inventoryTransferSourceWarehouseCode;
	}

	
	/**
	 * orderTime is kept apart from createTime, and nothing here derives one from the other.
	 */
	private Date orderTime;



	/**
	 * Both counts are Integer, so null (no count) differs from 0, and a null count is omitted
	 * under NON_EMPTY.
	 */
	private Integer erpPrintCount;	
	private Integer appPrintCount; // 手机端打印次数

	/**
	 * fromType and fromTypeName are a code/name pair stored independently, like status and
	 * statusName.
	 */
	private String fromType;

	private String fromTypeName;
	
	@JsonInclude
	private boolean isNew;

	
	public String getInventoryTransferOrderCode() {
		return inventoryTransferOrderCode;
	}


	public void setInventoryTransferOrderCode(String inventoryTransferOrderCode) {
		this.inventoryTransferOrderCode = inventoryTransferOrderCode;
	}


	public String getInventoryTransferDestWarehouseCode() {
		return inventoryTransferDestWarehouseCode;
	}


	public void setInventoryTransferDestWarehouseCode(
			String inventoryTransferDestWarehouseCode) {
		this.inventoryTransferDestWarehouseCode = inventoryTransferDestWarehouseCode;
	}


	public String getInventoryTransferDestWarehouseName() {
		return inventoryTransferDestWarehouseName;
	}


	public void setInventoryTransferDestWarehouseName(
			String inventoryTransferDestWarehouseName) {
		this.inventoryTransferDestWarehouseName = inventoryTransferDestWarehouseName;
	}


	public String getInventoryTransferSourceWarehouseName() {
		return inventoryTransferSourceWarehouseName;
	}


	public void setInventoryTransferSourceWarehouseName(
			String inventoryTransferSourceWarehouseName) {
		this.inventoryTransferSourceWarehouseName = inventoryTransferSourceWarehouseName;
	}


	public String getInventoryTransferReason() {
		return inventoryTransferReason;
	}


	public void setInventoryTransferReason(String inventoryTransferReason) {
		this.inventoryTransferReason = inventoryTransferReason;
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


	public String getInventoryTransferRejectReason() {
		return inventoryTransferRejectReason;
	}


	public void setInventoryTransferRejectReason(
			String inventoryTransferRejectReason) {
		this.inventoryTransferRejectReason = inventoryTransferRejectReason;
	}


	public List<InventoryTransferItemDetail> getDetails() {
		return details;
	}


	public void setDetails(List<InventoryTransferItemDetail> details) {
		this.details = details;
	}


	public Date getOrderTime() {
		return orderTime;
	}


	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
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


	public Integer getErpPrintCount() {
		return erpPrintCount;
	}


	public void setErpPrintCount(Integer erpPrintCount) {
		this.erpPrintCount = erpPrintCount;
	}


	public Integer getAppPrintCount() {
		return appPrintCount;
	}


	public void setAppPrintCount(Integer appPrintCount) {
		this.appPrintCount = appPrintCount;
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
	 * Boolean bean naming pairs isNew() with setNew(), so the bean property is named new, not
	 * isNew.
	 */
	public boolean isNew() {
		return isNew;
	}


	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}


	public String getBusinessStaffTel() {
		return businessStaffTel;
	}


	public void setBusinessStaffTel(String businessStaffTel) {
		this.businessStaffTel = businessStaffTel;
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


	public String getAuditStaffTel() {
		return auditStaffTel;
	}


	public void setAuditStaffTel(String auditStaffTel) {
		this.auditStaffTel = auditStaffTel;
	}
	
	
}
