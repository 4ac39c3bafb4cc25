/*
 * Fetches every product detail with a GET call, saves the list into ProductCache using the
 * activity from the call, then passes the same list to execute.
 */
package com.quavania.app.android.osp.http.product.info;

import android.app.Activity;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.product.ProductCache;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 功能说明：获取全部商品信息
 */
public class QueryAllProductAction extends DataPoolAdapter<QueryAllProductResponse, List<ProductDetail>> {
	/**
	 * This is set on each queryProductByPage call and read in executeReturn, so if one instance
	 * issues two requests before the replies arrive, both replies are cached with the later
	 * activity.
	 */
	private Activity activity ;

	/**
	 * 加载全部商品列表
	 */
	public void queryProductByPage(Activity activity) {
		this.activity = activity;
		// Nothing is put into this map, so no paging or filter values are sent.
		HashMap<String,String> map = new HashMap<>();
		RequestParam param = new RequestParam();
		String token = StoreUtils.getTokenFromCache(activity);
		if (StringUtils.isNotNullAndEmpty(token)) {
			param.setToken(token);
		}
		param.setClz(QueryAllProductResponse.class);
		param.setUrl("/e-customer/on-shop/data/product-information-select");
		param.setMethod("GET");
		param.setDataPoolAdapter(this);
		param.setParam(map);

		HttpCollectionThread.sendRequest(param);
	}

	@Override
	public void executeReturn(QueryAllProductResponse result) {
		// 将商品保存到缓存中
		ProductCache.setProductDetailList(activity,result.getData());
		// Caching runs before execute, so anything execute triggers runs only after
		// setProductDetailList returns.
		execute(result.getData());
	}
}
