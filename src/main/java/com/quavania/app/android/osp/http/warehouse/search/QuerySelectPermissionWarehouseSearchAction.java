/*
 * Sends a GET to the warehouse-permission search endpoint on a background thread, then caches the
 * returned map of warehouse details through WarehousePermissionData and passes the same map on
 * through execute. The activity is kept in a field because executeReturn runs later and needs it
 * for the cache write, so queryWarehouseSearch must be called first.
 */
package com.quavania.app.android.osp.http.warehouse.search;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.List;
import java.util.Map;

public class QuerySelectPermissionWarehouseSearchAction extends DataPoolAdapter<QuerySelectPermissionWarehouseSearchResponse, Map<String, List<WarehouseDetail>>> {

    /**
     * Set by queryWarehouseSearch and read in executeReturn; it stays null if a response is
     * handled before any query.
     */
    private Activity activity;

    public QuerySelectPermissionWarehouseSearchAction() {
    }

    public void queryWarehouseSearch(Activity activity) {
        this.activity = activity;
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(QuerySelectPermissionWarehouseSearchResponse.class);
        requestParam.setUrl("/e-customer/on-shop/data/warehouse-permission-search");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        // The token is attached only when it is non-empty, so without a cached token the request
        // goes out with no token set.
        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QuerySelectPermissionWarehouseSearchResponse response) {
        // The map is written to the cache before execute hands it on, using the activity captured
        // when the query was sent.
        WarehousePermissionData.setWarehouseDetail(activity, response.getData());
        execute(response.getData());
    }
}
