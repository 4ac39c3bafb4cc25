/*
 * Carries the input for creating an inventory transfer between two warehouses: source and
 * destination warehouse codes, a reason, the item lines, a business staff code, an order time and
 * an order code. Every accessor reads or writes its field directly with no checks, so null or
 * empty values pass through unchanged.
 */
package com.quavania.app.android.osp.bo.warehouse.transfer;

import java.util.Date;
import java.util.List;

public class AddInventoryTransferOrderRequest {
	private String inventoryTransferSourceWarehouseCode;
	private String inventoryTransferDestWarehouseCode;
	private String inventoryTransferReason;
	private List<InventoryTransferItemDetail> details;
	private String businessStaffCode;

	private Date orderTime;
	private String inventoryTransferOrderCode;

	public String getInventoryTransferSourceWarehouseCode() {
		return inventoryTransferSourceWarehouseCode;
	}

	public void setInventoryTransferSourceWarehouseCode(
			String inventoryTransferSourceWarehouseCode) {
		this.inventoryTransferSourceWarehouseCode = inventoryTransferSourceWarehouseCode;
	}

	public String getInventoryTransferDestWarehouseCode() {
		return inventoryTransferDestWarehouseCode;
	}

	public void setInventoryTransferDestWarehouseCode(
			String inventoryTransferDestWarehouseCode) {
		this.inventoryTransferDestWarehouseCode = inventoryTransferDestWarehouseCode;
	}

	public String getInventoryTransferReason() {
		return inventoryTransferReason;
	}

	public void setInventoryTransferReason(String inventoryTransferReason) {
		this.inventoryTransferReason = inventoryTransferReason;
	}

	public List<InventoryTransferItemDetail> getDetails() {
		return details;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so edits to that list after this call
	 * show through getDetails.
	 */
	public void setDetails(List<InventoryTransferItemDetail> details) {
		this.details = details;
	}

	public String getBusinessStaffCode() {
		return businessStaffCode;
	}

	public void setBusinessStaffCode(String businessStaffCode) {
		this.businessStaffCode = businessStaffCode;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	public String getInventoryTransferOrderCode() {
		return inventoryTransferOrderCode;
	}

	public void setInventoryTransferOrderCode(String inventoryTransferOrderCode) {
		this.inventoryTransferOrderCode = inventoryTransferOrderCode;
	}
	
	
}
