/*
 * Fetches the order remark list once and keeps it. getInstance gives one shared instance.
 * queryOrderRemark delivers the held response's data at once when there is one, and otherwise
 * sends a GET. executeReturn stores the response before delivering its data. resetResponse drops
 * the held response, so the next query goes back to the server.
 */
package com.quavania.app.android.osp.http.order.remark;

import android.app.Activity;

import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 查询订单备注的请求动作。
 */

public class QueryOrderRemarkAction extends DataPoolAdapter<QueryOrderRemarkResponse, List<CustomerOrderRemarkDetail>> {

    // 锁
    private static ReentrantLock lock = new ReentrantLock();
    // 本类
    private static QueryOrderRemarkAction queryOrderRemarkAction;
    // 缓存数据
    private QueryOrderRemarkResponse response;

    /**
     * 私有化构造器
     */
    private QueryOrderRemarkAction(){

    }

    /**
     * 获取本类
     * @return
     */
    public static QueryOrderRemarkAction getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the inner
        // check keeps concurrent first callers from creating two instances.
        if (null == queryOrderRemarkAction) {
            lock.lock();
            if (null == queryOrderRemarkAction) {
                queryOrderRemarkAction = new QueryOrderRemarkAction();
            }
            lock.unlock();
        }
        return queryOrderRemarkAction;
    }

    /**
     * 重设响应。
     */
    public void resetResponse(){
        this.response=null;
    }

    /**
     * 获取订单备注数据
     */
    public void queryOrderRemark(Activity activity) {
        // The held response stays until resetResponse is called, so remarks changed on the server
        // are not seen before then.
        if (null != this.response) {
            execute(this.response.getData());
            return;
        }
        RequestParam param = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        param.setClz(QueryOrderRemarkResponse.class);
        param.setUrl("/e-customer/on-shop/data/order-remark-search");
        param.setMethod("GET");
        param.setDataPoolAdapter(this);
        HttpCollectionThread.sendRequest(param);

    }

    /**
     * 获取订单备注数据
     *
     * @param response
     */
    @Override
    public void executeReturn(QueryOrderRemarkResponse response) {
        // The response is stored before delivery, so callers that query during or after delivery
        // get this same response without a new request.
        this.response = response;
        execute(this.response.getData());
    }
}
