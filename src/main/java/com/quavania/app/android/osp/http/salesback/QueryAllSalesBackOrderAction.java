/*
 * Queries sales back orders one page at a time. queryProductByPage builds string query parameters
 * from the page, the size, an optional filter object and an optional date range, then sends a GET
 * with the cached token. executeReturn passes the response's list on through execute.
 */
package com.quavania.app.android.osp.http.salesback;

import android.app.Activity;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询所有销售退货单
 */
public class QueryAllSalesBackOrderAction extends DataPoolAdapter<QueryAllSalesBackOrderResponse, List<SalesBackOrderDetail>> {
    /**
     * 查询所有销售退货单(分页)
     *
     * @param context 上下文
     */
    public void queryProductByPage(Activity context, SalesBackOrderDetail obj, int page, int size, Date start, Date end) {
        // All values travel as strings; page and size are always sent, the other keys only when
        // their source is present.
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        param.put("size", String.valueOf(size));
        // With a null filter no filter keys are added; with a non-null one all four keys are put,
        // even if a getter returns null.
        if (obj != null) {
            param.put("orderCode", obj.getSalesBackOrderCode());
            param.put("customerPartnerCode", obj.getCustomerPartnerCode());
            param.put("businessStaffCode", obj.getBusinessStaffCode());
            param.put("status", obj.getStatus());
        }
        if (start != null) {
            // Dates are sent as their getTime milliseconds passed through StringUtils.getString,
            // so start and end each bound the range independently.
            param.put("start", StringUtils.getString(start.getTime()));
        }
        if (end != null) {
            param.put("end", StringUtils.getString(end.getTime()));
        }

        RequestParam requestParam = new RequestParam();
        String token = StoreUtils.getTokenFromCache(context);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setClz(QueryAllSalesBackOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-back-order-query-all");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QueryAllSalesBackOrderResponse result) {
        this.execute(result.getData());
    }

}
