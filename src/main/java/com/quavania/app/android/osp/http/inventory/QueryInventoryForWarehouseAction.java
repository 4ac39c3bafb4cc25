/*
 * Singleton that fetches product inventory per warehouse and files each reply in the shared
 * InventoryData store under the warehouse code it asked for. Callers choose with the force flag
 * whether to read that store first; the one-argument overload always goes to the server. Because
 * the store lives apart from this object, data fetched before destroyObject stays available to a
 * later instance.
 */
package com.quavania.app.android.osp.http.inventory;

import android.app.Activity;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.data.inventory.InventoryData;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class QueryInventoryForWarehouseAction extends DataPoolAdapter<QueryInventoryForWarehouseResponse, Map<String, ProductInventoryDetail>> {
	private static QueryInventoryForWarehouseAction queryInventoryForWarehouseAction = null;
	private static ReentrantLock lock = new ReentrantLock();
	private QueryInventoryForWarehouseResponse response = null;
	private String warehouseCode;
	public static void destroyObject() {
		queryInventoryForWarehouseAction = null;
	}
	public static QueryInventoryForWarehouseAction getInstance() {
		if (queryInventoryForWarehouseAction == null) {
			lock.lock();
			if (queryInventoryForWarehouseAction == null) {
				queryInventoryForWarehouseAction = new QueryInventoryForWarehouseAction();
			}
			lock.unlock();
		}
		return queryInventoryForWarehouseAction;
	}
	
	/**
	 * Passes force as true, so this overload never reads InventoryData.
	 */
	public void queryInventoryByWarehouse(Activity activity, String warehouseCode) {
		queryInventoryByWarehouse(activity, warehouseCode, true);
	}
	
	/**
	 * Example: a query for W1 with force true sends a request and the reply is filed under W1; a
	 * later query for W1 with force false finds that map and calls execute without any request. If
	 * the stored reply map was null, the lookup returns null and a request is sent again.
	 */
	public void queryInventoryByWarehouse(Activity activity, String warehouseCode, boolean force) {
		// 判断内部数据对象有没有这个仓库的数据
		if (!force) {
			Map<String, ProductInventoryDetail> result = InventoryData.getInstance().getProductInventoryByWarehouse(warehouseCode);
			if (result != null) {
				execute(result);
				return;
			}
		}
		// Set only when a request is sent, since executeReturn files the returned map under this
		// field; a cached answer must not change it while another request is pending.
		this.warehouseCode = warehouseCode;
		Map<String, String> param = new HashMap<String, String>();
		param.put("warehouseCode", warehouseCode);
		RequestParam requestParam = new RequestParam();
		requestParam.setClz(QueryInventoryForWarehouseResponse.class);
		requestParam.setUrl("/e-customer/on-shop/warehouse/product-search-inventory");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);
		}
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryInventoryForWarehouseResponse t) {
		this.response = t;
		// Uses the code saved when the request was sent, then hands the same map to execute.
		InventoryData.getInstance().putProductInventoryByWarehouse(this.warehouseCode, t.getData());
		execute(t.getData());
	}

}
