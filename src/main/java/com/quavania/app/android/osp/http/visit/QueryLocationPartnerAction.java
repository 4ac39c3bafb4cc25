/*
 * Downloads every partner location and writes the list to PartnerCache instead of passing it on
 * through execute. The activity from the last query call is kept in a field, because executeReturn
 * receives only the response and needs the activity for the cache write.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryLocationPartnerAction extends DataPoolAdapter<QueryLocationPartnerResponse,List<PartnerRedisBo>> {

	/**
	 * Set by queryAllLocationPartner and read in executeReturn. A second call before the first
	 * reply arrives replaces it.
	 */
	private Activity activity = null;
	
	/**
	 * 查询所有客户位置,结果写入客户缓存
	 * @param activity
	 */
	public void queryAllLocationPartner(Activity activity){
		
		// Must be stored before sending, so that it is in place when the reply is handled.
		this.activity = activity;
		
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(QueryLocationPartnerResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/partner-location-search");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(QueryLocationPartnerResponse t) {
		List<PartnerRedisBo> list = t.getData();
		// A null list becomes an empty one, so the cache always receives a list object.
		if (list==null) {
			list = new ArrayList<PartnerRedisBo>();
		}
		PartnerCache.setPartnerList(this.activity, list);
	}

}
