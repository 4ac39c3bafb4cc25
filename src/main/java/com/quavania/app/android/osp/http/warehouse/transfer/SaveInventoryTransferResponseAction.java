/*
 * Writes inventory transfer orders to the backend: it audits an order by code, creates an order
 * with POST and updates one with PUT. Each write serialises its request to JSON, adds the cached
 * token when one is present, and sends it asynchronously with this object as the callback adapter.
 * The single resulting order detail is passed to execute.
 */
package com.quavania.app.android.osp.http.warehouse.transfer;

import android.app.Activity;

import com.quavania.app.android.osp.bo.warehouse.transfer.AddInventoryTransferOrderRequest;
import com.quavania.app.android.osp.bo.warehouse.transfer.AuditInventoryTransferOrderRequest;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

public class SaveInventoryTransferResponseAction extends DataPoolAdapter<SaveInventoryTransferResponse, InventoryTransferOrderDetail> {

    /**
     * The constructor is private, so instances come only from getInstance, which builds a new
     * adapter on every call rather than reusing one.
     */
    private SaveInventoryTransferResponseAction() {
    }

    public static SaveInventoryTransferResponseAction getInstance() {
        return new SaveInventoryTransferResponseAction();
    }

    /**
     * Only the order code is put into the audit request before it is serialised and posted to the
     * audit endpoint.
     */
    public void auditInventoryTransfer(Activity activity, String inventoryTransferOrderCode) {
        AuditInventoryTransferOrderRequest request = new AuditInventoryTransferOrderRequest();
        request.setInventoryTransferOrderCode(inventoryTransferOrderCode);
        String json = JSonUtils.coverToJson(request);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryTransferResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/transfer-inventory-audit");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Update and save share the same URL and body format and differ only in HTTP method: PUT here,
     * POST in saveInventoryTransfer.
     */
    public void updateInventoryTransfer(Activity activity, AddInventoryTransferOrderRequest request) {
        String json = JSonUtils.coverToJson(request);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryTransferResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/transfer-inventory");
        requestParam.setMethod("PUT");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * Creates a new order by posting the serialised request to the same endpoint that
     * updateInventoryTransfer uses with PUT.
     */
    public void saveInventoryTransfer(Activity activity, AddInventoryTransferOrderRequest request) {
        String json = JSonUtils.coverToJson(request);
        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam requestParam = new RequestParam();
        requestParam.setClz(SaveInventoryTransferResponse.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/transfer-inventory");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }

    /**
     * All three write calls end here, because each one registers this instance and the same
     * response class.
     */
    @Override
    public void executeReturn(SaveInventoryTransferResponse response) {
        execute(response.getData());
    }
}
