/*
 * Fetches one partner's details by partner code. queryPartnerByPage builds a GET request carrying
 * the code and the cached token, then hands it to HttpCollectionThread.sendRequest with this
 * adapter attached. executeReturn later receives the QueryCustomerOnePartnerResponse and passes
 * its data on through the inherited execute.
 */
package com.quavania.app.android.osp.http.partner.onepartner;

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
public class QueryCustomerOnePartnerAction extends
		DataPoolAdapter<QueryCustomerOnePartnerResponse, CustomerPartnerDetail> {

	/**
	 * 根据合作伙伴Code获取单个合作伙伴详情.
	 * 
	 * @param activity
	 *            activity
	 * @param customerPartnerCode
	 *            合作伙伴Code
	 */
	public void queryPartnerByPage(Activity activity, String customerPartnerCode) {
		Map<String, String> param = new HashMap<String, String>();
		// String.valueOf turns a null code into the text "null", so a missing code is sent as that
		// four-letter text rather than as a null map value.
		param.put("customerPartnerCode", String.valueOf(customerPartnerCode));
		RequestParam requestParam=new RequestParam();
		String customerToken=StoreUtils.getTokenFromCache(activity);
		// With no cached token the request goes out without one: setToken is skipped rather than
		// being given null or empty text.
		if(StringUtils.isNotNullAndEmpty(customerToken)){
			requestParam.setToken(customerToken);
		}
		requestParam.setClz(QueryCustomerOnePartnerResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/one-partner");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryCustomerOnePartnerResponse t) {
		execute(t.getData());
	}
}
