/*
 * Requests a partner's WeChat QR code by partner code. queryCustomerWeChatQR sends a GET with the
 * code and the cached token through HttpCollectionThread, and executeReturn passes the response's
 * String data to the inherited execute.
 */
package com.quavania.app.android.osp.http.partner.qrcode;

import android.app.Activity;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取合作方微信二维码
 *
 */
public class QueryCustomerWeChatQRCodeAction extends
		DataPoolAdapter<QueryCustomerWeChatQRCodeResponse, String> {
	
	/**
	 * 根据合作伙伴Code获取合作方微信二维码.
	 * 
	 * @param activity
	 *            activity
	 * @param customerPartnerCode
	 *            合作伙伴Code
	 */
	public void queryCustomerWeChatQR(Activity activity, String customerPartnerCode) {
		Map<String, String> param = new HashMap<String, String>();
		// The code is put in unchanged, so a null code leaves a null value in the map.
		param.put("customerPartnerCode", customerPartnerCode);
		RequestParam requestParam=new RequestParam();
		requestParam.setClz(QueryCustomerWeChatQRCodeResponse.class);
		requestParam.setUrl("/e-customer/on-shop/data/partner-we-chat-account-scan");
		requestParam.setMethod("GET");
		requestParam.setDataPoolAdapter(this);
		requestParam.setParam(param);
		// Only a non-null, non-empty cached token is attached; otherwise the request is sent
		// without a token.
		String customerToken=StoreUtils.getTokenFromCache(activity);
		if(StringUtils.isNotNullAndEmpty(customerToken)){
			requestParam.setToken(customerToken);
		}
		HttpCollectionThread.sendRequest(requestParam);
	}

	@Override
	public void executeReturn(QueryCustomerWeChatQRCodeResponse t) {
		execute(t.getData());
	}


}
