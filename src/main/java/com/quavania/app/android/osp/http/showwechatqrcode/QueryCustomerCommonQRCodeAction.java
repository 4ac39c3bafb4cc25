/*
 * Fetches a common QR code image URL with a GET request and passes it to execute. The URL from the
 * last response is kept in a static field shared by every instance, so later calls can hand it
 * over before any new request is sent.
 */
package com.quavania.app.android.osp.http.showwechatqrcode;

import android.app.Activity;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * API 查询二维码
 * */
public class QueryCustomerCommonQRCodeAction extends DataPoolAdapter<QueryCustomerCommonQRCodeResponse,String> {

	/**
	 * Shared by all instances. It stays null until the first response arrives, then holds the last
	 * data value received.
	 */
	private static String imageUrl = null;
	
	public void queryCommonQRCode(Activity activity){
		
		// A held URL goes to execute at once. There is no return here, so the request below is
		// still sent and its reply goes to execute as well.
		if (StringUtils.isNotNullAndEmpty(imageUrl)) {
			this.execute(imageUrl);
		}
		
		RequestParam requestParam = new RequestParam();
		requestParam.setClz(QueryCustomerCommonQRCodeResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/common-we-chat-account-scan-no-effect");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		
		
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			requestParam.setToken(token);	
		}
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryCustomerCommonQRCodeResponse t) {
		// The URL is stored before execute is called.
		imageUrl = t.getData();
		this.execute(t.getData());
	}
}
