/*
 * Requests one page of purchase orders with a GET that carries page and size as query parameters,
 * plus the cached token when it is non-empty. The response is parsed as
 * QueryAllPurchaseOrderResponse, and executeReturn passes its list of PurchaseOrderDetail to
 * execute.
 */
package com.quavania.app.android.osp.http.purchase;

import android.app.Activity;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryAllPurchaseOrderAction extends DataPoolAdapter<QueryAllPurchaseOrderResponse, List<PurchaseOrderDetail>> {
	
	
	/**
	 * 查询采购入库
	 * 
	 * @param context:内容
	 * @param page:页数
	 * @param size：每页大小
	 */
	public void queryProductByPage(Activity context, int page, int size) {
		Map<String, String> queryParam = new HashMap<String, String>();
		// page and size are sent as decimal strings without range checks, so zero or negative
		// values reach the server as given.
		queryParam.put("page", String.valueOf(page));
		queryParam.put("size", String.valueOf(size));
		RequestParam param = new RequestParam();
		String token = StoreUtils.getTokenFromCache(context);
		// Requests go without a token when the cache holds none or an empty one.
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		param.setClz(QueryAllPurchaseOrderResponse.class);
		param.setUrl("/e-customer/on-shop/purchase/purchase-order-query-all");
		param.setMethod("GET");
		param.setDataPoolAdapter(this);
		param.setParam(queryParam);
		HttpCollectionThread.sendRequest(param);
	}

	@Override
	public void executeReturn(QueryAllPurchaseOrderResponse data) {
		// Listeners receive only the list inside the response, not its wrapper.
		this.execute(data.getData());
	}

}
