/*
 * Loads one partner's details by code. queryOneCustomerPartner sends a GET with the code and the
 * cached token through HttpCollectionThread, and executeReturn passes the returned
 * CustomerPartnerDetail to execute.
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
import java.util.Map;

/**
 * 根据合作伙伴Code获取单个合作伙伴详情.
 * 
 */
public class QueryOneCustomerPartnerAction extends
		DataPoolAdapter<QueryOneCustomerPartnerActionResponse, CustomerPartnerDetail> {

	/**
	 * 根据合作伙伴Code获取单个合作伙伴详情.
	 * 
	 * @param activity
	 *            activity
	 * @param customerPartnerCode
	 *            合作伙伴Code
	 */
	public void queryOneCustomerPartner(Activity activity, String customerPartnerCode) {
		Map<String, String> param = new HashMap<String, String>();
		// The code is put in as it is, so a null code becomes a null map value rather than the
		// text "null" that QueryCustomerOnePartnerAction sends.
		param.put("customerPartnerCode", customerPartnerCode);
		RequestParam requestParam=new RequestParam();
		String customerToken=StoreUtils.getTokenFromCache(activity);
		if(StringUtils.isNotNullAndEmpty(customerToken)){
			requestParam.setToken(customerToken);
		}
		requestParam.setClz(QueryOneCustomerPartnerActionResponse.class);
		// This is the same URL as the paged partner search, but this call sends only
		// customerPartnerCode and expects QueryOneCustomerPartnerActionResponse instead of a list
		// response.
		requestParam.setUrl("/e-customer/on-shop/data/partner");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryOneCustomerPartnerActionResponse t) {
		execute(t.getData());
	}
}
