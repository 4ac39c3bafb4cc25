/*
 * Searches partners by name, boss name and area code with paging, through one shared instance that
 * getInstance hands out. queryPartnerByPage builds the GET query, attaches the cached token and
 * sends it through HttpCollectionThread with this instance as the adapter. executeReturn passes
 * the returned partner list to execute. Every caller of getInstance gets the same object, so they
 * all register the same adapter for their replies.
 */
package com.quavania.app.android.osp.http.partner.search;

import android.app.Activity;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 根据条件查询合作伙伴.
 * 
 */
public class QueryCustomerPartnerSearchAction extends
		DataPoolAdapter<QueryCustomerPartnerSearchActionResponse, List<CustomerPartnerDetail>> {

	/**
	 * The constructor is private so that instances come only from getInstance.
	 */
	private QueryCustomerPartnerSearchAction() {

	}
	private static QueryCustomerPartnerSearchAction queryCustomerPartnerSearchAction;
	private static ReentrantLock  lock=new ReentrantLock();
	/**
	 * The instance is created on first use. The null check outside the lock skips locking once the
	 * instance exists, and the second check inside the lock stops two threads that both saw null
	 * from each creating one.
	 */
	public  static QueryCustomerPartnerSearchAction getInstance(){
		if(queryCustomerPartnerSearchAction==null){
			lock.lock();
			if(queryCustomerPartnerSearchAction==null){
				queryCustomerPartnerSearchAction=new QueryCustomerPartnerSearchAction();
			}
			lock.unlock();
		}
		return queryCustomerPartnerSearchAction;
	}

	/**
	 * 根据条件分页查询合作伙伴.
	 * 
	 * @param activity
	 *            activity
	 * @param customerPartnerDetail
	 *            customerPartnerDetail
	 * @param page
	 *            page
	 * @param size
	 *            size
	 */
	public void queryPartnerByPage(Activity activity, CustomerPartnerDetail customerPartnerDetail,int page ,int size) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", String.valueOf(page));
		param.put("size", String.valueOf(size));
		// With a null filter only page and size are sent. Otherwise all three filter keys are put,
		// including those whose getters return null.
		if(customerPartnerDetail!=null){
			param.put("customerPartnerName", customerPartnerDetail.getCustomerPartnerName());
			param.put("customerPartnerBoosName", customerPartnerDetail.getCustomerPartnerBoosName());
			param.put("customerPartnerAreaCode", customerPartnerDetail.getCustomerPartnerAreaCode());
		}
		RequestParam requestParam=new RequestParam();
		String customerToken=StoreUtils.getTokenFromCache(activity);
		if(StringUtils.isNotNullAndEmpty(customerToken)){
			requestParam.setToken(customerToken);
		}
		requestParam.setClz(QueryCustomerPartnerSearchActionResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/partner");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryCustomerPartnerSearchActionResponse t) {
		execute(t.getData());
	}

}
