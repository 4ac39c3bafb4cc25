/*
 * Provides the visit setting, reading CommonData first and going to the server only when nothing
 * is cached. A server reply is stored in CommonData before it is passed to execute, so the next
 * cache-first call is answered without a request.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.visit.VisitSettingDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

public class QueryVisitSettingAction extends DataPoolAdapter<QueryVisitSettingResponse,VisitSettingDetail> {

	/**
	 * 查询拜访设置,优先使用缓存
	 * @param activity
	 */
	public void queryOnePartnerVisitInfoFromCache(Activity activity){
		
		// For example, on first use the cache holds null, so the request is sent. Once the reply
		// is stored, a second call goes straight to execute.
		VisitSettingDetail visitSettingDetail = CommonData.getVisitSettingDetail();
		if (visitSettingDetail == null ) {
			queryOnePartnerVisitInfo(activity);
		} else {
			this.execute(visitSettingDetail);
		}
	}

	/**
	 * 查询拜访设置
	 * @param activity
	 */
	public void queryOnePartnerVisitInfo(Activity activity){
		
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(QueryVisitSettingResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/visit-setting");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}
	
	@Override
	public void executeReturn(QueryVisitSettingResponse t) {
		// The setting is stored before execute runs, so the cache already holds it by then.
		CommonData.setVisitSettingDetail(t.getData());
		this.execute(t.getData());
	}

}
