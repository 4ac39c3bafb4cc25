/*
 * Pages through balance-recharge applications. queryPartnerByPage turns the page, the size, an
 * optional filter object and an optional date range into GET query parameters, attaches the cached
 * token and sends the request through HttpCollectionThread. executeReturn then passes the returned
 * list of CustomerPreBalanceOrderDetail to execute.
 */
package com.quavania.app.android.osp.http.partner.recharge;

import android.app.Activity;

import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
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
 * @ClassName: QueryCustomerPreReceiveOrderAction
 * @Description: 查询充值申请单
 */
public class QueryCustomerPreReceiveOrderAction extends DataPoolAdapter<QueryCustomerPreReceiveOrderResponse, List<CustomerPreBalanceOrderDetail>> {

    /**
     * 根据条件分页查询充值申请单.
     *
     * @param activity activity
     * @param   customerPreBalanceOrderDetail   customerPreBalanceOrderDetail
     * @param page page
     * @param size size
     * @param start start
     * @param end end
     */
    public void queryPartnerByPage(Activity activity, CustomerPreBalanceOrderDetail customerPreBalanceOrderDetail, int page, int size, Date start, Date end) {
        Map<String, String> param = new HashMap<String, String>();
        // Page and size are always sent as decimal text; for example, page 2 and size 20 become
        // "2" and "20".
        param.put("page", String.valueOf(page));
        param.put("size", String.valueOf(size));

        // A null filter sends only paging and dates. A non-null filter puts all four keys even
        // when a getter returns null, since HashMap accepts null values.
        if (customerPreBalanceOrderDetail != null) {
            param.put("partnerCode", customerPreBalanceOrderDetail.getPartnerCode());
            param.put("businessStaffCode", customerPreBalanceOrderDetail.getBusinessStaffCode());
            // The order code is sent under the key orderCode, not under the field name
            // preBalanceOrderCode.
            param.put("orderCode", customerPreBalanceOrderDetail.getPreBalanceOrderCode());
            param.put("status", customerPreBalanceOrderDetail.getStatus());
        }
        // Each date is optional. It is sent as its getTime value, milliseconds since 1970 UTC,
        // turned into text by StringUtils.getString; a Date one second after the epoch gives 1000
        // before that conversion.
        if (start != null) {
            param.put("start", StringUtils.getString(start.getTime()));
        }
        if (end != null) {
            param.put("end", StringUtils.getString(end.getTime()));
        }
        RequestParam requestParam = new RequestParam();
        String customerToken = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(customerToken)) {
            requestParam.setToken(customerToken);
        }
        requestParam.setClz(QueryCustomerPreReceiveOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/pre-receive-order");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);
        requestParam.setParam(param);
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(QueryCustomerPreReceiveOrderResponse t) {
        execute(t.getData());
    }
}
