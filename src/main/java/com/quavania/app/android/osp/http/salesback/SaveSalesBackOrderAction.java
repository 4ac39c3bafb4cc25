/*
 * Creates, updates, audits and applies the red action to sales back orders. Each of the four
 * methods serializes an AddSalesBackOrderRequest to JSON, attaches the cached token when present
 * and sends it with this object as the adapter. All four expect a SaveSalesBackOrderResponse, and
 * executeReturn forwards its data as a SalesBackOrderDetail.
 */
package com.quavania.app.android.osp.http.salesback;

import android.app.Activity;

import com.quavania.app.android.osp.bo.backorder.AddSalesBackOrderRequest;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 保存销售退货单
 */
public class SaveSalesBackOrderAction extends DataPoolAdapter<SaveSalesBackOrderResponse,SalesBackOrderDetail> {

    /**
     * 新增销售退货单
     *
     * @param context   上下文
     * @param salesBackOrder 保存对象
     */
    public void saveSalesBackOrder(Activity context, AddSalesBackOrderRequest salesBackOrder) {
        // The caller's full request object becomes the body. Create and update share the same URL
        // and differ only in method: POST here, PUT in updateSalesOrder.
        String requestDate = JSonUtils.coverToJson(salesBackOrder);
        String token = StoreUtils.getTokenFromCache(context);
        RequestParam param = new RequestParam();
        param.setClz(SaveSalesBackOrderResponse.class);
        param.setUrl("/e-customer/on-shop/sales/sales-back-order");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(requestDate);
        // As in the other three methods, the token is optional and skipped when null or empty.
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 更新销售退货单
     *
     * @param context   上下文
     * @param salesBackOrder 保存对象
     */
    public void updateSalesOrder(Activity context, AddSalesBackOrderRequest salesBackOrder) {
        String requestDate = JSonUtils.coverToJson(salesBackOrder);
        String token = StoreUtils.getTokenFromCache(context);
        RequestParam param = new RequestParam();
        param.setClz(SaveSalesBackOrderResponse.class);
        param.setUrl("/e-customer/on-shop/sales/sales-back-order");
        // PUT on the same path as saveSalesBackOrder is what makes this an update rather than a
        // create.
        param.setMethod("PUT");
        param.setDataPoolAdapter(this);
        param.setData(requestDate);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 销售退货单审核
     *
     * @param context   上下文
     * @param code 销售退货单号
     */
    public void auditSave(Activity context, String code) {
        // Only the code is set on a fresh request object, so every other field of the body stays
        // at its initial value.
        AddSalesBackOrderRequest salesBackOrder = new AddSalesBackOrderRequest();
        salesBackOrder.setSalesBackOrderCode(code);
        String requestDate = JSonUtils.coverToJson(salesBackOrder);
        String token = StoreUtils.getTokenFromCache(context);

        RequestParam param = new RequestParam();
        param.setClz(SaveSalesBackOrderResponse.class);
        // Audit has its own endpoint; the body is built the same way as in redSave.
        param.setUrl("/e-customer/on-shop/sales/sales-back-order-audit");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(requestDate);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);

    }


    /**
     * 销售退货单发红字
     *
     * @param context   上下文
     * @param code 销售退货单号
     */
    public void redSave(Activity context, String code) {
        // Built exactly as in auditSave; only the URL differs.
        AddSalesBackOrderRequest salesBackOrder = new AddSalesBackOrderRequest();
        salesBackOrder.setSalesBackOrderCode(code);
        String requestDate = JSonUtils.coverToJson(salesBackOrder);
        String token = StoreUtils.getTokenFromCache(context);

        RequestParam param = new RequestParam();
        param.setClz(SaveSalesBackOrderResponse.class);
        param.setUrl("/e-customer/on-shop/sales/sales-back-order-red-action");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(requestDate);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    @Override
    public void executeReturn(SaveSalesBackOrderResponse result) {
        // All four calls are parsed into this same response type and end here, each forwarding its
        // data as a SalesBackOrderDetail.
        this.execute(result.getData());
    }
}
