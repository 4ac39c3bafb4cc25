/*
 * Fetches the line items of one purchase order by its code with a GET to the info-query endpoint,
 * attaching the cached token when it is non-empty. The response is parsed as
 * QuerySinglePurchaseOrderResponse, and executeReturn hands its list of PurchaseOrderInfoDetail to
 * execute.
 */
package com.quavania.app.android.osp.http.purchase;

import android.app.Activity;

import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单条采购查询
 */
public class QuerySinglePurchaseOrderAction extends DataPoolAdapter<QuerySinglePurchaseOrderResponse, List<PurchaseOrderInfoDetail>> {
	
	/**
	 * 查询采购入库
	 *
	 * @param context:内容
	 * @param purchaseOrderCode:采购入库编号
	 */
	public void queryPurchaseOrderInfos(Activity context, String purchaseOrderCode) {
		Map<String, String> queryParam = new HashMap<String, String>();
        // Unlike the paging parameters, the code is put as is, so a null code becomes a null map
        // value. How that value is sent is decided by HttpCollectionThread.
        queryParam.put("purchaseOrderCode", purchaseOrderCode);

        RequestParam param = new RequestParam();
		String token = StoreUtils.getTokenFromCache(context);
		// The token is attached only when the cached value is non-empty.
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		param.setClz(QuerySinglePurchaseOrderResponse.class);
		param.setUrl("/e-customer/on-shop/purchase/purchase-order-info-query-self");
		param.setMethod("GET");
		param.setDataPoolAdapter(this);
		param.setParam(queryParam);
		HttpCollectionThread.sendRequest(param);
	}
	
	
	@Override
	public void executeReturn(QuerySinglePurchaseOrderResponse data) {
		// Forwards just the detail list so listeners see List<PurchaseOrderInfoDetail> directly.
		this.execute(data.getData());
	}

}
