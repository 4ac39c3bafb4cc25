/*
 * Looks up a single visit record by its visit code with a GET request, then hands the record from
 * the response to execute.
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

public class GetOneVisitInfoByVisitCodeAction extends DataPoolAdapter<GetOneVisitInfoByVisitCodeResponse,CustomerVisitRecordDetail> {

	/**
	 * 根据拜访编号查询
	 * @param activity
	 * @param orderCode
	 */
	public void getCurrentVisitPartnerInfo(Activity activity,String orderCode){
		
        Map<String, String> params = new HashMap<String, String>();
		// The orderCode argument is sent as the visitCode query value. A null code still makes an
		// entry, because HashMap accepts null values.
		params.put("visitCode", orderCode);
        
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(GetOneVisitInfoByVisitCodeResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/get-visit-record-by-visit-code");	
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		// The parameters are attached before the token, and both are set before sending.
		requestParam.setParam(params);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(GetOneVisitInfoByVisitCodeResponse t) {
		// The record is passed on without being stored anywhere.
		this.execute(t.getData());
	}

}
