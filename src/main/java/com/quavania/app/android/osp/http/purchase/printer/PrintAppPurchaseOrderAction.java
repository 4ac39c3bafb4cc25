/*
 * Fetches the print information for one purchase order from the server.
 * queryPurchaseOrderPrintInfo puts the order code and a fixed type into a request object and
 * serializes it to JSON. It sends that as a POST body, with the cached login token when one
 * exists. The reply is parsed into a PrintAppPurchaseOrderActionPager and handed to executeReturn,
 * which passes only its data part on through execute.
 */
package com.quavania.app.android.osp.http.purchase.printer;

import android.app.Activity;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * @Description: 采购单打印
 */
public class PrintAppPurchaseOrderAction extends DataPoolAdapter<PrintAppPurchaseOrderActionPager, PrintAppPurchaseOrderActionResponse> {


    private PrintAppPurchaseOrderAction() {
    }

    /**
     * The constructor is private, so this is the way to get an instance, and each call builds a
     * new adapter rather than sharing one, so two callers never receive each other's responses.
     */
    public static PrintAppPurchaseOrderAction getInstance() {
        return new PrintAppPurchaseOrderAction();
    }


    /**
     * 查询采购单打印信息
     *
     * @param activity
     */
    public void queryPurchaseOrderPrintInfo(Activity activity, String purchaseCode) {

        // The order code is copied as given with no check, so a null or empty code still goes to
        // the server.
        PrintAppPurchaseOrderActionRequest saveProductCateoryAction = new PrintAppPurchaseOrderActionRequest();

        saveProductCateoryAction.setOrderCode(purchaseCode);
        // The type is always "1" for this call, and callers cannot choose another value.
        saveProductCateoryAction.setType("1");

        // The request object goes out as a JSON body through setData, not as query parameters like
        // the GET actions use.
        String data = JSonUtils.coverToJson(saveProductCateoryAction);
        String currenToken = StoreUtils.getTokenFromCache(activity);

        RequestParam requestParam = new RequestParam();
        // This class is the type the response is parsed into, and executeReturn below expects
        // exactly that type.
        requestParam.setClz(PrintAppPurchaseOrderActionPager.class);
        requestParam.setUrl("/e-customer/on-shop/purchase/app-purchase-order-print");
        requestParam.setMethod("POST");
        // Registering this adapter is what routes the parsed reply back into executeReturn.
        requestParam.setDataPoolAdapter(this);

        requestParam.setData(data);

        // A null or empty cached token leaves the token unset, so the request is sent without one
        // rather than with a blank value.
        if (StringUtils.isNotNullAndEmpty(currenToken)) {
            requestParam.setToken(currenToken);
        }


        // The method returns nothing, and the result arrives later through executeReturn, not from
        // this call.
        HttpCollectionThread.sendRequest(requestParam);
    }


    @Override
    public void executeReturn(PrintAppPurchaseOrderActionPager printAppPurchaseOrderActionPager) {
        // Only the pager's data payload reaches execute, and the pager wrapper itself is dropped.
        execute(printAppPurchaseOrderActionPager.getData());
    }

}
