/*
 * Fetches the item lines of one inventory transfer order by its code with an asynchronous GET,
 * then passes the parsed list of item details to execute.
 */
package com.quavania.app.android.osp.http.warehouse.transfer;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuerySingleInventoryTransferAction extends DataPoolAdapter<QuerySingleInventoryTransferResponse, List<InventoryTransferItemDetail>> {

    public QuerySingleInventoryTransferAction() {
    }

    public void querySingleInventoryTransferOrder(Activity activity, String code) {
        Map<String, String> param = new HashMap<>();
        // The code goes in as the single query parameter and is not checked, so a null or empty
        // code is still sent.
        param.put("inventoryTransferOrderCode", code);
        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QuerySingleInventoryTransferResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/transfer-inventory-item-query-self");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QuerySingleInventoryTransferResponse response) {
        // The response is unwrapped to its data list; a null data field is passed on as null.
        execute(response.getData());

    }
}
