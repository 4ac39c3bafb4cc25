/*
 * Asks the server for the most recent visit record, stores it in CommonData and then passes the
 * same record to execute.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 获取最近时间的銷售訪問信息
 * */
public class GetCurrentVisitInfoAction extends DataPoolAdapter<GetCurrentVisitInfoResponse,CustomerVisitRecordDetail> {

	/**
	 * 获取最新的拜访信息
	 * @param activity
	 */
	public void getCurrentVisitPartnerInfo(Activity activity){
		
        
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(GetCurrentVisitInfoResponse.class);
		// This request takes no parameters; the server picks the record.
		requestParam.setUrl("/e-customer/on-shop/data/current-visit");	
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(GetCurrentVisitInfoResponse t) {
		// The record is stored before execute is called, so it is already in CommonData by then. A
		// null data value is passed to the setter as well.
		CommonData.setCustomerVisitRecordDetail(t.getData());
		this.execute(t.getData());
	}

}
