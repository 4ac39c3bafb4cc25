/*
 * Requests the product catalog tree with a GET call that carries only the cached token, and stores
 * the returned list in CommonData.
 */
package com.quavania.app.android.osp.http.product.catalog;

import android.app.Activity;

import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;

/**
 * 功能说明：获取商品分类
 */
public class QueryProductCatalogAction extends DataPoolAdapter<QueryProductCatalogResponse, List<ProductCatalogTree>> {

	/**
	 * 加载商品分类树
	 */
	public void queryProductCatalog(Activity activity) {
		RequestParam param = new RequestParam();
		param.setClz(QueryProductCatalogResponse.class);
		param.setUrl("/e-customer/on-shop/data/product-catalog");
		param.setMethod("GET");
		param.setDataPoolAdapter(this);
		// No query parameters are set; the token alone goes with the request, and only when it is
		// non-empty.
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		HttpCollectionThread.sendRequest(param);
	}

	/**
	 * Unlike the other actions here, this does not call execute, so the list is handed to
	 * CommonData and not to execute; a null result would throw NullPointerException.
	 */
	@Override
	public void executeReturn(QueryProductCatalogResponse result) {
		// 将分类保存到缓存中
		CommonData.setProductCatalogTrees(result.getData());
	}
}
