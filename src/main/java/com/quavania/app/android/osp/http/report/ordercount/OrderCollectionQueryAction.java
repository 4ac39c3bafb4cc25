/*
 * Requests order-collection counts for an optional time range and passes the returned detail list
 * to the inherited DataPoolAdapter execute. queryOrderCount turns the dates into query parameters,
 * adds the cached token and sends the request through HttpCollectionThread. executeReturn then
 * forwards the response data.
 */
package com.quavania.app.android.osp.http.report.ordercount;

import android.app.Activity;

import com.quavania.app.android.osp.bo.report.OrderCollectionQueryDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCollectionQueryAction extends DataPoolAdapter<OrderCollectionQueryResponse, List<OrderCollectionQueryDetail>> {

    public void queryOrderCount(Activity activity, Date start, Date end) {
        RequestParam requestParam = new RequestParam();
        // A null start or end leaves its key out entirely, so the range may be open on either
        // side.
        Map<String, String> param = new HashMap();
        if (null != start) {
            // Each bound is sent as the millisecond value from getTime(), converted by
            // StringUtils.getString; a Date 1000 ms after the epoch gives 1000.
            param.put("start", StringUtils.getString(start.getTime()));
        }
        if (null != end) {
            param.put("end", StringUtils.getString(end.getTime()));
        }

        String token = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(OrderCollectionQueryResponse.class);
        requestParam.setUrl("/e-customer/on-shop/report/order-collection-count");
        requestParam.setMethod("GET");

        // The map is attached even when both dates are null and it is empty.
        requestParam.setParam(param);

        requestParam.setDataPoolAdapter(this);
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Forwards the response's data list to the inherited execute.
     */
    @Override
    public void executeReturn(OrderCollectionQueryResponse response) {
        super.execute(response.getData());
    }
}
