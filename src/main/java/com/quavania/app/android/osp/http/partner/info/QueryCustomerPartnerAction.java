/*
 * Pages through partners on the server. getInstance gives one shared instance. queryPartnerByPage
 * turns the page number, page size and optional filter fields into GET query parameters and adds
 * the cached token. executeReturn passes the returned partner list on through the inherited
 * execute. Because the instance is shared, every caller's results go out through the same adapter.
 */
package com.quavania.app.android.osp.http.partner.info;

import android.app.Activity;

import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 合作商的查询请求动作。
 */

public class QueryCustomerPartnerAction extends DataPoolAdapter<CustomerPartnerResponse, List<CustomerPartnerDetail>> {

    // 锁
    private static ReentrantLock lock = new ReentrantLock();
    // 本类
    private static QueryCustomerPartnerAction queryCustomerPartnerAction;
    /**
     * 私有化构造方法。
     */
    private QueryCustomerPartnerAction(){

    }

    /**
     * 获取本类
     * @return
     */
    public static QueryCustomerPartnerAction getInstance() {
        // Double-checked creation under the static lock; once the instance is set, callers skip
        // the lock.
        if (null == queryCustomerPartnerAction) {
            lock.lock();
            if (null == queryCustomerPartnerAction) {
                queryCustomerPartnerAction = new QueryCustomerPartnerAction();
            }
            lock.unlock();
        }
        return queryCustomerPartnerAction;
    }

    /**
     * 根据合作商数据分页查询
     */
    public void queryPartnerByPage(Activity activity, CustomerPartnerDetail customerPartnerDetail, int page, int size) {
        Map<String, String> params = new HashMap<>();
        // Numbers are sent as decimal text; for example, page 2 and size 20 become "2" and "20".
        // They are passed on unchecked, so zero or negative values reach the server as given.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // With no filter object only the paging values are sent. With one, the name,
        // customerPartnerBoosName and area code are all put in, even when a getter returns null.
        if (null != customerPartnerDetail) {
            params.put("customerPartnerName", customerPartnerDetail.getCustomerPartnerName());
            params.put("customerPartnerBoosName", customerPartnerDetail.getCustomerPartnerBoosName());
            params.put("customerPartnerAreaCode", customerPartnerDetail.getCustomerPartnerAreaCode());
        }

        RequestParam param = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        param.setClz(CustomerPartnerResponse.class);
        param.setUrl("/e-customer/on-shop/data/partner");
        param.setMethod("GET");
        param.setDataPoolAdapter(this);
        param.setParam(params);

        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 获取合作商列表
     *
     * @param response
     */
    @Override
    public void executeReturn(CustomerPartnerResponse response) {
        execute(response.getData());
    }
}
