/*
 * Keeps one process-wide store of product inventory maps, one per warehouse code, which
 * QueryInventoryForWarehouseAction fills from server replies and reads back.
 */
package com.quavania.app.android.osp.data.inventory;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class InventoryData {
	private static InventoryData inventoryData = null;
	private static ReentrantLock lock = new ReentrantLock();
	
	private InventoryData() {
		
	}
	
	/**
	 * Creates the single instance on first use; the second null check under the lock stops two
	 * threads that both passed the first check from each building one.
	 */
	public static InventoryData getInstance() {
		if (inventoryData == null) {
			lock.lock();
			if (inventoryData == null) {
				inventoryData = new InventoryData();
			}
			lock.unlock();
		}
		return inventoryData;
	}
	
	private Map<String, Map<String, ProductInventoryDetail>> productInventory = new HashMap<String, Map<String, ProductInventoryDetail>>();
	
	/**
	 * Returns null both for a code never stored and for one stored with a null map.
	 */
	public Map<String, ProductInventoryDetail> getProductInventoryByWarehouse(String warehouseCode) {
		if (productInventory == null) {
			return null;
		} else {
			return productInventory.get(warehouseCode);
		}
	}
	
	public void putProductInventoryByWarehouse(String warehouseCode, Map<String, ProductInventoryDetail> data) {
		productInventory.put(warehouseCode, data);
	}
}
