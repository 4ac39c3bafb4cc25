/*
 * Request holding a single transfer order code, stored by its setter without any check.
 */
package com.quavania.app.android.osp.bo.warehouse.transfer;

public class AuditInventoryTransferOrderRequest {
	private String inventoryTransferOrderCode;

	public String getInventoryTransferOrderCode() {
		return inventoryTransferOrderCode;
	}

	public void setInventoryTransferOrderCode(String inventoryTransferOrderCode) {
		this.inventoryTransferOrderCode = inventoryTransferOrderCode;
	}
	
}
