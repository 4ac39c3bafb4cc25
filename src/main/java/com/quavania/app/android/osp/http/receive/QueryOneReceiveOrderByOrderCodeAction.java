/*
 * Looks up the receive order details that belong to one order code with a single GET request. The
 * code is the only query parameter. The cached token is attached when it is non-empty. The parsed
 * QueryOneReceiveOrderByOrderCodeResponse comes back through executeReturn, which passes its list
 * of ReceiveOrderInfoDetail to execute.
 */
package com.quavania.app.android.osp.http.receive;

import android.app.Activity;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 根据订单号查询对应收款单详情
 */
public class QueryOneReceiveOrderByOrderCodeAction extends DataPoolAdapter<QueryOneReceiveOrderByOrderCodeResponse, List<ReceiveOrderInfoDetail>> {


    /**
     * No paging is sent, so the server decides how many entries the returned list holds.
     */
    public void getReceiveOrderByCode(Activity activity, String receiveOrderCode) {

        Map<String, String> param = new HashMap<String, String>();
        // String.valueOf makes a null code the text "null", so the parameter is always sent.
        param.put("receiveOrderCode", String.valueOf(receiveOrderCode)); //对应订单单号


        RequestParam requestParam = new RequestParam();

        String currenToken = StoreUtils.getTokenFromCache(activity);
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }

        // The response class set here must match the parameter type of executeReturn, because the
        // reply is parsed into it before it is handed back.
        requestParam.setClz(QueryOneReceiveOrderByOrderCodeResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/receive-order-info-query-self");
        requestParam.setMethod("GET");
        requestParam.setDataPoolAdapter(this);

        requestParam.setParam(param);

        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(QueryOneReceiveOrderByOrderCodeResponse queryOneReceiveOrderByOrderCodeResponse) {
        // The result is a list even though one code is queried, and it is forwarded without
        // change.
        execute(queryOneReceiveOrderByOrderCodeResponse.getData());
    }


}
