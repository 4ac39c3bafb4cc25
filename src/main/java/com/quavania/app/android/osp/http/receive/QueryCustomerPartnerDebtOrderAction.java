/*
 * Queries one page of debt order records for a paying partner, optionally limited by a start and
 * end time. The parameters go into a string map that is sent with a GET request, together with the
 * cached token when one exists. The parsed QueryCustomerPartnerDebtOrderResponse returns through
 * executeReturn, which forwards its list of CustomerPartnerDebtViewDetail to execute.
 */
package com.quavania.app.android.osp.http.receive;

import android.app.Activity;

import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;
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
 * @Description: 查询基础付款单据
 */
public class QueryCustomerPartnerDebtOrderAction extends DataPoolAdapter<QueryCustomerPartnerDebtOrderResponse, List<CustomerPartnerDebtViewDetail>> {

    public void queryAllDebtOrder(Activity activity, int page, int size, String paidPartnerCode, Date start, Date end) {


        Map<String, String> param = new HashMap<String, String>();
        param.put("page", String.valueOf(page)); //当前页
        param.put("size", String.valueOf(size)); //每页显示的大小
        // String.valueOf turns a null code into the text "null", so the key is always present,
        // unlike the optional filter in CustomerPartnerTotalDebtAction.
        param.put("paidPartnerCode", String.valueOf(paidPartnerCode)); //付款人编码

        if (start != null) {
            // Each bound is sent as the Date's millisecond time passed through
            // StringUtils.getString, and a null Date leaves that bound out of the query.
            param.put("start", StringUtils.getString(start.getTime())); //开始时间
        }
        if (end != null) {
            param.put("end", StringUtils.getString(end.getTime())); //结束时间
        }


        // The token, response class, URL, method and adapter are all set before sendRequest, so
        // the sender has everything it needs when the request is handed over.
        RequestParam requestParam = new RequestParam();

        String currenToken = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }

        requestParam.setClz(QueryCustomerPartnerDebtOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/customer-partner-debt");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);

        // All filters travel as query parameters, and there is no body.
        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(QueryCustomerPartnerDebtOrderResponse queryCustomerPartnerDebtOrderResponse) {
        // Only the list inside the response is passed on to execute.
        execute(queryCustomerPartnerDebtOrderResponse.getData());
    }


}
