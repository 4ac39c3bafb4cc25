/*
 * Requests the customer's channel list on every call and delivers the returned list twice: first
 * to the CallbackBridge supplied at construction, then through execute.
 */
package com.quavania.app.android.osp.http.channel;

import android.app.Activity;

import com.quavania.app.android.osp.bo.channel.CustomerChannelDetail;
import com.quavania.app.android.osp.common.CallbackBridge;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryCustomerChannelAction extends DataPoolAdapter<QueryCustomerChannelResponse, List<CustomerChannelDetail>> {

	private CallbackBridge callbackBridge = null;

	public QueryCustomerChannelAction(CallbackBridge callbackBridge) {
		this.callbackBridge = callbackBridge;
	}
	
	/**
	 * Sends a GET with an empty parameter map and keeps no copy of the result; the cached token is
	 * attached only when non-empty, and this adapter is registered to receive the parsed response.
	 */
	public void queryCustomerAllCustomerChannel(Activity activity) {
		Map<String, String> param = new HashMap<String, String>();
		RequestParam requestParam = new RequestParam();
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);
		}
		requestParam.setClz(QueryCustomerChannelResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/channel-search");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryCustomerChannelResponse t) {
		// The bridge is notified before execute, and both get the same list object; a null bridge
		// given to the constructor makes this line throw.
		this.callbackBridge.callback(t.getData());
		execute(t.getData());
	}
}
