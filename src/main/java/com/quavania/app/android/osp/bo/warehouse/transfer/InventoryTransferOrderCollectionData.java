/*
 * Holds one total cost figure, a Double, so null (no figure) stays distinct from 0.0.
 */
package com.quavania.app.android.osp.bo.warehouse.transfer;

public class InventoryTransferOrderCollectionData {
	// 总成本
	private Double totalCostPrice;

	public Double getTotalCostPrice() {
		return totalCostPrice;
	}

	public void setTotalCostPrice(Double totalCostPrice) {
		this.totalCostPrice = totalCostPrice;
	}
	
	
}
