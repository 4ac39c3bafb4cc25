/*
 * Converts an AddProductInformationRequest to JSON and sends it to the product-information
 * endpoint, with PUT for updating and POST for saving. Both attach the cached token when it is
 * non-empty. The response is parsed as SaveProductInformationResponse, and executeReturn forwards
 * its single ProductDetail to execute.
 */
package com.quavania.app.android.osp.http.product.info;

import android.app.Activity;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 保存商品信息
 *
 */
public class SaveProductInformationAction extends DataPoolAdapter<SaveProductInformationResponse, ProductDetail> {

	/**
	 * 更新商品
	 * @param context 上下文
	 * @param product
	 */
	public void updateAddProduct(Activity context, AddProductInformationRequest product) {
		// The whole request object becomes the body. The token is read before the param is built
		// but attached only if it is non-empty.
		String data = JSonUtils.coverToJson(product);
		String token=StoreUtils.getTokenFromCache(context);
		RequestParam param = new RequestParam();
		param.setClz(SaveProductInformationResponse.class);
		param.setUrl("/e-customer/on-shop/data/product-information");
		param.setMethod("PUT");
		param.setDataPoolAdapter(this);
		param.setData(data);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}
	/**
	 * 保存商品
	 * @param context 上下文
	 * @param product
	 */
	public void saveAddProduct(Activity context, AddProductInformationRequest product) {
		// Identical to updateAddProduct except for the method: POST instead of PUT, on the same
		// URL.
		String data = JSonUtils.coverToJson(product);
		String token=StoreUtils.getTokenFromCache(context);
		RequestParam param = new RequestParam();
		param.setClz(SaveProductInformationResponse.class);
		param.setUrl("/e-customer/on-shop/data/product-information");
		param.setMethod("POST");
		param.setDataPoolAdapter(this);
		param.setData(data);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}

	@Override
	public void executeReturn(SaveProductInformationResponse data) {
		// Unwraps the response so listeners receive the saved ProductDetail rather than the
		// response wrapper.
		execute(data.getData());
	}

}
