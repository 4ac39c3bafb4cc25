/*
 * Fetches the visit record for one partner code with a GET request and passes that record to
 * execute.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询拜访某个客户的信息
 * */
public class QueryOnePartnerVisitInfoAction extends DataPoolAdapter<VisitOperationResponse,CustomerVisitRecordDetail> {

	/**
	 * 查询某个客户的拜访信息
	 * @param activity
	 * @param partnerCode
	 */
	public void queryOnePartnerVisitInfo(Activity activity,String partnerCode){
		
		Map<String, String> params = new HashMap<String, String>();
        // The partnerCode is put as given. A null value still makes an entry in the map.
        params.put("partnerCode", partnerCode);
        
        RequestParam requestParam = new RequestParam();
		
		// The reply parses into VisitOperationResponse, whose data is a single visit record.
		requestParam.setClz(VisitOperationResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/get-visit-record-by-partner");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(params);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(VisitOperationResponse t) {
		// The record is not cached here, unlike in GetCurrentVisitInfoAction.
		this.execute(t.getData());
	}

}
