/*
 * Builds a paged GET query for suppliers and sends it, then passes the response's supplier list to
 * execute. Page, size and a fixed status value are always sent. The supplier name filter is sent
 * only when one is given.
 */
package com.quavania.app.android.osp.http.supplier;

import android.app.Activity;

import com.quavania.app.android.osp.bo.supplier.SupplierDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页查询供应商
 * */
public class QuerySupplierSearchAction extends DataPoolAdapter<QuerySupplierSearchResponse,List<SupplierDetail>> {


	public void querySupplierByPage(Activity activity,String supplierName,int page,int size){
		
		Map<String, String> params = new HashMap<String, String>();
		// Page and size go out as text. For example, page 3 and size 20 become the strings 3 and
		// 20.
		params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("status","2");
        // A null or empty name leaves the key out entirely, so the query carries no name filter.
        if (StringUtils.isNotNullAndEmpty(supplierName)) {
        	params.put("supplierName",supplierName);
        }
        
        RequestParam requestParam = new RequestParam();
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		requestParam.setClz(QuerySupplierSearchResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/supplier");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		// Every value in the map is a string, which is why the integers were converted above.
		requestParam.setParam(params);
		
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(QuerySupplierSearchResponse t) {
		// Whatever getData returns, including null, goes to execute unchanged.
		this.execute(t.getData());
	}

}
