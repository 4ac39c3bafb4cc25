/*
 * Serves two visit queries from one adapter: today's records with no parameters, and a filtered,
 * paged search. Both parse into GetVisitInfoResponse and end in the same executeReturn, which
 * hands the data list to execute. Two requests running at once on one instance therefore reach the
 * same callback with nothing to tell them apart.
 */
package com.quavania.app.android.osp.http.visit;

import android.app.Activity;

import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取拜访信息
 * */
public class GetVisitInfoAction extends DataPoolAdapter<GetVisitInfoResponse,List<CustomerVisitRecordDetail>> {

	/**
	 * 获取今日的拜访信息
	 * @param activity
	 */
	public void getTodayVisitPartnerInfo(Activity activity){
        
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(GetVisitInfoResponse.class);
		// Today's endpoint takes no parameters, so there is no map here.
		requestParam.setUrl("/e-customer/on-shop/data/today-visit-record");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		
		HttpCollectionThread.sendRequest(requestParam);
	}
	@Override
	public void executeReturn(GetVisitInfoResponse t) {
		this.execute(t.getData());
	}
	
	/**
	 * 获取所有的拜访信息
	 * @param activity
	 * @param visitRecordDetail
	 * @param start
	 * @param end
	 * @param timeType
	 * @param page
	 * @param size
	 */
	public void getAllVisitPartnerInfo(Activity activity,CustomerVisitRecordDetail visitRecordDetail,
			Date start,Date end,String timeType , int page , int size){
		
		// Page, size and timeType are always sent. The staff, status and partner filters and the
		// time bounds are sent only when their source is non-null.
		Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // String.valueOf on a null timeType yields the text null, so the key is still present.
        params.put("timeType", String.valueOf(timeType));
        // The three values are copied from the record without their own checks. A null field
        // becomes a null map value rather than a missing key.
        if (visitRecordDetail!=null) {
        	params.put("staffCode", visitRecordDetail.getStaffCode());
        	params.put("status", visitRecordDetail.getStatus());
        	params.put("partnerCode", visitRecordDetail.getPartnerCode());
		}
        if (start!=null) {
        	// Dates go out as epoch milliseconds turned to text by StringUtils.getString. For
        	// example, a Date 1500 ms after the epoch gives getTime 1500.
        	params.put("start", StringUtils.getString(start.getTime()));
		}
        if (end!=null) {
        	// The end bound is handled the same way as start, independently, so either bound can
        	// be sent alone.
        	params.put("end", StringUtils.getString(end.getTime()));
		}
        
        RequestParam requestParam = new RequestParam();
		
		requestParam.setClz(GetVisitInfoResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/get-visit-info");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(params);
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}
	
}
