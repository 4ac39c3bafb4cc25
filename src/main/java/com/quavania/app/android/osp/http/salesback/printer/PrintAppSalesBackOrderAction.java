/*
 * Requests print data for one sales back order. querySingleSalesBackOrder wraps the code and a
 * fixed type in a JSON body and POSTs it with the cached token. executeReturn forwards the parsed
 * pager's data through execute. Unlike the sales order version, instances are made with the public
 * default constructor.
 */
package com.quavania.app.android.osp.http.salesback.printer;

import android.app.Activity;

import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

/**
 * 打印销售退货单
 */
public class PrintAppSalesBackOrderAction extends DataPoolAdapter<PrintAppSalesBackOrderActionPager, PrintAppSalesBackOrderActionResponse> {

    /**
     * 查询销售退货单打印数据
     *
     * @param context   上下文
     * @param code      销售退货单号
     */
    public void querySingleSalesBackOrder(Activity context, String code) {
        PrintAppSalesBackOrderActionRequest queryAllPrintAction = new PrintAppSalesBackOrderActionRequest();

        queryAllPrintAction.setOrderCode(code);
        // The type is fixed to "1" and is not taken from the caller.
        queryAllPrintAction.setType("1");

        String request = JSonUtils.coverToJson(queryAllPrintAction);
        String token = StoreUtils.getTokenFromCache(context);
        RequestParam param = new RequestParam();
        // The class given here matches the executeReturn parameter type, since that method takes
        // the parsed reply as a PrintAppSalesBackOrderActionPager.
        param.setClz(PrintAppSalesBackOrderActionPager.class);
        param.setUrl("/e-customer/on-shop/sales/app-sales-back-order-print");
        param.setMethod("POST");
        param.setDataPoolAdapter(this);
        param.setData(request);

        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        HttpCollectionThread.sendRequest(param);
    }

    @Override
    public void executeReturn(PrintAppSalesBackOrderActionPager result) {
        this.execute(result.getData());
    }

}
