/*
 * Keeps one lazily created shared instance and uses it to request the list of all customer staff
 * with a GET request. Callers get the instance from getInstance and call queryStaffSearch.
 * executeReturn then hands the response's data list to execute. The token cached for the activity
 * is attached only when it is non-empty.
 */
package com.quavania.app.android.osp.http.staff.search;

import android.app.Activity;

import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 查询所有的客户方员工信息
 * */
public class QueryCustomerStaffSearchAction extends DataPoolAdapter<QueryCustomerStaffSearchResponse,List<CustomerStaffDetail>> {

	/**
	 * The single shared instance. It is null until getInstance first runs.
	 */
	private static QueryCustomerStaffSearchAction queryCustomerStaffSearchAction = null;
	
	/**
	 * Guards creation in getInstance so that threads racing past the first null check build only
	 * one instance.
	 */
	private static ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private QueryCustomerStaffSearchAction(){
		//默认构造函数
	}
	/**
	 * 获得单例
	 * @return
	 */
	public static QueryCustomerStaffSearchAction getInstance() {
		// The unlocked check skips locking once the instance exists. The second check inside the
		// lock stops a thread that was waiting from creating another instance.
		if (queryCustomerStaffSearchAction == null) {
			lock.lock();
			if (queryCustomerStaffSearchAction == null) {
				queryCustomerStaffSearchAction = new QueryCustomerStaffSearchAction();
			}
			lock.unlock();
		}
		return queryCustomerStaffSearchAction;
	}
	/**
	 * 查询员工信息
	 * */
	public void queryStaffSearch(Activity activity){
		
		RequestParam requestParam = new RequestParam();
		requestParam.setClz(QueryCustomerStaffSearchResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/staff-search");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		
		
		String token = StoreUtils.getTokenFromCache(activity);
		// With a null or empty token, the request is sent without one.
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryCustomerStaffSearchResponse t) {
		this.execute(t.getData());
	}
}
