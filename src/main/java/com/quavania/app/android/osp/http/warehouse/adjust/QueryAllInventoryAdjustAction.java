/*
 * Fetches one page of inventory adjustment orders with a GET request, with optional filters.
 * queryInventoryAdjustByPage puts page and size into a query map, and also order code, staff code
 * and status when a filter object is given. It attaches the cached token if there is one and sends
 * the request. The reply is parsed as QueryAllInventoryAdjustResponse, and executeReturn forwards
 * its list of order details to execute.
 */
package com.quavania.app.android.osp.http.warehouse.adjust;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行库存调整订单查询
 */
public class QueryAllInventoryAdjustAction extends DataPoolAdapter<QueryAllInventoryAdjustResponse, List<InventoryAdjustmentOrderDetail>> {

    public void queryInventoryAdjustByPage(Activity mActivity, InventoryAdjustmentOrderDetail param, int currentPage, int offSet) {
        Map<String, String> map = new HashMap<>();
        // currentPage and offSet are sent as decimal strings under the keys page and size; for
        // example, 3 and 20 become page="3" and size="20". When param is null, only these two keys
        // are sent.
        map.put("page", String.valueOf(currentPage));
        map.put("size", String.valueOf(offSet));
        if (param != null) {
            map.put("orderCode", param.getInventoryAdjustmentOrderCode());
            map.put("businessStaffCode", param.getBusinessStaffCode());
            map.put("status", param.getStatus());
        }
        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(mActivity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QueryAllInventoryAdjustResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/adjustment-inventory-query-all");
        requestParam.setMethod("GET");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        requestParam.setParam(map);
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QueryAllInventoryAdjustResponse response) {
        execute(response.getData());
    }
}
