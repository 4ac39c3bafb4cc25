/*
 * Looks up one sales order by its code with an authenticated GET and passes the returned list of
 * order-info details to the inherited DataPoolAdapter execute. Each getInstance call gives a
 * separate object. The caller then calls querySingleSalesOrder on it, which registers that object
 * as the adapter for the request it sends through HttpCollectionThread.
 */
package com.quavania.app.android.osp.http.sales;

import android.app.Activity;

import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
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
 * 描述 查询单个SalesOrder销售订单
 **/
public class QuerySingleSalesOrderAction extends DataPoolAdapter<QuerySingleSalesOrderResponse, List<SalesOrderInfoDetail>> {


    private QuerySingleSalesOrderAction() {

    }

    private static QuerySingleSalesOrderAction querySingleSalesOrderAction;
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Builds a new instance on every call, so two lookups made through separate getInstance calls
     * each register their own adapter object.
     */
    public static QuerySingleSalesOrderAction getInstance() {
        return new QuerySingleSalesOrderAction();
    }

    public void querySingleSalesOrder(Activity activity, String salesOrderCode) {
        Map<String, String> param = new HashMap();
        // The code is put into the map as given, including null or empty values. No check is made
        // before sending.
        param.put("salesOrderCode", salesOrderCode);

        RequestParam requestParam = new RequestParam();
        // The token is added only when StringUtils.isNotNullAndEmpty accepts it.
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QuerySingleSalesOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-order-info-query-self");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Forwards the response's data list to the inherited execute.
     */
    @Override
    public void executeReturn(QuerySingleSalesOrderResponse response) {
        super.execute(response.getData());
    }
}
