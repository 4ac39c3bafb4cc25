/*
 * Sends a GET request for all defined units, with the cached token when there is one, and hands
 * the response's unit list to execute.
 */
package com.quavania.app.android.osp.http.unit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QueryAllUnit
 * */
public class QueryAllUnitAction extends DataPoolAdapter<QueryAllUnitResponse,List<UnitDefinedDetail>> {

	public void queryAllUnit(Activity activity){
		
		// This map stays empty, so the request carries a parameter map with no entries.
		Map<String, String> params = new HashMap<String, String>();
        
        RequestParam requestParam = new RequestParam();
		String token = StoreUtils.getTokenFromCache(activity);
		// The token is added only when it is non-empty.
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		requestParam.setClz(QueryAllUnitResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/unit-defined");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(params);
		
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(QueryAllUnitResponse t) {
		// The data list goes to execute as returned, including when it is null.
		this.execute(t.getData());
	}

}
