/*
 * Fetches the full brand list once per instance and hands it to execute, replaying the stored
 * response on later calls instead of sending another request.
 */
package com.quavania.app.android.osp.http.brand;

import android.app.Activity;

import com.quavania.app.android.osp.bo.product.brand.BrandDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryAllBrandAction extends DataPoolAdapter<QueryAllBrandResponse, List<BrandDetail>> {
	private QueryAllBrandResponse queryAllBrandResponse = null;
	
	/**
	 * When a response is already held, no request is sent. Otherwise a GET with an empty parameter
	 * map goes out, carrying the cached token only when it is non-empty, with this adapter
	 * registered for the reply.
	 */
	public void queryAllBrand(Activity activity) {
		if (queryAllBrandResponse != null) {
			execute(queryAllBrandResponse.getData());
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		RequestParam requestParam = new RequestParam();
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);
		}
		requestParam.setClz(QueryAllBrandResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/brand-search");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryAllBrandResponse t) {
		// Kept so later queryAllBrand calls skip the network; nothing here clears it.
		queryAllBrandResponse = t;
		execute(t.getData());
	}
}
