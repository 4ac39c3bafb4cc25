/*
 * Requests print data for one inventory transfer order: it posts a JSON body holding the order
 * code and a fixed type, and the response is parsed as PrintAppInventoryTransferOrderPager.
 * executeReturn then unwraps that pager and passes its PrintAppInventoryTransferOrderResponse data
 * to execute.
 */
package com.quavania.app.android.osp.http.warehouse.transfer.printer;

import android.app.Activity;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

public class PrintAppInventoryTransferOrderAction extends DataPoolAdapter<PrintAppInventoryTransferOrderPager, PrintAppInventoryTransferOrderResponse> {

    private PrintAppInventoryTransferOrderAction() {

    }

    /**
     * Each call returns a fresh instance, so every print request gets its own callback adapter.
     */
    public static PrintAppInventoryTransferOrderAction getInstance() {
        return new PrintAppInventoryTransferOrderAction();
    }

    public void querySingleSalesOrder(Activity activity, String code) {
        PrintAppInventoryTransferOrderRequest query = new PrintAppInventoryTransferOrderRequest();
        query.setOrderCode(code);
        // The type is always "1"; callers cannot choose another value through this method.
        query.setType("1");

        String json = JSonUtils.coverToJson(query);

        String token = StoreUtils.getTokenFromCache(activity);
        RequestParam requestParam = new RequestParam();
        // The registered class is the pager wrapper, not the response type named in the adapter's
        // second type argument; executeReturn does the unwrapping.
        requestParam.setClz(PrintAppInventoryTransferOrderPager.class);
        requestParam.setUrl("/e-customer/on-shop/warehouse/app-inventory-transfer-order-print");
        requestParam.setMethod("POST");
        requestParam.setDataPoolAdapter(this);
        requestParam.setData(json);
        if (StringUtils.isNotNullAndEmpty(token)) {
            requestParam.setToken(token);
        }
        HttpCollectionThread.sendRequest(requestParam);
    }

    @Override
    public void executeReturn(PrintAppInventoryTransferOrderPager response) {
        execute(response.getData());
    }

}
