/*
 * Creates, updates, audits and red-actions sales orders by sending JSON bodies to the server. Each
 * response's single order detail is passed to the inherited DataPoolAdapter execute. Each of the
 * four actions serializes an AddSalesOrderRequest with JSonUtils, builds a RequestParam with a
 * fixed URL and method, registers this object as the adapter and sends it through
 * HttpCollectionThread. All four expect SaveSalesOrderResponse, so executeReturn serves every one
 * of them.
 */
package com.quavania.app.android.osp.http.sales;

import android.app.Activity;

import com.quavania.app.android.osp.bo.sales.AddSalesOrderRequest;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述 保存销售订单
 **/
public class SaveSalesOrderAction extends DataPoolAdapter<SaveSalesOrderResponse, SalesOrderDetail> {
    private SaveSalesOrderAction() {

    }

    private static ReentrantLock lock = new ReentrantLock();

    /**
     * Returns a new object on each call, so each caller's request registers its own adapter
     * instead of sharing one.
     */
    public static SaveSalesOrderAction getInstance() {
        return new SaveSalesOrderAction();
    }

    /**
     * POSTs the full serialized request to the sales-order URL; the JSON goes in setData rather
     * than as query parameters.
     */
    public void saveSalesOrder(Activity activity, AddSalesOrderRequest salesOrderRequest) {
        String json = JSonUtils.coverToJson(salesOrderRequest);
        // The token is read before the request is built, but it is attached only if
        // StringUtils.isNotNullAndEmpty accepts it.
        String token = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();

        requestParam.setClz(SaveSalesOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-order");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);

        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }

        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Same body, URL and response type as saveSalesOrder; only the HTTP method differs, PUT
     * instead of POST.
     */
    public void updateSalesOrder(Activity activity, AddSalesOrderRequest salesOrderRequest) {
        String json = JSonUtils.coverToJson(salesOrderRequest);
        String token = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();

        requestParam.setClz(SaveSalesOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-order");
        requestParam.setMethod("PUT");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);

        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }

        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Sends a request object in which only the sales order code is set, to the audit URL. How the
     * other, unset fields appear in the JSON depends on JSonUtils.
     */
    public void auditSave(Activity activity, String salesOrderCode) {
        AddSalesOrderRequest salesOrderRequest = new AddSalesOrderRequest();
        // The code is copied as given; a null code still produces a request.
        salesOrderRequest.setSalesOrderCode(salesOrderCode);

        String json = JSonUtils.coverToJson(salesOrderRequest);
        String token = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();

        requestParam.setClz(SaveSalesOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-order-audit");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);

        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }

        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Built the same way as auditSave, with a code-only body, but posted to the red-action URL.
     */
    public void redSave(Activity activity, String salesOrderCode) {
        AddSalesOrderRequest salesOrderRequest = new AddSalesOrderRequest();
        salesOrderRequest.setSalesOrderCode(salesOrderCode);

        String json = JSonUtils.coverToJson(salesOrderRequest);
        String token = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();

        requestParam.setClz(SaveSalesOrderResponse.class);
        requestParam.setUrl("/e-customer/on-shop/sales/sales-order-red-action");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);

        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }

        HttpCollectionThread.sendRequest(requestParam);
    }


    /**
     * Passes the response's data, a single SalesOrderDetail, to the inherited execute, whichever
     * of the four actions sent the request.
     */
    @Override
    public void executeReturn(SaveSalesOrderResponse response) {
        super.execute(response.getData());
    }
}
