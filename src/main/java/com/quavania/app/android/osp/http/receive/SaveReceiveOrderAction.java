/*
 * Sends receive order changes to the server through three write operations. Each operation
 * serializes the same AddReceiveOrderRequest to a JSON body and attaches the cached token when one
 * exists. updateAddProduct PUTs to the receive-order path, saveAddProduct POSTs to that same path,
 * and auditReceiveOrder POSTs to the audit path. All three expect a SaveReceiveOrderResponse and
 * share one executeReturn, so the returned ReceiveOrderDetail arrives in the same form whichever
 * call was made.
 */
package com.quavania.app.android.osp.http.receive;

import android.app.Activity;

import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * @Description: 更新收款单
 */
public class SaveReceiveOrderAction extends DataPoolAdapter<SaveReceiveOrderResponse, ReceiveOrderDetail> {

    /**
     * 更新收款单信息
     *
     * @param activity
     * @param saveProductCateoryAction
     */
    public void updateAddProduct(Activity activity, AddReceiveOrderRequest saveProductCateoryAction) {

        // The request object is serialized exactly as given, and no fields are filled in or
        // checked here.
        String data = JSonUtils.coverToJson(saveProductCateoryAction);
        String currenToken = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveReceiveOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/receive-order");
        // PUT to the receive-order path updates an order, while saveAddProduct uses POST on the
        // same path to create one, so the HTTP method alone selects the operation.
        requestParam.setMethod("PUT");
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(data);

        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }


        HttpCollectionThread.sendRequest(requestParam);
    }


    /**
     * 审核收款单
     *
     * @param activity
     * @param saveProductCateoryAction
     */
    public void auditReceiveOrder(Activity activity, AddReceiveOrderRequest saveProductCateoryAction) {

        String data = JSonUtils.coverToJson(saveProductCateoryAction);
        String currenToken = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveReceiveOrderResponse.class);
        // Auditing has its own path and uses POST with the same request body shape as save and
        // update.
        requestParam.setUrl("/e-customer/on-shop/finance/receive-order-audit");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(data);

        // The token is read before the request object is built but attached only if it is
        // non-empty, so a request without a token still goes out.
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }


        HttpCollectionThread.sendRequest(requestParam);
    }


    /**
     * 保存添加的订单信息
     *
     * @param activity
     * @param saveProductCateoryAction
     */
    public void saveAddProduct(Activity activity, AddReceiveOrderRequest saveProductCateoryAction) {

        String data = JSonUtils.coverToJson(saveProductCateoryAction);
        String currenToken = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveReceiveOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/finance/receive-order");
        // POST here, compared with PUT in updateAddProduct, is the only difference between
        // creating and updating an order.
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(data);

        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }


        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(SaveReceiveOrderResponse customerPartnerTotalDebtResponse) {
        // The parameter name refers to another response type, but it receives a
        // SaveReceiveOrderResponse, and only the ReceiveOrderDetail inside it is passed to
        // execute.
        execute(customerPartnerTotalDebtResponse.getData());
    }

}
