/*
 * Reloads the logged-in staff member's details from the server and saves them both in CommonData
 * and, through StoreUtils, in storage reached via the given Activity.
 */
package com.quavania.app.android.osp.http.login;

import android.app.Activity;

import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

public class RefreshCustomerStaffAction extends DataPoolAdapter<RefreshCustomerStaffResponse, CustomerStaffDetail> {

	/**
	 * The same Activity supplies the token when sending and is passed to StoreUtils when the reply
	 * arrives.
	 */
	private Activity activity = null;
	
	public RefreshCustomerStaffAction(Activity activity) {
		this.activity = activity;
	}
	
	public void refreshCustomerStaffDetail() {
		Map<String, String> param = new HashMap<String, String>();
		RequestParam requestParam = new RequestParam();
		requestParam.setClz(RefreshCustomerStaffResponse.class);
		requestParam.setUrl("/eframe/system-information/current/login");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);
		}
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(RefreshCustomerStaffResponse t) {
		// Unlike the other actions here, this does not call execute, so the reply is not passed on
		// through this adapter; it is only written to these two stores.
		CommonData.setCustomerStaffDetail(t.getData());
		StoreUtils.putCustomerStaffDetail(activity, t.getData());
	}

}
