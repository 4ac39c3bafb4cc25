/*
 * Requests print data for one sales order. querySingleSalesOrder puts an order code and a fixed
 * type into a JSON body and POSTs it with the cached token. executeReturn then receives the reply
 * as a PrintAppSalesOrderActionPager and passes its data on through execute.
 */
package com.quavania.app.android.osp.http.sales.printer;

import android.app.Activity;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 打印销售订单
 */
public class PrintAppSalesOrderAction extends DataPoolAdapter<PrintAppSalesOrderActionPager, PrintAppSalesOrderActionResponse> {
    private PrintAppSalesOrderAction() {

    }

    /**
     * Each call returns a new instance, because the constructor is private; nothing is shared
     * between callers.
     */
    public static PrintAppSalesOrderAction getInstance() {
        return new PrintAppSalesOrderAction();
    }

    /**
     * 查询销售订单打印数据
     *
     * @param context   上下文
     * @param code      销售订单号
     */
    public void querySingleSalesOrder(Activity context, String code) {
        PrintAppSalesOrderActionRequest queryAllPrintAction = new PrintAppSalesOrderActionRequest();

        queryAllPrintAction.setOrderCode(code);
        // The type is always the string "1" here; the caller cannot choose it.
        queryAllPrintAction.setType("1");

        String request = JSonUtils.coverToJson(queryAllPrintAction);
        String token = StoreUtils.getTokenFromCache(context);
        RequestParam param = new RequestParam();
        param.setClz(PrintAppSalesOrderActionPager.class);
        param.setUrl("/e-customer/on-shop/sales/app-sales-order-print");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(request);

        // A null or empty cached token leaves the request without a token rather than stopping it.
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    @Override
    public void executeReturn(PrintAppSalesOrderActionPager result) {
        this.execute(result.getData());
    }
}
