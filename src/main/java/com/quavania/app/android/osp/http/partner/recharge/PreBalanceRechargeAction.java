/*
 * Submits balance-recharge applications and their audits to the finance pre-receive-order
 * endpoints. Both public methods serialize the given AddCustomerPreReceiveOrderRequest to JSON,
 * send it as the request body with the cached token through HttpCollectionThread, and register
 * this adapter for the reply. They share one response type, so executeReturn hands the
 * CustomerPreBalanceOrderDetail data from either reply to execute in the same way.
 */
package com.quavania.app.android.osp.http.partner.recharge;

import android.app.Activity;

import com.quavania.app.android.osp.bo.partner.recharge.CustomerPreBalanceOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * @ClassName: PreBalanceRechargeAction 
 * @Description: 餘額充值申請
 */
public class PreBalanceRechargeAction extends DataPoolAdapter<PreBalanceRechargeResponse, CustomerPreBalanceOrderDetail> {

    /**
     * 餘額充值申請提交、編輯
     *
     * @param activity activity
     * @param customerPreBalanceOrderDetail customerPreBalanceOrderDetail
     */
    public void submitPreReceiveOrder(Activity activity, AddCustomerPreReceiveOrderRequest customerPreBalanceOrderDetail) {
        // An order code marks an existing application. With code "A1" the call becomes a PUT, an
        // edit; with a null or empty code it becomes a POST, a new submission. Both use the same
        // URL.
        String method = StringUtils.isNotNullAndEmpty(customerPreBalanceOrderDetail.getPreBalanceOrderCode()) ? "PUT" : "POST";
        String param = JSonUtils.coverToJson(customerPreBalanceOrderDetail);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(PreBalanceRechargeResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/pre-receive-order");
        requestParam.setMethod(method);
        requestParam.setDataPoolAdapter(this);
        // The JSON is sent as body data through setData, not as query parameters through setParam
        // as in the GET actions.
        requestParam.setData(param);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * 餘額充值申請審核
     *
     * @param activity activity
     * @param customerPreBalanceOrderDetail customerPreBalanceOrderDetail
     */
    public void auditSaleOrder(Activity activity, AddCustomerPreReceiveOrderRequest customerPreBalanceOrderDetail) {
        String param = JSonUtils.coverToJson(customerPreBalanceOrderDetail);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(PreBalanceRechargeResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/pre-receive-order-audit");
        // Audits always use POST to a separate audit URL, whatever the order code is.
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(param);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(PreBalanceRechargeResponse t) {
        execute(t.getData());
    }
}
