/*
 * Looks up the item lines of one inventory adjustment order by its code. The single method sends
 * the code as the inventoryAdjustmentOrderCode query parameter in a GET request, carrying the
 * cached token when there is one. executeReturn then hands the reply's list of item details to
 * execute.
 */
package com.quavania.app.android.osp.http.warehouse.adjust;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按订单编码查询库存调整订单的明细
 */
public class QuerySingleInventoryAdjustAction extends DataPoolAdapter<QuerySingleInventoryAdjustResponse, List<InventoryAdjustmentItemDetail>> {

    public void querySingleInventoryAdjustmentOrder(Activity mActivity, String orderCode) {
        Map<String, String> map = new HashMap<>();
        // orderCode is put into the map as given with no check, so a null or empty code is still
        // sent as the parameter value.
        map.put("inventoryAdjustmentOrderCode", orderCode);
        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(mActivity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QuerySingleInventoryAdjustResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/adjustment-inventory-item-query-self");
        requestParam.setMethod("GET");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        requestParam.setParam(map);
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Unwraps getData(), so listeners receive the item list rather than the response wrapper.
     */
    @Override
    public void executeReturn(QuerySingleInventoryAdjustResponse response) {
        execute(response.getData());
    }
}
