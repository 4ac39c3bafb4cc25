/*
 * Sends a GET request for a shop's business print data, built from a template type, a template
 * code and a business code, and hands the data field of the parsed response to execute.
 */
package com.quavania.app.android.osp.http.printer;

import android.app.Activity;

import com.quavania.app.android.osp.bo.printer.PrintCommandResponse;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：获取店铺业务打印信息
 */
public class GetPrintOnShopHtmlStringAction extends DataPoolAdapter<GetPrintOnShopHtmlStringResponse, PrintCommandResponse> {

	public void getPrintInfo(Activity activity,String printTemplateType,String printTemplateCode,
							 String businessCode) {
		// HashMap accepts null values, so a null argument is stored under its key rather than
		// skipped.
		Map<String, String> map = new HashMap<String, String>();
		map.put("printTemplateType",printTemplateType);
		map.put("printTemplateCode",printTemplateCode);
		map.put("businessCode",businessCode);
		//获取几联
		map.put("recordCount","2");
		RequestParam param = new RequestParam();
		// The token is attached only when it is non-null and non-empty; otherwise the request goes
		// out without one.
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token))
			param.setToken(token);

		// setClz names the same type that executeReturn takes, GetPrintOnShopHtmlStringResponse.
		param.setClz(GetPrintOnShopHtmlStringResponse.class);
		param.setUrl("/e-customer/on-shop/setting/print-business");
        param.setMethod("GET");
		param.setDataPoolAdapter(this);

        param.setParam(map);
        HttpCollectionThread.sendRequest(param);
	}

	@Override
	public void executeReturn(GetPrintOnShopHtmlStringResponse result) {
		// A null result would throw NullPointerException here before execute runs.
		execute(result.getData());
	}
}
