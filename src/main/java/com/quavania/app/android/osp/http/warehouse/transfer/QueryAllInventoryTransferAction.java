/*
 * Builds a paged GET query for inventory transfer orders from an optional filter object and an
 * optional date range. It sends the query asynchronously through HttpCollectionThread and passes
 * the response's list of order details to execute.
 */
package com.quavania.app.android.osp.http.warehouse.transfer;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryAllInventoryTransferAction extends DataPoolAdapter<QueryAllInventoryTransferResponse, List<InventoryTransferOrderDetail>> {

    public QueryAllInventoryTransferAction() {
    }

    /**
     * page and size are always sent, as decimal strings: page 2 and size 20 become "2" and "20".
     */
    public void queryInventoryTransferByPage(Activity activity, InventoryTransferOrderDetail query, int page, int size, Date start, Date end) {
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("size", String.valueOf(size));
        // With a filter, all five filter keys are put even when a getter returns null, so the map
        // can hold null values. How those are encoded is left to the HTTP layer.
        if (query != null) {
            param.put("orderCode", query.getInventoryTransferOrderCode());
            param.put("businessStaffCode", query.getBusinessStaffCode());
            param.put("status", query.getStatus());
            param.put("inventoryTransferDestWarehouseCode", query.getInventoryTransferDestWarehouseCode());
            param.put("inventoryTransferSourceWarehouseCode", query.getInventoryTransferSourceWarehouseCode());
        }

        // Each bound is sent as epoch milliseconds from getTime and left out when null, which
        // allows an open-ended range on either side.
        if (start != null) {
            param.put("start", StringUtils.getString(start.getTime()));
        }
        if (end != null) {
            param.put("end", StringUtils.getString(end.getTime()));
        }

        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QueryAllInventoryTransferResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/transfer-inventory-query-all");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QueryAllInventoryTransferResponse response) {
        // Only the data list of the response is handed on; the wrapper itself is not passed to
        // execute.
        execute(response.getData());
    }

}
