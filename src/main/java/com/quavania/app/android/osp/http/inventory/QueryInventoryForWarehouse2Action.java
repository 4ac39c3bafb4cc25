/*
 * Singleton that fetches product inventory for one warehouse at a time and keeps only the last
 * response together with the code it was asked for. A repeat query for the same code replays that
 * response through execute, while a different code sends a new request. noQuery pushes
 * caller-supplied data through the same execute path, and destroyObject discards the instance
 * along with its stored response.
 */
package com.quavania.app.android.osp.http.inventory;

import android.app.Activity;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class QueryInventoryForWarehouse2Action extends DataPoolAdapter<QueryInventoryForWarehouseResponse, Map<String, ProductInventoryDetail>> {
	private static QueryInventoryForWarehouse2Action queryInventoryForWarehouse2Action = null;
	private static ReentrantLock lock = new ReentrantLock();
	private QueryInventoryForWarehouseResponse response = null;
	private String warehouseCode;
	/**
	 * Dropping the static reference makes the next getInstance build a fresh instance with no
	 * stored response.
	 */
	public static void destroyObject() {
		queryInventoryForWarehouse2Action = null;
	}
	public static QueryInventoryForWarehouse2Action getInstance() {
		if (queryInventoryForWarehouse2Action == null) {
			lock.lock();
			if (queryInventoryForWarehouse2Action == null) {
				queryInventoryForWarehouse2Action = new QueryInventoryForWarehouse2Action();
			}
			lock.unlock();
		}
		return queryInventoryForWarehouse2Action;
	}
	
	public void noQuery(Map<String, ProductInventoryDetail> data) {
		execute(data);
	}
	
	/**
	 * Example: querying W1 sends a request; once executeReturn has stored the reply, querying W1
	 * again replays it, and querying W2 sends a new one. A second W1 query before the first reply
	 * arrives also sends, since response is still null.
	 */
	public void queryInventoryByWarehouse(Activity activity, String warehouseCode) {
		if (response != null && StringUtils.equalString(warehouseCode, this.warehouseCode)) {
			execute(response.getData());
			return;
		}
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
		execute(t.getData());
	}

}
