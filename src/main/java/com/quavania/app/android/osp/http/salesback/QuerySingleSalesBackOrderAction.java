/*
 * Fetches the info lines of one sales back order. querySingleSalesOrder sends the back order code
 * as a GET parameter with the cached token. executeReturn hands the response's list to execute.
 */
package com.quavania.app.android.osp.http.salesback;

import android.app.Activity;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *查询某个销售退货单
 */
public class QuerySingleSalesBackOrderAction  extends DataPoolAdapter<QuerySingleSalesBackOrderResponse, List<SalesBackOrderInfoDetail>> {
    /**
     * 查询某个退货单
     * @param context 上下文
     */
    public void querySingleSalesOrder(Activity context, String soCode) {
        Map<String, String> param = new HashMap<>();
        // The code is put in as given, null included; no check is made here.
        param.put("salesBackOrderCode", soCode);
        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(context);
        // Without a non-empty cached token the request goes out with no token set.
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QuerySingleSalesBackOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-back-order-info-query-self");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QuerySingleSalesBackOrderResponse result) {
        // Passes only the data list on; the rest of the response is not forwarded.
        this.execute(result.getData());
    }
}
