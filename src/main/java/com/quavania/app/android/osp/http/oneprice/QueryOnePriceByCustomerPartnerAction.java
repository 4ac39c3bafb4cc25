/*
 * Looks up a partner's price detail by partner code, checking the cache first. A hit in
 * OnePartnerPriceCache is delivered at once through the inherited execute. A miss sends a GET with
 * the code and two flags set to "Y". The server response comes back through executeReturn, which
 * stores its data in the same cache and then delivers it, so the next call for that code needs no
 * request.
 */
package com.quavania.app.android.osp.http.oneprice;

import android.app.Activity;

import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.cache.common.OnePartnerPriceCache;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *  单体门店：价格搜索请求。
 */

public class QueryOnePriceByCustomerPartnerAction extends DataPoolAdapter<QueryOnePriceByCustomerPartnerResponse, CustomerPartnerPriceDetail> {

    /**
     * 根据合作商编号获取合作商价格，优先取缓存
     *
     * @param activity
     * @param customerPartnerCode
     */
    public void queryOnePriceByPartnerCode(Activity activity, String customerPartnerCode) {
        // A null or empty code returns with no request and no delivery, so the caller gets no
        // result at all.
        if (StringUtils.isNullOrEmpty(customerPartnerCode)) {
            return;
        }
        CustomerPartnerPriceDetail customerPartnerPriceDetail = OnePartnerPriceCache.getOnePrice(customerPartnerCode);
        if (null != customerPartnerPriceDetail) {
            // On a cache hit the data is delivered synchronously inside this call, and no token
            // lookup or request takes place.
            execute(customerPartnerPriceDetail);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerPartnerCode", customerPartnerCode);// 商户编号
        params.put("needProductScore", "Y");
        params.put("needPaymentMethod", "Y");

        RequestParam param = new RequestParam();
        param.setClz(QueryOnePriceByCustomerPartnerResponse.class);
        param.setUrl("/e-customer/on-shop/data/partner-one-price");
        param.setMethod("GET");
        param.setDataPoolAdapter(this);
        param.setParam(params);
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 缓存并返回合作商价格
     *
     * @param response
     */
    @Override
    public void executeReturn(QueryOnePriceByCustomerPartnerResponse response) {
        CustomerPartnerPriceDetail customerPartnerPriceDetail = response.getData();
        // The cache key is read from the response data, not taken from the code that was asked
        // for.
        OnePartnerPriceCache.putOnePrice(customerPartnerPriceDetail.getCustomerPartnerCode(), customerPartnerPriceDetail);
        execute(response.getData());
    }
}
