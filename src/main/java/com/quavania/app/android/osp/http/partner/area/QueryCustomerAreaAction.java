/*
 * Requests the customer area tree in two ways, both building the same GET request with the cached
 * token. getCustomerArea sends it in the background; the result comes back through executeReturn,
 * which passes the response data on via the inherited execute. queryCustomerArea waits on
 * HttpCollectionThread.sendRequestInTime and returns the response directly to its caller.
 */
package com.quavania.app.android.osp.http.partner.area;

import android.app.Activity;

import com.quavania.app.android.osp.bo.partner.area.CustomerAreaTree;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;

/**
 * 获取地区树的请求动作。
 */

public class QueryCustomerAreaAction extends DataPoolAdapter<CustomerAreaResponse, List<CustomerAreaTree>> {
    /**
     * 获取地区树
     */
    public void getCustomerArea(Activity activity) {
        RequestParam param = new RequestParam();
        param.setClz(CustomerAreaResponse.class);
        param.setUrl("/e-customer/on-shop/data/customer-area");
        param.setMethod("GET");
        param.setDataPoolAdapter(this);
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);

    }

    /**
     * 同步获取地区树
     */
    public CustomerAreaResponse queryCustomerArea(Activity activity) {
        RequestParam param = new RequestParam();
        param.setClz(CustomerAreaResponse.class);
        param.setUrl("/e-customer/on-shop/data/customer-area");
        param.setMethod("GET");
        param.setDataPoolAdapter(this);
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        // The returned object is cast directly. A result of another type would throw
        // ClassCastException, and a null result is returned as null.
        return (CustomerAreaResponse) HttpCollectionThread.sendRequestInTime(param);

    }

    /**
     * 获取地区树
     *
     * @param response
     */
    @Override
    public void executeReturn(CustomerAreaResponse response) {
        execute(response.getData());
    }
}
