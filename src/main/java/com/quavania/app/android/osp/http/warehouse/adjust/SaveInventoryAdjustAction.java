/*
 * Sends write requests for inventory adjustment orders: create, update, audit and reject. Audit
 * and reject build a request object holding only the order code, while save and update serialize
 * the caller's full request object. All four send a JSON body with the cached token when one is
 * present. Each reply, parsed as SaveInventoryAdjustResponse, comes back through executeReturn and
 * reaches execute as an InventoryAdjustmentOrderDetail.
 */
package com.quavania.app.android.osp.http.warehouse.adjust;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.adjust.AddInventoryAdjustmentOrderRequest;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 保存、修改、审核及作废库存调整订单
 */
public class SaveInventoryAdjustAction extends DataPoolAdapter<SaveInventoryAdjustResponse, InventoryAdjustmentOrderDetail> {

    /**
     * POSTs a body with only the order code set to the audit endpoint; unlike the reject call, it
     * attaches no UUID.
     */
    public void auditInventoryAdjustment(Activity mActivity, String orderCode) {
        AddInventoryAdjustmentOrderRequest param = new AddInventoryAdjustmentOrderRequest();
        param.setInventoryAdjustmentOrderCode(orderCode);

        String jsonStr = JSonUtils.coverToJson(param);
        String token = StoreUtils.getTokenFromCache(mActivity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryAdjustResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/adjustment-inventory-audit");
        requestParam.setMethod("POST");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(jsonStr);

        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    public void giveUpInventoryAdjustment(Activity mActivity, String orderCode) {
        AddInventoryAdjustmentOrderRequest param = new AddInventoryAdjustmentOrderRequest();
        param.setInventoryAdjustmentOrderCode(orderCode);

        String jsonStr = JSonUtils.coverToJson(param);
        String token = StoreUtils.getTokenFromCache(mActivity);
        // Reject is the only call in this class that also reads the cached UUID, and it sets that
        // UUID on the request without checking it, whereas the token is set only when it is
        // non-empty.
        String uuid = StoreUtils.getUUIDFromCache(mActivity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryAdjustResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/adjustment-inventory-reject");
        requestParam.setMethod("POST");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(jsonStr);

        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        requestParam.setUuid(uuid);
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Update and save use the same URL and the same kind of body, so the HTTP method, PUT here and
     * POST in saveInventoryAdjustment, is the only thing that tells the two calls apart.
     */
    public void updateInventoryAdjustment(Activity mActivity, AddInventoryAdjustmentOrderRequest param) {

        String jsonStr = JSonUtils.coverToJson(param);
        String token = StoreUtils.getTokenFromCache(mActivity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryAdjustResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/adjustment-inventory");
        requestParam.setMethod("PUT");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(jsonStr);

        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Creates an order by POSTing the caller's full request object; whatever fields param carries,
     * including any order code, are sent as they are.
     */
    public void saveInventoryAdjustment(Activity mActivity, AddInventoryAdjustmentOrderRequest param) {

        String jsonStr = JSonUtils.coverToJson(param);
        String token = StoreUtils.getTokenFromCache(mActivity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryAdjustResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/adjustment-inventory");
        requestParam.setMethod("POST");
        //设置异步数据回调接口
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(jsonStr);

        //设置 "令牌"
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        //发送请求,业务代码直接返回,不影响UI
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Replies to all four calls arrive here and are reduced to their getData() order detail before
     * execute passes it on.
     */
    @Override
    public void executeReturn(SaveInventoryAdjustResponse response) {
        execute(response.getData());
    }
}
